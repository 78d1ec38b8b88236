// Stand-in for the Google Mobile Ads SDK's native ad view (com.google.android.gms.ads.formats.
// UnifiedNativeAdView), not served on Maven Central. setNativeAd puts a placeholder (light green,
// "Ad") in the media view (or in this view when none is set) and reports clicks on this view to the
// ad.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.module.standin.AdPlaceholder;

public class UnifiedNativeAdView extends FrameLayout {
    private MediaView mediaView;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        ViewGroup media = mediaView != null ? mediaView : this;
        media.addView(AdPlaceholder.create(getContext(), AdPlaceholder.NATIVE, "Ad"),
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(view -> ad.performClick());
    }
}
