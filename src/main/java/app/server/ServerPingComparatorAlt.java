/*
 * Sorts Server objects from lowest to highest ping with Float.compare; the cast fails for
 * non-Server elements.
 */
package app.server;

import com.telnono.freevpn.network.model.Server;

import java.util.Comparator;

public final class ServerPingComparatorAlt<T> implements Comparator<T> {
    @Override
    public final int compare(T t1, T t2) {
        return Float.compare(((Server) t1).getPing(), ((Server) t2).getPing());
    }
}
