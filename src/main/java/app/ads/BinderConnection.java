/*
 * Passes the binder from a bound-service connection to a waiting thread through a one-slot
 * blocking queue.
 */
package app.ads;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;

public final class BinderConnection implements ServiceConnection {
    public boolean connected;
    public final LinkedBlockingQueue<IBinder> binderQueue;

    public BinderConnection(AdPlaceholder owner) {
        super();
        this.connected = false;
        // With capacity 1, the queue holds at most one binder at a time.
        this.binderQueue = new LinkedBlockingQueue<>(1);
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        try {
            // put waits while the slot is occupied, and the binder is dropped if that wait is
            // interrupted.
            this.binderQueue.put(binder);
        } catch (InterruptedException ignored) {
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }
}
