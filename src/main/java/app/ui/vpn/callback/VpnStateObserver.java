package app.ui.vpn.callback;

import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.module.vpncore.base.VPN;
import com.telnono.freevpn.R;
import com.telnono.freevpn.ui.vpn.LimitConnectDurationAction;
import com.telnono.freevpn.ui.vpn.MainActivity;
import com.telnono.freevpn.ui.vpn.MainViewModel;
import com.telnono.freevpn.ui.vpn.UploadConnectStatusAction;

import app.ui.binding.MainBinding;

import i.d.a.k.r.c.i_2;

import i.h.b.e.d;

import java.util.Objects;

import kotlinx.coroutines.CoroutineExceptionHandler;

import m.p.q_2;

import o.j.b.g;

import p.a.t0;
import p.a.x;

/**
 * Updates the status text and animation for each VPN state, then records that state on the
 * activity.
 */
public final class VpnStateObserver<T> implements q_2 {
    public final MainActivity activity;

    public VpnStateObserver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(Object t) {
        final VPN.VPNState state = (VPN.VPNState) t;
        if (state != null) {
            // The states are told apart by their position in VPN.VPNState
            switch (state.ordinal()) {
                case 0: {
                    TextView textView = ((MainBinding) this.activity.getBinding()).tvConnectStatus;
                    g.d(textView, "binding.tvConnectStatus");
                    textView.setText(this.activity.getString(R.string.connected));
                    LottieAnimationView animationView = ((MainBinding) this.activity.getBinding()).connectView;
                    g.d(animationView, "binding.connectView");
                    i.d.a.f requestBuilder = (i.d.a.f) i.d.a.b.d(animationView).j(R.drawable.i_connect_success).E(i.d.a.k.r.e.c.b()).p(new i_2(), true);
                    g.d(requestBuilder, "Glide.with(this).load(an\u2026 .transform(CenterCrop())");
                    requestBuilder.B(animationView);
                    // activity.vpnState still holds the previous state, because it is only
                    // overwritten at the end; so this block runs only on a move from CONNECTING to
                    // connected, not on repeated connected updates.
                    if (this.activity.vpnState == VPN.VPNState.CONNECTING) {
                        MainActivity.dismissDialogAndReport(this.activity);
                        MainViewModel viewModel = this.activity.getViewModel();
                        t0 oldJob = viewModel.connectJob;

                        // Any earlier connectJob is dealt with before the new one replaces it, so
                        // only the latest job stays in the field.
                        if (oldJob != null && oldJob.a()) {
                            oldJob.O(null);
                        }

                        viewModel.connectJob = d.b0(m.i.b.d.y(viewModel), null, null, new LimitConnectDurationAction(viewModel, null), 3, null);
                        MainViewModel viewModel2 = this.activity.getViewModel();
                        Objects.requireNonNull(viewModel2);
                        x uploadScope = m.i.b.d.y(viewModel2);
                        int handlerFlag = CoroutineExceptionHandler.c;
                        CoroutineExceptionHandler.a exceptionHandler = CoroutineExceptionHandler.a.e;
                        // The status upload uses its own error handler, so a failure in it is
                        // handled there.
                        d.b0(uploadScope, new CoroutineErrorHandler(exceptionHandler), null, new UploadConnectStatusAction(viewModel2, null), 2, null);
                        FirebaseAnalytics.getInstance(this.activity).a("Vpn_connect_success", null);
                    }

                    break;
                }

                // The failure text and image stay until another state arrives; no job is started
                // here.
                case 2: {
                    TextView textView2 = ((MainBinding) this.activity.getBinding()).tvConnectStatus;
                    g.d(textView2, "binding.tvConnectStatus");
                    textView2.setText(this.activity.getString(R.string.connect_fail));
                    LottieAnimationView animationView = ((MainBinding) this.activity.getBinding()).connectView;
                    g.d(animationView, "binding.connectView");
                    i.d.a.f requestBuilder = (i.d.a.f) i.d.a.b.d(animationView).j(R.drawable.i_connect_fail).E(i.d.a.k.r.e.c.b()).p(new i_2(), true);
                    g.d(requestBuilder, "Glide.with(this).load(an\u2026 .transform(CenterCrop())");
                    requestBuilder.B(animationView);
                    FirebaseAnalytics.getInstance(activity).a("Vpn_connect_failed", null);
                    break;
                }

                case 1: {
                    TextView textView3 = ((MainBinding) this.activity.getBinding()).tvConnectStatus;
                    g.d(textView3, "binding.tvConnectStatus");
                    textView3.setText(this.activity.getString(R.string.connecting));
                    ((MainBinding) this.activity.getBinding()).connectView.setAnimation(R.raw.animator_connecting);
                    ((MainBinding) this.activity.getBinding()).connectView.h();
                    break;
                }

                // Ordinal 3 and any others change nothing on screen but are still stored below.
                case 4:
                    TextView textView4 = ((MainBinding) this.activity.getBinding()).tvConnectStatus;
                    g.d(textView4, "binding.tvConnectStatus");
                    textView4.setText(this.activity.getString(R.string.connect));
                    ((MainBinding) this.activity.getBinding()).connectView.setAnimation(R.raw.animator_connect);
                    ((MainBinding) this.activity.getBinding()).connectView.h();
                    break;
            }
        }

        // This must stay after the switch, since the CONNECTING check above reads the old value.
        MainActivity mainActivity = this.activity;
        g.d(state, "it");
        mainActivity.vpnState = state;
    }
}
