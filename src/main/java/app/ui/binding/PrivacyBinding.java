/*
 * Gives typed access to the privacy screen's close icon, scroll view, agree text and content text.
 * inflate builds the tree from the privacy layout and passes it to bind. bind checks the four ids
 * in order and throws, naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telnono.freevpn.R;

public final class PrivacyBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ImageView closeIcon;

    @NonNull
    public final ScrollView scrollView;

    @NonNull
    public final TextView agreeText;

    @NonNull
    public final TextView contentText;

    /**
     * Arguments are positional; the call in bind must keep this order.
     */
    public PrivacyBinding(@NonNull LinearLayout rootView,
                          @NonNull ImageView closeIcon,
                          @NonNull ScrollView scrollView,
                          @NonNull TextView agreeText,
                          @NonNull TextView contentText) {
        this.rootView = rootView;
        this.closeIcon = closeIcon;
        this.scrollView = scrollView;
        this.agreeText = agreeText;
        this.contentText = contentText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static PrivacyBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks to the throw below, with id still set to the one not found.
        missingId:
        {
            id = R.id.iv_close;
            ImageView closeIcon = rootView.findViewById(id);
            if (closeIcon == null) {
                break missingId;
            }

            // findViewById is generic, so a view under scrollView that is not a ScrollView throws
            // ClassCastException here.
            id = R.id.scrollView;
            ScrollView scrollView = rootView.findViewById(id);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.tv_agree;
            TextView agreeText = rootView.findViewById(id);
            if (agreeText == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView contentText = rootView.findViewById(id);
            if (contentText == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new PrivacyBinding((LinearLayout) rootView, closeIcon, scrollView, agreeText, contentText);
        }
        // The resource name of the failed id, in package:id/entry form, goes into the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static PrivacyBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PrivacyBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                         boolean attachToParent) {
        // Inflated detached; attaching happens below only when requested.
        View root = inflater.inflate(R.layout.activity_privacy, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }
}
