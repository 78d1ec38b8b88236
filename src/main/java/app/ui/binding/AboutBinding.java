/*
 * Gives typed access to the about screen's toolbar and version text, so callers skip repeated view
 * lookups. A caller either inflates the layout through inflate, which hands the new tree to bind,
 * or passes an existing tree straight to bind. bind resolves each required id in a fixed order. It
 * then builds the binding, or throws with the name of the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.telnono.freevpn.R;

public final class AboutBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView versionText;

    public AboutBinding(@NonNull ConstraintLayout rootView,
                        @NonNull ImageView iconImage,
                        @NonNull Toolbar toolbar,
                        @NonNull TextView emailText,
                        @NonNull TextView nameText,
                        @NonNull TextView versionText) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.versionText = versionText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static AboutBinding bind(@NonNull View rootView) {
        int id;
        // Labeled block: a failed lookup breaks straight to the throw below and skips the return.
        // At that point id still holds the id that was not found.
        missingId:
        {
            id = R.id.iv_icon;
            ImageView iconImage = rootView.findViewById(id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = rootView.findViewById(id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_email;
            TextView emailText = rootView.findViewById(id);
            if (emailText == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView nameText = rootView.findViewById(id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.tv_version;
            TextView versionText = rootView.findViewById(id);
            if (versionText == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the given root is not a ConstraintLayout, so
            // bind must receive the layout's top view itself and not a child of it.
            return new AboutBinding((ConstraintLayout) rootView, iconImage, toolbar, emailText, nameText, versionText);
        }
        // Turns the numeric id into its resource name, in the form package:id/entry such as
        // "<package>:id/tv_version", so the message shows which view the tree lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static AboutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AboutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false lets the inflater build layout params for parent without
        // attaching the view. Attaching happens below, and only on request.
        View root = inflater.inflate(R.layout.activity_about, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }
}
