// Stand-in for the Google Mobile Ads SDK's interstitial (com.google.android.gms.ads.interstitial.
// InterstitialAd), not served on Maven Central. load answers on the main looper: it fails with an
// empty ad unit id, else hands over an ad; show covers the activity's content with a placeholder
// (pink, "Ad: tap to close") that a tap closes.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.module.standin.AdPlaceholder;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class InterstitialAd {
    private final String adUnitId;

    private InterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                callback.onAdFailedToLoad(new LoadAdError(1, "Ad unit id is empty"));
            } else {
                callback.onAdLoaded(new InterstitialAd(adUnitId));
            }
        });
    }

    public void show(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        View blank = AdPlaceholder.create(activity, AdPlaceholder.INTERSTITIAL, "Ad: tap to close");
        blank.setOnClickListener(view -> content.removeView(blank));
        content.addView(blank, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
