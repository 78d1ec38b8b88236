/*
 * Binds the server screen layout, activity_server. inflate builds the tree, and bind finds ten
 * children by ID before constructing the binding: a toolbar, a RecyclerView, a Lottie loading
 * animation, several image icons, a frame and texts. The constructor keeps eight of those views as
 * public final fields, along with the ConstraintLayout root. A failed lookup aborts bind with an
 * exception naming the missing ID, so a binding exists only when every required view is present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.telnono.freevpn.R;

public final class ServerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivFastIcon;

  @NonNull
  public final ImageView ivRefresh;

  @NonNull
  public final ImageView ivSmart;

  @NonNull
  public final FrameLayout layoutSmart;

  @NonNull
  public final LottieAnimationView loadingView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvSmart;

  public ServerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivFastIcon, @NonNull ImageView ivRefresh, @NonNull ImageView ivSmart,
      @NonNull FrameLayout layoutSmart, @NonNull LottieAnimationView loadingView,
      @NonNull TextView qualityServer, @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar,
      @NonNull TextView tvSmart) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivFastIcon = ivFastIcon;
    this.ivRefresh = ivRefresh;
    this.ivSmart = ivSmart;
    this.layoutSmart = layoutSmart;
    this.loadingView = loadingView;
    this.recyclerView = recyclerView;
    this.tvSmart = tvSmart;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ServerBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is inflated detached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ServerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater only borrows parent for layout params, so the returned view is the screen's own
    // root.
    View root = inflater.inflate(R.layout.activity_server, parent, false);
    // Attaching requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ServerBinding bind(@NonNull View rootView) {
    int id;
    // The ten lookups run in the order written, and the first null one ends the block with id
    // still holding its ID. For example, if iv_refresh is missing, iv_back and iv_fast_icon
    // succeed, and the message names iv_refresh.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_fast_icon;
      ImageView ivFastIcon = rootView.findViewById(id);
      if (ivFastIcon == null) {
        break missingId;
      }

      id = R.id.iv_refresh;
      ImageView ivRefresh = rootView.findViewById(id);
      if (ivRefresh == null) {
        break missingId;
      }

      id = R.id.iv_smart;
      ImageView ivSmart = rootView.findViewById(id);
      if (ivSmart == null) {
        break missingId;
      }

      id = R.id.layout_smart;
      FrameLayout layoutSmart = rootView.findViewById(id);
      if (layoutSmart == null) {
        break missingId;
      }

      // This ID and recyclerView below are camel-case in the layout, unlike the snake-case IDs
      // around them.
      id = R.id.loadingView;
      LottieAnimationView loadingView = rootView.findViewById(id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.quality_server;
      TextView qualityServer = rootView.findViewById(id);
      if (qualityServer == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The appcompat Toolbar is a different class from the platform android.widget.Toolbar. A
      // platform toolbar under this ID would fail this assignment with ClassCastException.
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_smart;
      TextView tvSmart = rootView.findViewById(id);
      if (tvSmart == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException even when all
      // ten views were found.
      return new ServerBinding((ConstraintLayout) rootView, ivBack, ivFastIcon, ivRefresh, ivSmart,
          layoutSmart, loadingView, qualityServer, recyclerView, toolbar, tvSmart);
    }
    // The resource name is looked up from the view's own Resources, so it matches the package that
    // built the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
