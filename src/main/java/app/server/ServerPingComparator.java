/*
 * Orders Server objects by ascending ping with Float.compare; a non-Server element throws
 * ClassCastException.
 */
package app.server;

import com.telnono.freevpn.network.model.Server;

import java.util.Comparator;

public final class ServerPingComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t1, T t2) {
        return Float.compare(((Server) t1).getPing(), ((Server) t2).getPing());
    }
}
