/*
 * Gives typed access to the location screen: an ad container, a web view, a loading animation,
 * close, refresh and country icons, and a set of text views for city, country, region, IP and
 * coordinates. inflate creates the tree from the location layout and passes it to bind. bind
 * checks each required id in a fixed order and throws on the first one absent. The finished
 * binding exposes the views as public final fields, and getRoot returns the top ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.telnono.freevpn.R;

public final class LocationBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    /**
     * The FrameLayout under id adView, stored here as a plain container.
     */
    @NonNull
    public final FrameLayout adView;

    @NonNull
    public final ImageView closeIcon;

    @NonNull
    public final ImageView countryIcon;

    @NonNull
    public final ImageView refreshIcon;

    /**
     * Typed as plain View because the line id is bound without a more specific class.
     */
    @NonNull
    public final View lineView;

    /**
     * A LottieAnimationView from the Lottie library, found under id loadingView.
     */
    @NonNull
    public final LottieAnimationView loadingView;

    /**
     * tvCity and tvCountry come from ids tv_city and tv_country, which are distinct from the city
     * and country ids looked up earlier in bind.
     */
    @NonNull
    public final TextView tvCity;

    @NonNull
    public final TextView tvCountry;

    /**
     * ipText, latText and longText come from ids tv_ip, tv_lat and tv_long.
     */
    @NonNull
    public final TextView ipText;

    @NonNull
    public final TextView latText;

    @NonNull
    public final TextView longText;

    @NonNull
    public final TextView tvRegion;

    @NonNull
    public final WebView webView;

    /**
     * Parameter order must match the constructor call in bind. Several parameters share TextView
     * or ImageView, so a mismatch compiles silently and binds the wrong views.
     */
    public LocationBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout adView,
                           @NonNull TextView cityText, @NonNull TextView countryText,
                           @NonNull ImageView closeIcon, @NonNull ImageView countryIcon,
                           @NonNull ImageView refreshIcon, @NonNull View lineView,
                           @NonNull LottieAnimationView loadingView, @NonNull TextView regionText,
                           @NonNull Toolbar toolbar, @NonNull ConstraintLayout topLayout,
                           @NonNull TextView tvCity, @NonNull TextView tvCountry,
                           @NonNull TextView ipText, @NonNull TextView latText,
                           @NonNull TextView longText, @NonNull TextView tvRegion,
                           @NonNull WebView webView) {
        this.rootView = rootView;
        this.adView = adView;
        this.closeIcon = closeIcon;
        this.countryIcon = countryIcon;
        this.refreshIcon = refreshIcon;
        this.lineView = lineView;
        this.loadingView = loadingView;
        this.tvCity = tvCity;
        this.tvCountry = tvCountry;
        this.ipText = ipText;
        this.latText = latText;
        this.longText = longText;
        this.tvRegion = tvRegion;
        this.webView = webView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static LocationBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so the code after the block can report which one failed.
        int id;
        missingId:
        {
            // Lookups run in a fixed order. For example, a tree lacking both iv_refresh and
            // webView reports only iv_refresh, since it is checked first.
            id = R.id.adView;
            FrameLayout adView = rootView.findViewById(id);
            if (adView == null) {
                break missingId;
            }

            // city, country and region are required ids. A tree without them fails bind even if
            // every tv_ id is present.
            id = R.id.city;
            TextView cityText = rootView.findViewById(id);
            if (cityText == null) {
                break missingId;
            }

            id = R.id.country;
            TextView countryText = rootView.findViewById(id);
            if (countryText == null) {
                break missingId;
            }

            id = R.id.iv_close;
            ImageView closeIcon = rootView.findViewById(id);
            if (closeIcon == null) {
                break missingId;
            }

            id = R.id.iv_country;
            ImageView countryIcon = rootView.findViewById(id);
            if (countryIcon == null) {
                break missingId;
            }

            id = R.id.iv_refresh;
            ImageView refreshIcon = rootView.findViewById(id);
            if (refreshIcon == null) {
                break missingId;
            }

            id = R.id.line;
            View lineView = rootView.findViewById(id);
            if (lineView == null) {
                break missingId;
            }

            id = R.id.loadingView;
            LottieAnimationView loadingView = rootView.findViewById(id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.region;
            TextView regionText = rootView.findViewById(id);
            if (regionText == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            // top_layout must be a ConstraintLayout here. Because findViewById is generic, a view
            // of another class under this id throws ClassCastException at this assignment.
            id = R.id.top_layout;
            ConstraintLayout topLayout = rootView.findViewById(id);
            if (topLayout == null) {
                break missingId;
            }

            id = R.id.tv_city;
            TextView tvCity = rootView.findViewById(id);
            if (tvCity == null) {
                break missingId;
            }

            id = R.id.tv_country;
            TextView tvCountry = rootView.findViewById(id);
            if (tvCountry == null) {
                break missingId;
            }

            id = R.id.tv_ip;
            TextView ipText = rootView.findViewById(id);
            if (ipText == null) {
                break missingId;
            }

            id = R.id.tv_lat;
            TextView latText = rootView.findViewById(id);
            if (latText == null) {
                break missingId;
            }

            id = R.id.tv_long;
            TextView longText = rootView.findViewById(id);
            if (longText == null) {
                break missingId;
            }

            id = R.id.tv_region;
            TextView tvRegion = rootView.findViewById(id);
            if (tvRegion == null) {
                break missingId;
            }

            // webView is checked last, so its absence is reported only when all seventeen views
            // above exist.
            id = R.id.webView;
            WebView webView = rootView.findViewById(id);
            if (webView == null) {
                break missingId;
            }

            // Casting the root to ConstraintLayout throws ClassCastException if bind received a
            // root of another type.
            return new LocationBinding((ConstraintLayout) rootView, adView, cityText, countryText, closeIcon,
                    countryIcon, refreshIcon, lineView, loadingView, regionText, toolbar, topLayout, tvCity, tvCountry,
                    ipText, latText, longText, tvRegion, webView);
        }
        // getResourceName turns the failed id into its package:id/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static LocationBinding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, no layout params are generated for the root from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LocationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                          boolean attachToParent) {
        // Inflated detached; attaching is left to the check below so that callers choose it
        // explicitly.
        View root = inflater.inflate(R.layout.activity_location, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }
}
