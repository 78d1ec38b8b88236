// Part of the ad SDK stand-ins (stubs/java/com/google/android/gms/ads, stubs/java/com/facebook/ads),
// which are not served on Maven Central: the plain placeholder a loaded ad shows as, one solid
// colour with a word on it. The colours differ from the screens' pale and white backgrounds, their
// purple buttons and from each other, and all take the same dark text.
package com.module.standin;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public final class AdPlaceholder {
    /** Amber: the banner (AdView). */
    public static final int BANNER = 0xFFFFC107;
    /** Light green: the Google native ad's media. */
    public static final int NATIVE = 0xFFAED581;
    /** Light blue: the Facebook native ad's media. */
    public static final int FACEBOOK_NATIVE = 0xFF90CAF9;
    /** Pink: the interstitial over the whole screen. */
    public static final int INTERSTITIAL = 0xFFF48FB1;

    private AdPlaceholder() {
    }

    public static TextView create(Context context, int colour, String word) {
        TextView view = new TextView(context);
        view.setBackgroundColor(colour);
        view.setTextColor(0xFF212121);
        view.setTextSize(18);
        view.setGravity(Gravity.CENTER);
        view.setText(word);
        return view;
    }
}
