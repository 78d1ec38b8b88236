/*
 * Binds the wallpaper layout's views to typed fields, and fails fast with the resource name of any
 * view that is absent. inflate creates the layout and passes its root to bind. bind looks up the
 * six child views in a fixed order before building the binding, and the constructor only stores
 * them. getRoot hands back the FrameLayout that bind casts the root to.
 */
package app.core.lib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.telnono.freevpn.R;

/**
 * Typed handles to the views of the wallpaper layout: the picture, the loading view and the bottom
 * row of lock / home / both buttons.
 */
public final class ActivityWallpaperBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final LinearLayout bottomLayout;

    @NonNull
    public final TextView btnBoth;

    @NonNull
    public final TextView btnHome;

    @NonNull
    public final TextView btnLock;

    @NonNull
    public final ImageView ivPicture;

    @NonNull
    public final ProgressBar loadingView;

    public ActivityWallpaperBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout bottomLayout,
                                    @NonNull TextView btnBoth, @NonNull TextView btnHome,
                                    @NonNull TextView btnLock, @NonNull ImageView ivPicture,
                                    @NonNull ProgressBar loadingView) {
        this.rootView = rootView;
        this.bottomLayout = bottomLayout;
        this.btnBoth = btnBoth;
        this.btnHome = btnHome;
        this.btnLock = btnLock;
        this.ivPicture = ivPicture;
        this.loadingView = loadingView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Expects a FrameLayout root, since the root is cast without a check once the lookups succeed.
     * Each lookup searches the whole subtree under rootView.
     */
    @NonNull
    public static ActivityWallpaperBinding bind(@NonNull View rootView) {
        // id always holds the ID of the lookup just tried, so after a break it names the missing
        // view. Example: if btn_home is absent, id is left at R.id.btn_home and the exception
        // carries its full resource name.
        int id;
        // The first missing view breaks out with id naming it.
        missingId:
        {
            id = R.id.bottom_layout;
            LinearLayout bottomLayout = rootView.findViewById(id);
            if (bottomLayout == null) {
                break missingId;
            }

            id = R.id.btn_both;
            TextView btnBoth = rootView.findViewById(id);
            if (btnBoth == null) {
                break missingId;
            }

            id = R.id.btn_home;
            TextView btnHome = rootView.findViewById(id);
            if (btnHome == null) {
                break missingId;
            }

            id = R.id.btn_lock;
            TextView btnLock = rootView.findViewById(id);
            if (btnLock == null) {
                break missingId;
            }

            id = R.id.iv_picture;
            ImageView ivPicture = rootView.findViewById(id);
            if (ivPicture == null) {
                break missingId;
            }

            id = R.id.loadingView;
            ProgressBar loadingView = rootView.findViewById(id);
            if (loadingView == null) {
                break missingId;
            }

            // Reached only when all six lookups found their view.
            return new ActivityWallpaperBinding((FrameLayout) rootView, bottomLayout, btnBoth, btnHome, btnLock,
                    ivPicture, loadingView);
        }
        // getResourceName turns the int ID into a package:type/entry name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ActivityWallpaperBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because the root is added to it after
     * inflating.
     */
    @NonNull
    public static ActivityWallpaperBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                                   boolean attachToParent) {
        // Passing parent with false gives the root the parent's layout params without adding it
        // yet; the addView below attaches it when asked.
        View root = inflater.inflate(R.layout.activity_wallpaper, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
