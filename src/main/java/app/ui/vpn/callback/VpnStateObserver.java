/*
 * Drives the main screen's connection status text and animation from each VPN state change, and on
 * the step from connecting to connected restarts the connection time limit, uploads the connection
 * status and logs an analytics event. The previously seen state is kept in the activity's vpnState
 * field and read before being overwritten, which is how a fresh connection is told apart from a
 * repeated connected notice.
 */
package app.ui.vpn.callback;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.module.vpncore.base.VPN;
import com.telnono.freevpn.R;
import com.telnono.freevpn.ui.vpn.MainActivity;
import com.telnono.freevpn.ui.vpn.MainViewModel;

import androidx.lifecycle.Observer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.Job;

public final class VpnStateObserver implements Observer<Object> {
    public final MainActivity activity;

    public VpnStateObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(Object t) {
        final VPN.VPNState state = (VPN.VPNState) t;
        if (state != null) {
            // The states are told apart by their position in VPN.VPNState
            switch (state.ordinal()) {
                case 0: {
                    this.activity.getBinding().connectStatusText.setText(this.activity.getString(R.string.connected));
                    LottieAnimationView animationView = this.activity.getBinding().connectView;
                    RequestBuilder<?> requestBuilder = Glide.with(animationView).load(R.drawable.i_connect_success).transition(DrawableTransitionOptions.withCrossFade()).transform(new CenterCrop());
                    requestBuilder.into(animationView);
                    // Only a transition out of CONNECTING counts as a new connection, so a
                    // connected state seen again while already connected does not restart the
                    // timer or log a second success.
                    if (this.activity.vpnState == VPN.VPNState.CONNECTING) {
                        MainActivity.dismissDialogAndReport(this.activity);
                        MainViewModel viewModel = this.activity.getViewModel();
                        Job oldJob = viewModel.connectJob;

                        // Any still-running limit job is cancelled before the new one is stored,
                        // so two limit jobs started here never run side by side.
                        if (oldJob != null && oldJob.isActive()) {
                            oldJob.cancel(null);
                        }

                        viewModel.connectJob = viewModel.limitConnectDuration();
                        // Failures of the status upload go to a handler that only logs them.
                        viewModel.uploadConnectStatus(new CoroutineErrorHandler(CoroutineExceptionHandler.Key));
                        FirebaseAnalytics.getInstance(this.activity).logEvent("Vpn_connect_success", null);
                    }

                    break;
                }

                case 2: {
                    this.activity.getBinding().connectStatusText.setText(this.activity.getString(R.string.connect_fail));
                    LottieAnimationView animationView = this.activity.getBinding().connectView;
                    RequestBuilder<?> requestBuilder = Glide.with(animationView).load(R.drawable.i_connect_fail).transition(DrawableTransitionOptions.withCrossFade()).transform(new CenterCrop());
                    requestBuilder.into(animationView);
                    FirebaseAnalytics.getInstance(activity).logEvent("Vpn_connect_failed", null);
                    break;
                }

                case 1: {
                    this.activity.getBinding().connectStatusText.setText(this.activity.getString(R.string.connecting));
                    this.activity.getBinding().connectView.setAnimation(R.raw.animator_connecting);
                    this.activity.getBinding().connectView.playAnimation();
                    break;
                }

                // Ordinal 3 and any other position fall through with no screen change, though the
                // state is still recorded below.
                case 4:
                    this.activity.getBinding().connectStatusText.setText(this.activity.getString(R.string.connect));
                    this.activity.getBinding().connectView.setAnimation(R.raw.animator_connect);
                    this.activity.getBinding().connectView.playAnimation();
                    break;
            }
        }

        // Stored after the switch so the comparison above sees the previous state; a null state is
        // stored too.
        this.activity.vpnState = state;
    }
}
