package vpn.core;

import com.module.vpncore.base.VPN;

import o.j.b.g;

import org.jetbrains.annotations.NotNull;

/**
 * Pushes every delivered state into the held flow, so the flow mirrors VpnStatusManager.state.
 */
public final class StateFlowListener implements VPN.StateListener {

    public final p.a.t1.c stateFlow;

    public StateFlowListener(p.a.t1.c stateFlow) { this.stateFlow = stateFlow; }

    @Override
    public final void onStateChanged(@NotNull final VPN.VPNState it) {
        g.e(it, "it");
        stateFlow.setValue(it);
    }
}
