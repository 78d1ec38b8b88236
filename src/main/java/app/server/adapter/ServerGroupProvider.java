/*
 * Binds the group header rows of the expandable server list and handles their taps. convert titles
 * a header with its first child's group name and child count, shows the lowest child ping and the
 * first child's country flag, styles the row by expand state, and selects the check icon when any
 * child server is selected. Tapping the check icon posts a ChangeServerEvent and expands a
 * collapsed group; tapping the row expands through the adapter, or collapses by removing the child
 * rows itself. The static lastExpandedPosition, written on each row tap, tells ServerItemProvider
 * which child row gets a rounded bottom.
 */
package app.server.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.telnono.freevpn.R;
import com.telnono.freevpn.network.model.Server;

import app.server.ChangeServerEvent;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import unnamed.CountryFlagKt;

public final class ServerGroupProvider extends BaseNodeProvider {
    /**
     * Adapter position of the last child row, computed on each header tap as the group position
     * plus its child count: a group at position 3 with 4 children gives 7. Because it is static,
     * every instance shares it and it holds only the latest tap.
     */
    public static int lastExpandedPosition;
    public final int itemType;
    public final int layoutId;

    /**
     * Bit 1 of mask forces type 1 and bit 2 forces item_server_first. ServerAdapter passes 3, so
     * both defaults apply, and type 1 must match ServerAdapter.getItemType.
     */
    public ServerGroupProvider(int itemType, int layoutId, int mask) {
        if ((mask & 1) != 0) {
            itemType = 1;
        }

        if ((mask & 2) != 0) {
            layoutId = R.layout.item_server_first;
        }

        this.itemType = itemType;
        this.layoutId = layoutId;
        // Child views that receive click callbacks
        addChildClickViewIds(R.id.iv_server_check);
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode item) {
        ServerGroup serverGroup = (ServerGroup) item;
        List<ServerItem> childList = serverGroup.getChildren();
        // The title and the flag both read the first child, so a group needs at least one child.
        // With three children the title is the group name followed by (3); a null child list
        // appends null in place of a count.
        StringBuilder titleBuilder = (new StringBuilder()).append(childList.get(0).server.getGroup_name()).append('(');
        List<BaseNode> children = item.getChildNode();
        helper.setText(R.id.tv_server_country, titleBuilder.append(children != null ? Integer.valueOf(children.size()) : null).append(')').toString());
        // Child with the lowest ping
        Iterator<ServerItem> iterator = childList.iterator();
        ServerItem fastest;
        if (!iterator.hasNext()) {
            fastest = null;
        } else {
            fastest = iterator.next();
            if (iterator.hasNext()) {
                float minPing = fastest.server.getPing();
                do {
                    ServerItem next = iterator.next();
                    float nextPing = next.server.getPing();
                    // Only a strictly lower ping replaces the current pick, so with pings 80, 50,
                    // 50 the second child is kept.
                    if (Float.compare(minPing, nextPing) > 0) {
                        fastest = next;
                        minPing = nextPing;
                    }
                } while (iterator.hasNext());
            }
        }
        // When no fastest child or no server is found, 1000 is shown in its place.
        float ping = fastest != null && fastest.server != null ? fastest.server.getPing() : 1000.0F;
        Context context = this.getContext();

        // The cast to int truncates, so a ping of 87.9 is shown as 87.
        helper.setText(R.id.tv_server_ping, context.getString(R.string.time_delay, String.valueOf((int) ping)));
        // Pings above 200 use #EE8B36, and pings of 200 or below use #33D16B; ServerItemProvider
        // uses the same threshold.
        helper.setTextColor(R.id.tv_server_ping, Color.parseColor(ping > (float) 200 ? "#EE8B36" : "#33D16B"));
        ImageView ivServerCountry = (ImageView) helper.getView(R.id.iv_server_country);
        Uri flagUri = CountryFlagKt.toCountryFlag(childList.get(0).server.getCountry());
        // The flag URI comes from CountryFlagKt for the first child's country and is loaded with a
        // cross-fade and a center crop.
        Glide.with(ivServerCountry).load(flagUri).transition(DrawableTransitionOptions.withCrossFade()).transform(new CenterCrop()).into(ivServerCountry);
        // isExpanded true gives the top-rounded background and an unrotated arrow; false gives the full
        // background and an arrow turned 180 degrees.
        if (serverGroup.isExpanded()) {
            helper.itemView.setBackgroundResource(R.drawable.shape_white_top_radius_bg);
            ((ImageView) helper.getView(R.id.iv_expand)).setRotation(0.0F);
        } else {
            helper.itemView.setBackgroundResource(R.drawable.shape_white_bg);
            ((ImageView) helper.getView(R.id.iv_expand)).setRotation(180.0F);
        }

        ImageView ivServerCheck = (ImageView) helper.getView(R.id.iv_server_check);
        ServerItem selectedItem = null;
        // The scan stops at the first selected child, so the icon is selected if any child is,
        // whatever its position.
        Iterator<ServerItem> childIterator = serverGroup.getChildren().iterator();
        while (childIterator.hasNext()) {
            ServerItem child = childIterator.next();
            if (child.server.getSelected()) {
                selectedItem = child;
                break;
            }
        }
        ivServerCheck.setSelected(selectedItem != null);
    }

    @Override
    public void onChildClick(BaseViewHolder helper, View view, BaseNode data, int position) {
        if (view.getId() == R.id.iv_server_check) {
            ServerGroup serverGroup = (ServerGroup) data;
            // The event names the group's first child, which need not be the lowest-ping server
            // shown in the header.
            Server server = serverGroup.getChildren().get(0).server;
            EventBus.getDefault().post(new ChangeServerEvent(server));
            // Only a collapsed group is passed to expandOrCollapse, with the same arguments as the
            // row click below.
            if (!serverGroup.isExpanded()) {
                BaseNodeAdapter baseAdapter = this.getAdapter();
                if (baseAdapter != null) {
                    baseAdapter.expandOrCollapse(position);
                }
            }
        }

    }

    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode item, int position) {
        List<BaseNode> childList = item.getChildNode();
        // This is written before the toggle, so collapsing updates it too. A null child list
        // counts as zero, which leaves the value equal to the group's own position.
        lastExpandedPosition = (childList != null ? childList.size() : 0) + position;
        int backgroundRes;
        // An expanded group is collapsed by hand below, re-reading its node from the adapter data;
        // only the collapsed branch goes through expandOrCollapse.
        if (((ServerGroup) item).isExpanded()) {
            BaseNodeAdapter baseAdapter = this.getAdapter();
            if (baseAdapter != null) {
                BaseNode node = baseAdapter.getData().get(position);
                if (node instanceof BaseExpandNode) {
                    BaseExpandNode expandNode = (BaseExpandNode) node;
                    // Only a node whose isExpanded is true gets collapsed here; any other node is left
                    // alone.
                    if (expandNode.isExpanded()) {
                        expandNode.setExpanded(false);
                        Collection<BaseNode> nodeChildren = node.getChildNode();
                        boolean noChildren = nodeChildren == null || nodeChildren.isEmpty();

                        if (noChildren) {
                            baseAdapter.notifyItemChanged(position, null);
                        } else {
                            List<BaseNode> children = node.getChildNode();
                            if (children == null) {
                                throw new NullPointerException();
                            }

                            // The rows to drop are the children flattened into the adapter's row
                            // form; removeAll then matches them in the data list by equals.
                            List<BaseNode> removeItems = baseAdapter.flatData(children, null);
                            // Count taken before removal; it is passed with position + 1, the
                            // first row after the group.
                            int size = removeItems.size();
                            baseAdapter.getData().removeAll(removeItems);
                            baseAdapter.notifyItemChanged(position, null);
                            // For a group at position 3 with 4 child rows, the header at 3 is
                            // redrawn and rows 4 to 7 are reported removed.
                            baseAdapter.notifyItemRangeRemoved(position + 1, size);
                        }
                    }
                }
            }

            // The background goes on the whole row, helper.itemView, rather than on the view that
            // received the click.
            view = helper.itemView;
            // Backgrounds mirror convert(): collapsing gives the full background, the other branch the
            // top-rounded one.
            backgroundRes = R.drawable.shape_white_bg;
        } else {
            BaseNodeAdapter baseAdapter = this.getAdapter();
            if (baseAdapter != null) {
                baseAdapter.expandOrCollapse(position);
            }

            view = helper.itemView;
            backgroundRes = R.drawable.shape_white_top_radius_bg;
        }

        view.setBackgroundResource(backgroundRes);
    }

    @Override
    public int getItemViewType() {
        return this.itemType;
    }

    @Override
    public int getLayoutId() {
        return this.layoutId;
    }
}
