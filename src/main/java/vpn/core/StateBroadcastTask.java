/*
 * Runnable that delivers one captured state to every registered state listener, in list order, on
 * whatever thread runs it.
 */
package vpn.core;

import com.module.vpncore.base.VPN;

public final class StateBroadcastTask implements Runnable {

    public final VPN.VPNState state;

    public StateBroadcastTask(VPN.VPNState state) { this.state = state; }

    @Override public final void run() {
        for (VPN.StateListener l : VpnStatusManager.stateListeners) {
            l.onStateChanged(state);
        }
    }
}
