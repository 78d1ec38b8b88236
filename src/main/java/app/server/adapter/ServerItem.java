package app.server.adapter;

import com.telnono.freevpn.network.model.Server;

import java.util.List;

/**
 * Leaf node for one server.
 */
public final class ServerItem extends i.e.a.a.a.g.a.b {
    public final Server server;

    @Override
    public List<i.e.a.a.a.g.a.b> a() {
        // No children; callers handle null as zero.
        return null;
    }


    public ServerItem(Server server) {
        super();
        this.server = server;
    }
}
