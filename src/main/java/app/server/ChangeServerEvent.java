/*
 * Carries the Server to switch to and is posted on EventBus when a server row or a group's check
 * icon is tapped. Two events are equal when their servers are equal by Objects.equals, and a null
 * server hashes to 0, so equal events share a hash.
 */
package app.server;

import com.telnono.freevpn.network.model.Server;

import java.util.Objects;

public final class ChangeServerEvent {
    public final Server server;

    public ChangeServerEvent(Server server) {
        super();
        this.server = server;
    }

    @Override
    public String toString() {
        return "ChangeServerEvent(server=" + this.server + ")";
    }

    @Override
    public int hashCode() {
        Server server = this.server;
        return server != null ? server.hashCode() : 0;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ChangeServerEvent) {
                ChangeServerEvent event = (ChangeServerEvent) other;
                if (Objects.equals(this.server, event.server)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }
}
