/*
 * Binds the individual server rows under a group header and handles taps on them. convert shows
 * the server's alias name, its truncated ping in the header's two colors, the check icon's
 * selected state, and a bottom-rounded background when the row's adapter position equals
 * ServerGroupProvider.lastExpandedPosition. A tap posts a ChangeServerEvent for the row's server;
 * this class changes no selection state itself.
 */
package app.server.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.telnono.freevpn.R;
import com.telnono.freevpn.network.model.Server;

import app.server.ChangeServerEvent;

import org.greenrobot.eventbus.EventBus;

public final class ServerItemProvider extends BaseNodeProvider {
    public final int itemType;
    public final int layoutId;

    /**
     * Same mask scheme as ServerGroupProvider: bit 1 forces type 2 and bit 2 forces
     * item_server_second. Type 2 must match ServerAdapter.getItemType.
     */
    public ServerItemProvider(int itemType, int layoutId, int mask) {
        if ((mask & 1) != 0) {
            itemType = 2;
        }

        if ((mask & 2) != 0) {
            layoutId = R.layout.item_server_second;
        }

        this.itemType = itemType;
        this.layoutId = layoutId;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        ServerItem serverItem = (ServerItem) item;
        Server server = serverItem.server;
        helper.setText(R.id.tv_server_country, server.getAlisa_name());
        Context context = this.getContext();

        helper.setText(R.id.tv_server_ping, context.getString(R.string.time_delay, String.valueOf((int) server.getPing())));
        helper.setTextColor(R.id.tv_server_ping, Color.parseColor(server.getPing() > (float) 200 ? "#EE8B36" : "#33D16B"));
        // With a group at 3 holding 4 children, lastExpandedPosition is 7, so only row 7 gets the
        // rounded bottom. The else branch resets the background to plain white, which a recycled
        // holder needs after it has shown the rounded one.
        if (helper.getAdapterPosition() == ServerGroupProvider.lastExpandedPosition) {
            helper.itemView.setBackgroundResource(R.drawable.shape_white_bottom_radius_bg);
        } else {
            helper.itemView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        ImageView ivServerCheck = (ImageView) helper.getView(R.id.iv_server_check);
        // Reflects the server's own selected flag as read when the row is bound.
        ivServerCheck.setSelected(server.getSelected());
    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        ServerItem serverItem = (ServerItem) data;
        Server server = serverItem.server;
        EventBus.getDefault().post(new ChangeServerEvent(server));
    }

    @Override
    public int getItemViewType() {
        // Both values are fixed in the constructor; mask 3 gives type 2 and item_server_second.
        return this.itemType;
    }

    @Override
    public int getLayoutId() {
        return this.layoutId;
    }
}
