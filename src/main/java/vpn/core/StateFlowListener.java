/*
 * Adapts the state-listener callback to a Kotlin MutableStateFlow, so each reported state becomes
 * the flow's current value; a state equal to the current one gives collectors nothing new.
 */
package vpn.core;

import com.module.vpncore.base.VPN;

import java.util.Objects;

import kotlinx.coroutines.flow.MutableStateFlow;

import org.jetbrains.annotations.NotNull;

public final class StateFlowListener implements VPN.StateListener {

    public final MutableStateFlow<VPN.VPNState> stateFlow;

    public StateFlowListener(MutableStateFlow<VPN.VPNState> stateFlow) { this.stateFlow = stateFlow; }

    @Override
    public final void onStateChanged(@NotNull final VPN.VPNState it) {
        Objects.requireNonNull(it, "it");
        stateFlow.setValue(it);
    }
}
