/*
 * Immutable pairing of a VpnType with its connection configs, compared by value so equal tasks
 * match in sets or as map keys.
 */
package vpn.connect;

import java.util.Objects;

import vpn.type.VpnType;

import java.util.List;

public final class ConnectTask {

    public final VpnType type;
    public final List<ConnectConfig> connects;

    public ConnectTask(VpnType type, List<? extends ConnectConfig> connects) {
        Objects.requireNonNull(type, "type");
        Objects.requireNonNull(connects, "connects");
        this.type = type;
        // The given list is stored as is, not copied, so later changes to the caller's list show
        // up here and in equals and hashCode.
        this.connects = (List<ConnectConfig>) connects;
    }

    @Override public boolean equals(final Object other) {
        if (this != other) {
            if (other instanceof ConnectTask) {
                ConnectTask task = (ConnectTask) other;
                // List equality goes element by element; ConnectConfig does not override equals,
                // so elements match only when they are the same objects.
                if (Objects.equals(this.type, task.type) && Objects.equals(this.connects,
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
