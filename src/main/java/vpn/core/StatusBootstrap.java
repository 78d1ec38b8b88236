/*
 * Holds the main-thread Handler, and when the class first initializes it registers a flow-backed
 * listener seeded with the current state; the first access to mainHandler, as in setState,
 * triggers that initialization.
 */
package vpn.core;

import android.os.Handler;
import android.os.Looper;

import com.module.vpncore.base.VPN;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

public final class StatusBootstrap {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        final MutableStateFlow<VPN.VPNState> stateFlow = StateFlowKt.MutableStateFlow(VPN.VPNState.NOT_CONNECTED);
        final StateFlowListener stateListener = new StateFlowListener(stateFlow);
        VpnStatusManager.stateListeners.add(stateListener);
        stateListener.onStateChanged(VpnStatusManager.state);
    }
}
