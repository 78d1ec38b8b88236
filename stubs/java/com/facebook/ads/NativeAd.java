// Stand-in for the Facebook Audience Network's native ad (com.facebook.ads.NativeAd), not served
// on Maven Central. loadAd answers on the main looper: with an empty placement id the listener
// hears onError, else onAdLoaded. registerViewForInteraction puts a placeholder (light blue, "Ad")
// in the media view and reports clicks on the registered view to the listener.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.module.standin.AdPlaceholder;

public class NativeAd implements Ad {
    private final String placementId;
    private NativeAdListener adListener;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener == null) {
                return;
            }
            if (placementId == null || placementId.isEmpty()) {
                adListener.onError(this, new AdError(1, "Placement id is empty"));
            } else {
                adListener.onAdLoaded(this);
            }
        });
    }

    /**
     * The icon view is ignored in this stub, while the Audience Network fills it with the ad's
     * icon.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView) {
        mediaView.addView(AdPlaceholder.create(view.getContext(), AdPlaceholder.FACEBOOK_NATIVE, "Ad"),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        view.setOnClickListener(clicked -> {
            if (adListener != null) {
                adListener.onAdClicked(this);
            }
        });
    }
}
