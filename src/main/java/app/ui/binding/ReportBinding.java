/*
 * Gives typed access to the report screen: an ad container, server flag and status icons, a
 * divider, a custom KRatingBar, the toolbar, and server city and country texts. inflate creates
 * the tree from the report layout and passes it to bind. bind looks up each required id in a set
 * order. It either builds the binding or throws with the first missing id's resource name. getRoot
 * returns the top ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telnono.freevpn.R;
import com.telnono.freevpn.base.view.KRatingBar;

public final class ReportBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout adView;

    @NonNull
    public final ImageView serverFlagIcon;

    @NonNull
    public final ImageView serverStatusIcon;

    /**
     * Typed as plain View because the line id is bound without a more specific class.
     */
    @NonNull
    public final View lineView;

    /**
     * KRatingBar is the app's own view class, so the view under ratingBar must be that class or a
     * subclass of it.
     */
    @NonNull
    public final KRatingBar ratingBar;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView serverCityText;

    @NonNull
    public final TextView serverCountryText;

    /**
     * Parameters are positional. The call in bind must supply them in this order, since two
     * ImageView and two TextView parameters sit side by side.
     */
    public ReportBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout adView,
                         @NonNull ImageView serverFlagIcon, @NonNull ImageView serverStatusIcon,
                         @NonNull View lineView, @NonNull KRatingBar ratingBar,
                         @NonNull Toolbar toolbar, @NonNull LinearLayout topLayout,
                         @NonNull TextView serverCityText, @NonNull TextView serverCountryText) {
        this.rootView = rootView;
        this.adView = adView;
        this.serverFlagIcon = serverFlagIcon;
        this.serverStatusIcon = serverStatusIcon;
        this.lineView = lineView;
        this.ratingBar = ratingBar;
        this.toolbar = toolbar;
        this.serverCityText = serverCityText;
        this.serverCountryText = serverCountryText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ReportBinding bind(@NonNull View rootView) {
        // Keeps the current id so the code after the block can name the view that was not found.
        int id;
        missingId:
        {
            // Ids are checked from adView through tv_server_country, and only the first missing
            // one is reported. For example, if line and ratingBar are both absent, the message
            // names line.
            id = R.id.adView;
            FrameLayout adView = rootView.findViewById(id);
            if (adView == null) {
                break missingId;
            }

            id = R.id.iv_server_flag;
            ImageView serverFlagIcon = rootView.findViewById(id);
            if (serverFlagIcon == null) {
                break missingId;
            }

            id = R.id.iv_server_status;
            ImageView serverStatusIcon = rootView.findViewById(id);
            if (serverStatusIcon == null) {
                break missingId;
            }

            id = R.id.line;
            View lineView = rootView.findViewById(id);
            if (lineView == null) {
                break missingId;
            }

            id = R.id.ratingBar;
            // findViewById is generic, so a view under ratingBar that is not a KRatingBar throws
            // ClassCastException here.
            KRatingBar ratingBar = rootView.findViewById(id);
            if (ratingBar == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            // top_layout must be a LinearLayout in this layout. A view of another class under this
            // id throws ClassCastException at this assignment.
            id = R.id.top_layout;
            LinearLayout topLayout = rootView.findViewById(id);
            if (topLayout == null) {
                break missingId;
            }

            id = R.id.tv_server_city;
            TextView serverCityText = rootView.findViewById(id);
            if (serverCityText == null) {
                break missingId;
            }

            id = R.id.tv_server_country;
            TextView serverCountryText = rootView.findViewById(id);
            if (serverCountryText == null) {
                break missingId;
            }

            // Casting the root requires it to be a ConstraintLayout; any other type throws
            // ClassCastException.
            return new ReportBinding((ConstraintLayout) rootView, adView, serverFlagIcon, serverStatusIcon,
                    lineView, ratingBar, toolbar, topLayout, serverCityText, serverCountryText);
        }
        // getResourceName turns the failed id into readable text for the exception.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ReportBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ReportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                        boolean attachToParent) {
        // Inflated without attaching; the check below attaches it only on request.
        View root = inflater.inflate(R.layout.activity_report, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }
}
