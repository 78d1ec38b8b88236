package app.server.adapter;

import java.util.List;

public final class ServerAdapter extends i.e.a.a.a.a {
    @Override
    public int u(List<? extends i.e.a.a.a.g.a.b> data, int position) {
        i.e.a.a.a.g.a.b node = data.get(position);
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
        super(null, 1);
        // Mask 3 makes both providers use their default type and layout.
        this.w(new ServerGroupProvider(0, 0, 3));
        this.w(new ServerItemProvider(0, 0, 3));
    }
}
