/*
 * Wraps the fullscreen native-ad layout: inflate builds the view tree from the adview_fullscreen
 * resource and passes it to bind, which looks up seven child views by ID and then constructs the
 * binding. The root must be the ad SDK's UnifiedNativeAdView, because bind casts it to that type.
 * Of the views found, the instance exposes the root and the close icon as public final fields, and
 * getRoot hands the root back to the caller.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.telnono.freevpn.R;

public final class AdViewFullscreenBinding implements ViewBinding {
  @NonNull
  public final UnifiedNativeAdView rootView;

  @NonNull
  public final ImageView ivAdClose;

  public AdViewFullscreenBinding(@NonNull UnifiedNativeAdView rootView,
      @NonNull ImageView adAppIcon, @NonNull TextView adBody, @NonNull TextView adCallToAction,
      @NonNull TextView adHeadline, @NonNull MediaView adMedia, @NonNull ImageView ivAdClose,
      @NonNull RelativeLayout rlRootView) {
    this.rootView = rootView;
    this.ivAdClose = ivAdClose;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AdViewFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is returned
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdViewFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params and the call returns the
    // layout's own root rather than the parent; attaching is done separately below.
    View root = inflater.inflate(R.layout.adview_fullscreen, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null and
    // throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdViewFullscreenBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so when a lookup fails and control leaves the block,
    // id still holds the ID that was missing.
    int id;
    // Each null lookup breaks out of this labeled block, and only when all seven views are found
    // does the return run. For example, if ad_body is absent, the break leaves id equal to
    // R.id.ad_body, and the exception below names that resource.
    missingId: {
      id = R.id.ad_app_icon;
      ImageView adAppIcon = rootView.findViewById(id);
      if (adAppIcon == null) {
        break missingId;
      }

      id = R.id.ad_body;
      TextView adBody = rootView.findViewById(id);
      if (adBody == null) {
        break missingId;
      }

      id = R.id.ad_call_to_action;
      TextView adCallToAction = rootView.findViewById(id);
      if (adCallToAction == null) {
        break missingId;
      }

      id = R.id.ad_headline;
      TextView adHeadline = rootView.findViewById(id);
      if (adHeadline == null) {
        break missingId;
      }

      id = R.id.ad_media;
      MediaView adMedia = rootView.findViewById(id);
      if (adMedia == null) {
        break missingId;
      }

      id = R.id.iv_ad_close;
      ImageView ivAdClose = rootView.findViewById(id);
      if (ivAdClose == null) {
        break missingId;
      }

      id = R.id.rl_root_view;
      RelativeLayout rlRootView = rootView.findViewById(id);
      if (rlRootView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a UnifiedNativeAdView, even when
      // every child was found.
      return new AdViewFullscreenBinding((UnifiedNativeAdView) rootView, adAppIcon, adBody,
          adCallToAction, adHeadline, adMedia, ivAdClose, rlRootView);
    }
    // getResourceName turns the integer ID into its full "package:type/entry" name, so the message
    // is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
