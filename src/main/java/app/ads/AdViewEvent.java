/*
 * Value holder for up to three kinds of ad view (a unified native view, a native layout and a
 * banner) together with the name of the place they belong to. The four fields are final and are
 * set only in the constructor, after the defaults mask is applied. Equality, hash and text form
 * are built field by field from these four values, so events with the same views and place act as
 * equal keys.
 */
package app.ads;

import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.Objects;

public final class AdViewEvent {
    // Each bit set in defaults replaces the matching argument with its default value.
    public AdViewEvent(UnifiedNativeAdView unifiedNativeAdView, NativeAdLayout nativeAdLayout, AdView adBanner, String realPlace, int defaults) {
        // The bits map to arguments in order: 1 is the view, 2 the layout, 4 the banner and 8 the
        // place. For example, defaults 5 clears the view and the banner and keeps the layout and
        // the place.
        if((((defaults & 1)) != 0)) {
            unifiedNativeAdView = null;
        }

        if((((defaults & 2)) != 0)) {
            nativeAdLayout = null;
        }

        if((((defaults & 4)) != 0)) {
            adBanner = null;
        }

        if((((defaults & 8)) != 0)) {
            realPlace = "";
        }

        this.unifiedNativeAdView = unifiedNativeAdView;
        this.nativeAdLayout = nativeAdLayout;
        this.adBanner = adBanner;
        this.realPlace = realPlace;
    }

    public AdViewEvent() {
        // 15 sets all four bits, so every view is null and realPlace becomes the empty string
        // rather than null.
        this(null, null, null, null, 15);
    }

    @Override
    public boolean equals(Object other) {
        // The same instance is equal at once. Otherwise the other object must be an AdViewEvent
        // whose four fields each match by Objects.equals, which treats two nulls as equal.
        if(this != other) {
            if((other instanceof AdViewEvent)) {
                if((Objects.equals(this.unifiedNativeAdView, ((AdViewEvent)other).unifiedNativeAdView)) && (Objects.equals(this.nativeAdLayout, ((AdViewEvent)other).nativeAdLayout)) && (Objects.equals(this.adBanner, ((AdViewEvent)other).adBanner)) && (Objects.equals(this.realPlace, ((AdViewEvent)other).realPlace))) {
                    return true;
                }

                return false;
            }

            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the field hashes in declaration order as ((view*31 + layout)*31 + banner)*31 +
        // place, taking 0 for any null, so equal events hash alike.
        int placeHash = 0;
        int viewHash = this.unifiedNativeAdView != null ? this.unifiedNativeAdView.hashCode() : 0;
        int result = viewHash * 31;
        int layoutHash = this.nativeAdLayout != null ? this.nativeAdLayout.hashCode() : 0;
        result = (result + layoutHash) * 31;
        result = (result + (this.adBanner != null ? this.adBanner.hashCode() : 0)) * 31;
        if(this.realPlace != null) {
            placeHash = this.realPlace.hashCode();
        }

        return result + placeHash;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("AdViewEvent(unifiedNativeAdView=");
        builder.append(this.unifiedNativeAdView);
        builder.append(", nativeAdLayout=");
        builder.append(this.nativeAdLayout);
        builder.append(", adBanner=");
        builder.append(this.adBanner);
        builder.append(", realPlace=");
        builder.append(this.realPlace);
        builder.append(")");
        return builder.toString();
    }


    public final String realPlace;
    public final AdView adBanner;
    public final NativeAdLayout nativeAdLayout;
    public final UnifiedNativeAdView unifiedNativeAdView;
}
