/*
 * Polls device-wide traffic counters on its own background thread, passes the results to
 * listeners, and formats byte counts as rate or volume strings. The constructor starts the thread
 * and its Handler; TrafficPollTask runs there, calls each listener, then reposts itself until
 * stopped is set.
 */
package vpn.stats;

import android.content.res.Resources;
import android.os.Handler;
import android.os.HandlerThread;

import com.telnono.freevpn.R;

import org.jetbrains.annotations.NotNull;

import java.util.Vector;

@SuppressWarnings({"SpellCheckingInspection", "RedundantSuppression"})
public class TrafficMonitor {

    // prevRx and prevTx are the baseline for the first two values given to listeners, lastRx and
    // lastTx for the last two.
    public long prevRx;
    public long lastRx;
    public long prevTx;
    public long lastTx;

    public Runnable pollTask = new TrafficPollTask(this);

    public HandlerThread thread;
    public Handler handler;
    public Vector<TrafficListener> listeners;
    public boolean started = false;
    public boolean stopped = false;

    public TrafficMonitor() {

        thread = new HandlerThread("net traffics");
        thread.start();

        handler = new Handler(thread.getLooper());
        listeners = new Vector<>();
    }

    public interface TrafficListener {
        void onTraffic(long prevRx, long prevTx, long rx, long tx);
    }

    public static String formatTraffic(long value, boolean isBits, @NotNull Resources r) {

        // Bits step by 1000, bytes by 1024; e.g. 1500 bytes gives exp 1 and 1.46 K bytes, while as
        // bits it is 12000, exp 1, 12.0 Kbit.
        int unit = isBits ? 1000 : 1024;
        double v = (double) (isBits ? value * 8 : value);

        // 算出是多少个字段
        int exp = (int) (Math.log(v) / Math.log(unit));

        // 保证在范围内
        exp = Math.max(0, Math.min(exp, 3));

        // 换算后的数值
        float res = (float) (v / Math.pow(unit, exp));

        if (isBits) {
            switch (exp) {
                case 0:
                    // 1000以内
                    return r.getString(R.string.bits_per_second, res);
                case 1:
                    // (1 ～ 1000) K
                    return r.getString(R.string.kbits_per_second, res);
                case 2:
                    // 1M ~ 1000M -- Mbit
                    return r.getString(R.string.mbits_per_second, res);
                case 3:
                default:
                    // 1G ~
                    return r.getString(R.string.gbits_per_second, res);
            }
        } else {

            switch (exp) {
                case 0:
                    // 1024以内
                    return r.getString(R.string.volume_byte, res);
                case 1:
                    // (1 ～ 1024) K
                    return r.getString(R.string.volume_kbyte, res);
                case 2:
                    // 1M ~ 1024M -- MB
                    return r.getString(R.string.volume_mbyte, res);
                case 3:
                default:
                    // 1G ~
                    return r.getString(R.string.volume_gbyte, res);
            }
        }
    }
}
