package vpn.connect;

import o.j.b.g;

import vpn.type.VpnType;

import java.util.List;

public final class ConnectTask {

    public final VpnType type;
    public final List<ConnectConfig> connects;

    public ConnectTask(VpnType type, List<? extends ConnectConfig> connects) {
        g.e(type, "type");
        g.e(connects, "connects");
        this.type = type;
        // Stores the caller's list itself, not a copy, so later changes to that list show through
        // here.
        this.connects = (List<ConnectConfig>) connects;
    }

    /**
     * Equal when type and list are equal. ConnectConfig keeps Object equality, so configs compare
     * by reference.
     */
    @Override public boolean equals(final Object other) {
        if (this != other) {
            if (other instanceof vpn.connect.ConnectTask) {
                vpn.connect.ConnectTask task = (vpn.connect.ConnectTask) other;
                if (g.a(this.type, task.type) && g.a(this.connects,
                        task.connects)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override public int hashCode() {
        VpnType type = this.type;
        int result = (type != null ? type.hashCode() : 0) * 31;
        List<ConnectConfig> connects = this.connects;
        return result + (connects != null ? connects.hashCode() : 0);
    }

    @Override public String toString() {
        return "ConnectTask(type=" + this.type + ", connects=" + this.connects + ")";
    }
}
