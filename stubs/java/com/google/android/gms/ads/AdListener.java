// Stand-in for the Google Mobile Ads SDK's AdListener (com.google.android.gms.ads.AdListener), not
// served on Maven Central: the callbacks of a banner or a native ad loader, each doing nothing
// unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdClicked() {
    }
}
