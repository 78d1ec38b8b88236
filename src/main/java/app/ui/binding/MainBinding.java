/*
 * Gives typed access to the main screen's views: an ad container, a Lottie connect animation,
 * feedback, server and settings icons, a server row, and text views for status, server and the
 * auto, IKEv2, TCP and UDP options. Callers use inflate to build the tree from the main layout, or
 * hand an existing tree to bind. bind verifies each required id in turn and throws, naming the id,
 * on the first miss. getRoot returns the top ConstraintLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.telnono.freevpn.R;

public final class MainBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final FrameLayout adView;

    /**
     * The LottieAnimationView found under id connectView.
     */
    @NonNull
    public final LottieAnimationView connectView;

    @NonNull
    public final ImageView feedbackIcon;

    @NonNull
    public final ImageView serverIcon;

    @NonNull
    public final ImageView settingIcon;

    @NonNull
    public final RelativeLayout serverLayout;

    /**
     * autoText, ikev2Text, tcpText and udpText come from ids tv_auto, tv_ikev2, tv_open_tcp and
     * tv_open_udp.
     */
    @NonNull
    public final TextView autoText;

    @NonNull
    public final TextView connectStatusText;

    @NonNull
    public final TextView ikev2Text;

    @NonNull
    public final TextView tcpText;

    @NonNull
    public final TextView udpText;

    @NonNull
    public final TextView serverText;

    /**
     * Arguments are matched by position. The call in bind must list the views in this exact order,
     * since several adjacent parameters have the same type.
     */
    public MainBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout adView,
                       @NonNull LottieAnimationView connectView, @NonNull ImageView feedbackIcon,
                       @NonNull ImageView serverIcon, @NonNull ImageView settingIcon,
                       @NonNull ConstraintLayout connectTypeLayout,
                       @NonNull RelativeLayout serverLayout, @NonNull Toolbar toolbar,
                       @NonNull TextView autoText, @NonNull TextView connectStatusText,
                       @NonNull TextView ikev2Text, @NonNull TextView tcpText,
                       @NonNull TextView udpText, @NonNull TextView serverText) {
        this.rootView = rootView;
        this.adView = adView;
        this.connectView = connectView;
        this.feedbackIcon = feedbackIcon;
        this.serverIcon = serverIcon;
        this.settingIcon = settingIcon;
        this.serverLayout = serverLayout;
        this.autoText = autoText;
        this.connectStatusText = connectStatusText;
        this.ikev2Text = ikev2Text;
        this.tcpText = tcpText;
        this.udpText = udpText;
        this.serverText = serverText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MainBinding bind(@NonNull View rootView) {
        // Tracks the id of the current lookup for the error path after the block.
        int id;
        missingId:
        {
            // Ids are checked in this order, and only the first missing one is reported.
            id = R.id.adView;
            FrameLayout adView = rootView.findViewById(id);
            if (adView == null) {
                break missingId;
            }

            id = R.id.connectView;
            LottieAnimationView connectView = rootView.findViewById(id);
            if (connectView == null) {
                break missingId;
            }

            id = R.id.iv_feedback;
            ImageView feedbackIcon = rootView.findViewById(id);
            if (feedbackIcon == null) {
                break missingId;
            }

            id = R.id.iv_server;
            ImageView serverIcon = rootView.findViewById(id);
            if (serverIcon == null) {
                break missingId;
            }

            id = R.id.iv_setting;
            ImageView settingIcon = rootView.findViewById(id);
            if (settingIcon == null) {
                break missingId;
            }

            // layout_connect_type is required and must be a ConstraintLayout. A view of another
            // class under this id throws ClassCastException at this assignment.
            id = R.id.layout_connect_type;
            ConstraintLayout connectTypeLayout = rootView.findViewById(id);
            if (connectTypeLayout == null) {
                break missingId;
            }

            id = R.id.serverLayout;
            RelativeLayout serverLayout = rootView.findViewById(id);
            if (serverLayout == null) {
                break missingId;
            }

            // toolbar is another required id; its absence makes bind throw like any other miss.
            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_auto;
            TextView autoText = rootView.findViewById(id);
            if (autoText == null) {
                break missingId;
            }

            id = R.id.tv_connect_status;
            TextView connectStatusText = rootView.findViewById(id);
            if (connectStatusText == null) {
                break missingId;
            }

            id = R.id.tv_ikev2;
            TextView ikev2Text = rootView.findViewById(id);
            if (ikev2Text == null) {
                break missingId;
            }

            // The TCP and UDP texts come from ids tv_open_tcp and tv_open_udp, not tv_tcp or
            // tv_udp.
            id = R.id.tv_open_tcp;
            TextView tcpText = rootView.findViewById(id);
            if (tcpText == null) {
                break missingId;
            }

            id = R.id.tv_open_udp;
            TextView udpText = rootView.findViewById(id);
            if (udpText == null) {
                break missingId;
            }

            id = R.id.tv_server;
            TextView serverText = rootView.findViewById(id);
            if (serverText == null) {
                break missingId;
            }

            // Casting the root requires it to be a ConstraintLayout; otherwise this throws
            // ClassCastException.
            return new MainBinding((ConstraintLayout) rootView, adView, connectView, feedbackIcon, serverIcon,
                    settingIcon, connectTypeLayout, serverLayout, toolbar, autoText, connectStatusText, ikev2Text,
                    tcpText, udpText, serverText);
        }
        // Converts the failed id into its resource name for the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static MainBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is supplied, so the root gets no layout params generated from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                      boolean attachToParent) {
        // Inflated without attaching, so the branch below decides whether the view joins parent.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }
}
