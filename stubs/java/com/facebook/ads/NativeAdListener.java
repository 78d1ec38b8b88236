// Stand-in for the Facebook Audience Network's NativeAdListener (com.facebook.ads.
// NativeAdListener), not served on Maven Central: the callbacks of a native ad.
package com.facebook.ads;

public interface NativeAdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);
}
