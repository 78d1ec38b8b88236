/*
 * Leaf node that wraps one Server; getChildNode returns null, so it has no child rows.
 */
package app.server.adapter;

import com.telnono.freevpn.network.model.Server;

import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public final class ServerItem extends BaseNode {
    public final Server server;

    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }


    public ServerItem(Server server) {
        super();
        this.server = server;
    }
}
