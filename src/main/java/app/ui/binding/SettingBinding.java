/*
 * Binds the settings screen layout, whose root is a LinearLayout. bind requires a toolbar and six
 * text entries by ID, then keeps every one of them, plus the root, as public final fields. inflate
 * is the usual entry point, but bind alone can wrap a view tree inflated elsewhere, as long as it
 * carries the same IDs and a LinearLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.telnono.freevpn.R;

public final class SettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvAbout;

  @NonNull
  public final TextView tvFaq;

  @NonNull
  public final TextView tvFeedback;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvPrivacy;

  @NonNull
  public final TextView tvShare;

  public SettingBinding(@NonNull LinearLayout rootView, @NonNull Toolbar toolbar,
      @NonNull TextView tvAbout, @NonNull TextView tvFaq, @NonNull TextView tvFeedback,
      @NonNull TextView tvLocation, @NonNull TextView tvPrivacy, @NonNull TextView tvShare) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.tvAbout = tvAbout;
    this.tvFaq = tvFaq;
    this.tvFeedback = tvFeedback;
    this.tvLocation = tvLocation;
    this.tvPrivacy = tvPrivacy;
    this.tvShare = tvShare;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingBinding inflate(@NonNull LayoutInflater inflater) {
    // This gives a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches the view, so the call returns the LinearLayout root rather than
    // a container.
    View root = inflater.inflate(R.layout.activity_setting, parent, false);
    // With this flag set, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingBinding bind(@NonNull View rootView) {
    int id;
    // The order is toolbar first, then the six texts as written. The first absent view stops the
    // lookups, and its ID is what the exception reports.
    missingId: {
      // This must be the appcompat Toolbar class; a view of another class under this ID throws
      // ClassCastException at this assignment.
      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_about;
      TextView tvAbout = rootView.findViewById(id);
      if (tvAbout == null) {
        break missingId;
      }

      id = R.id.tv_faq;
      TextView tvFaq = rootView.findViewById(id);
      if (tvFaq == null) {
        break missingId;
      }

      id = R.id.tv_feedback;
      TextView tvFeedback = rootView.findViewById(id);
      if (tvFeedback == null) {
        break missingId;
      }

      id = R.id.tv_location;
      TextView tvLocation = rootView.findViewById(id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tv_privacy;
      TextView tvPrivacy = rootView.findViewById(id);
      if (tvPrivacy == null) {
        break missingId;
      }

      id = R.id.tv_share;
      TextView tvShare = rootView.findViewById(id);
      if (tvShare == null) {
        break missingId;
      }

      // The cast fails with ClassCastException when the root is not a LinearLayout.
      return new SettingBinding((LinearLayout) rootView, toolbar, tvAbout, tvFaq, tvFeedback,
          tvLocation, tvPrivacy, tvShare);
    }
    // id still holds the failing ID here, because each lookup sets it first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
