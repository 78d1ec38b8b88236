/*
 * One polling step, run on TrafficMonitor's Handler thread, that reads total device traffic,
 * reports it to every listener and reposts itself.
 */
package vpn.stats;

import android.net.TrafficStats;
import android.os.SystemClock;

import java.util.Objects;
import java.util.Vector;

public final class TrafficPollTask implements Runnable {

    public final TrafficMonitor monitor;

    public TrafficPollTask(TrafficMonitor monitor) { this.monitor = monitor; }

    @Override
    public final void run() {
        final TrafficMonitor monitor = this.monitor;
        Objects.requireNonNull(monitor);
        try {
            long rx = TrafficStats.getTotalRxBytes();
            long tx = TrafficStats.getTotalTxBytes();

            long prevRx = monitor.prevRx;
            long prevTx = monitor.prevTx;

            // These are measured against prevRx and prevTx, which this task leaves as they are;
            // the next two against the previous poll, so the first poll counts from lastRx's
            // starting 0.
            long dRx = rx - prevRx;
            long dTx = tx - prevTx;

            long rxSinceLast = rx - monitor.lastRx;
            long txSinceLast = tx - monitor.lastTx;
            monitor.lastRx = rx;
            monitor.lastTx = tx;
            Vector<TrafficMonitor.TrafficListener> vector = monitor.listeners;

            for (TrafficMonitor.TrafficListener it : vector) {
                // Each listener is guarded on its own, so one that throws does not skip the rest.
                try {
                    it.onTraffic(dRx, dTx, rxSinceLast, txSinceLast);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The 2-second sleep blocks the monitor's thread and sets the interval; clearing the
            // Handler then drops other queued posts, leaving only the repost below.
            Thread.sleep(2 * 1000L);
            monitor.handler.removeCallbacksAndMessages(null);
        } catch (Throwable e) {
            e.printStackTrace();

        } finally {
            // Schedule the next poll unless the monitor was stopped
            if (!monitor.stopped)
                monitor.handler.post(monitor.pollTask);
        }
    }
}
