/*
 * Caps ad clicks per calendar day with a count and a last-click time kept in SharedPreferences
 * under "click_times" and "click_last_time". recordClick updates both after a click, and
 * isClickAllowed checks them against GlobalConfigManager.navAdClickLimit. isSameDay decides
 * whether a stored count still belongs to the current day.
 */
package app.ads;

import android.content.SharedPreferences;

import com.telnono.freevpn.manager.GlobalConfigManager;

import java.util.Calendar;
import java.util.Date;

import org.koin.java.KoinJavaComponent;

public final class AdClickLimiter {
    public static final AdClickLimiter instance = new AdClickLimiter();

    public final boolean isClickAllowed() {
        // A limit of 0 means clicks are never capped.
        if(GlobalConfigManager.navAdClickLimit == 0) {
            return true;
        }

        long now = System.currentTimeMillis();
        SharedPreferences prefs = KoinJavaComponent.get(SharedPreferences.class);
        long lastClickTime = prefs.getLong("click_last_time", 0);
        int clickTimes = prefs.getInt("click_times", 0);
        // A last click on an earlier day makes the stored count stale, so clicks are allowed
        // again. With a limit of 3, a count of 3 on the same day returns false.
        return !this.isSameDay(now, lastClickTime) || clickTimes < GlobalConfigManager.navAdClickLimit;
    }

    public final boolean isSameDay(long first, long second) {
        Date firstDate = new Date(first);
        Date secondDate = new Date(second);
        // Times more than 86,400,000 ms (24 hours) apart can't share a day. Within that window, an
        // equal day of the month in the default time zone means the same date.
        if (Math.abs(firstDate.getTime() - secondDate.getTime()) > 86400000) {
            return false;
        }
        Calendar firstCalendar = Calendar.getInstance();
        firstCalendar.setTime(firstDate);
        Calendar secondCalendar = Calendar.getInstance();
        secondCalendar.setTime(secondDate);
        return firstCalendar.get(Calendar.DAY_OF_MONTH) == secondCalendar.get(Calendar.DAY_OF_MONTH);
    }

    public final void recordClick() {
        SharedPreferences prefs = KoinJavaComponent.get(SharedPreferences.class);
        long lastClickTime = prefs.getLong("click_last_time", 0);
        int clickTimes = prefs.getInt("click_times", 0);
        // A zero time means no click was ever stored, so the count, then 0, rises to 1. A click on
        // a new day restarts the count at 1.
        if(lastClickTime == 0 || this.isSameDay(lastClickTime,  System.currentTimeMillis())) {
            clickTimes++;
        }
        else {
            clickTimes = 1;
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("click_last_time",  System.currentTimeMillis());
        editor.putInt("click_times", clickTimes);
        // commit writes synchronously, and its success result is ignored.
        editor.commit();
    }
}
