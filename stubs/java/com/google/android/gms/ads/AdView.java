// Stand-in for the Google Mobile Ads SDK's banner view (com.google.android.gms.ads.AdView), not
// served on Maven Central. loadAd answers on the main looper: with an empty ad unit id it fails;
// otherwise the banner shows a placeholder of its ad size (amber, "Ad") and reports loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.module.standin.AdPlaceholder;

public class AdView extends FrameLayout {
    private AdSize adSize = AdSize.BANNER;
    private String adUnitId = "";
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError(1, "Ad unit id is empty"));
                }
                return;
            }
            removeAllViews();
            addView(AdPlaceholder.create(getContext(), AdPlaceholder.BANNER, "Ad"),
                    new LayoutParams(adSize.getWidthInPixels(getContext()),
                            adSize.getHeightInPixels(getContext())));
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }
}
