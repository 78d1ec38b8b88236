/*
 * Drives the two-level server list: getItemType maps ServerGroup nodes to 1, ServerItem nodes to 2
 * and anything else to -1. The two providers registered in the constructor are built with mask 3,
 * so they claim types 1 and 2 with their default layouts.
 */
package app.server.adapter;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public final class ServerAdapter extends BaseNodeAdapter {
    @Override
    public int getItemType(List<? extends BaseNode> data, int position) {
        BaseNode node = data.get(position);
        int itemType;
        if (node instanceof ServerGroup) {
            itemType = 1;
        } else if (node instanceof ServerItem) {
            itemType = 2;
        } else {
            itemType = -1;
        }

        return itemType;
    }

    public ServerAdapter() {
        super();
        this.addNodeProvider(new ServerGroupProvider(0, 0, 3));
        this.addNodeProvider(new ServerItemProvider(0, 0, 3));
    }
}
