/*
 * Binds the fullscreen native-ad layout for the second ad SDK, whose root is a NativeAdLayout.
 * inflate builds the tree from the fbview_fullscreen resource and hands it to bind. bind finds
 * eleven child views by ID in a fixed order, fails on the first absent one, and casts the root
 * twice: once as the nativeAdLayout argument and once as the root itself. The instance exposes the
 * root and the close icon.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.telnono.freevpn.R;

public final class FbViewFullscreenBinding implements ViewBinding {
  @NonNull
  public final NativeAdLayout rootView;

  @NonNull
  public final ImageView ivAdCloseFb;

  public FbViewFullscreenBinding(@NonNull NativeAdLayout rootView,
      @NonNull LinearLayout adChoicesContainer, @NonNull RelativeLayout fbLayout,
      @NonNull ImageView ivAdCloseFb, @NonNull TextView nativeAdBody,
      @NonNull TextView nativeAdCallToAction, @NonNull MediaView nativeAdIcon,
      @NonNull MediaView nativeAdMedia, @NonNull TextView nativeAdSocialContext,
      @NonNull TextView nativeAdSponsoredLabel, @NonNull TextView nativeAdTitle,
      @NonNull NativeAdLayout nativeAdLayout, @NonNull LinearLayout topLayout) {
    this.rootView = rootView;
    this.ivAdCloseFb = ivAdCloseFb;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FbViewFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    // A parentless inflate returns a detached root with no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FbViewFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the inflater returns the NativeAdLayout root rather than the
    // parent.
    View root = inflater.inflate(R.layout.fbview_fullscreen, parent, false);
    // This branch dereferences parent, so attachToParent true needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FbViewFullscreenBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the lookup in progress, so a break reports the right one. For
    // example, if native_ad_media is missing, the eight lookups before it succeed and the message
    // names native_ad_media.
    missingId: {
      id = R.id.ad_choices_container;
      LinearLayout adChoicesContainer = rootView.findViewById(id);
      if (adChoicesContainer == null) {
        break missingId;
      }

      id = R.id.fb_layout;
      RelativeLayout fbLayout = rootView.findViewById(id);
      if (fbLayout == null) {
        break missingId;
      }

      id = R.id.iv_ad_close_fb;
      ImageView ivAdCloseFb = rootView.findViewById(id);
      if (ivAdCloseFb == null) {
        break missingId;
      }

      id = R.id.native_ad_body;
      TextView nativeAdBody = rootView.findViewById(id);
      if (nativeAdBody == null) {
        break missingId;
      }

      id = R.id.native_ad_call_to_action;
      TextView nativeAdCallToAction = rootView.findViewById(id);
      if (nativeAdCallToAction == null) {
        break missingId;
      }

      id = R.id.native_ad_icon;
      // Both the icon and the media are the SDK's MediaView. A view found under this ID but of
      // another class throws ClassCastException at this assignment rather than the missing-ID
      // exception.
      MediaView nativeAdIcon = rootView.findViewById(id);
      if (nativeAdIcon == null) {
        break missingId;
      }

      id = R.id.native_ad_media;
      MediaView nativeAdMedia = rootView.findViewById(id);
      if (nativeAdMedia == null) {
        break missingId;
      }

      id = R.id.native_ad_social_context;
      TextView nativeAdSocialContext = rootView.findViewById(id);
      if (nativeAdSocialContext == null) {
        break missingId;
      }

      id = R.id.native_ad_sponsored_label;
      TextView nativeAdSponsoredLabel = rootView.findViewById(id);
      if (nativeAdSponsoredLabel == null) {
        break missingId;
      }

      id = R.id.native_ad_title;
      TextView nativeAdTitle = rootView.findViewById(id);
      if (nativeAdTitle == null) {
        break missingId;
      }

      // No lookup is made here, because the root itself is the NativeAdLayout. The cast runs
      // before top_layout is checked, so a root of the wrong type throws ClassCastException even
      // if top_layout is also missing.
      NativeAdLayout nativeAdLayout = (NativeAdLayout) rootView;

      id = R.id.top_layout;
      LinearLayout topLayout = rootView.findViewById(id);
      if (topLayout == null) {
        break missingId;
      }

      // This casts the same root object again, so rootView and the nativeAdLayout argument are one
      // instance.
      return new FbViewFullscreenBinding((NativeAdLayout) rootView, adChoicesContainer, fbLayout,
          ivAdCloseFb, nativeAdBody, nativeAdCallToAction, nativeAdIcon, nativeAdMedia,
          nativeAdSocialContext, nativeAdSponsoredLabel, nativeAdTitle, nativeAdLayout, topLayout);
    }
    // This is reached only through a break, with id naming the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
