/*
 * Process-wide holder of the current VPN type, connection state, listener lists and traffic
 * counters; setState records a change at once and posts it to listeners on the main thread.
 */
package vpn.core;

import com.module.vpncore.base.VPN;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import vpn.type.VpnType;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class VpnStatusManager {

    public static final VpnStatusManager INSTANCE = new VpnStatusManager();

    /**
     * Copies defaultType once, when this class initializes; assigning defaultType later does not
     * change currentType.
     */
    public static VpnType currentType = VpnFactoryRegistry.defaultType;
    @NotNull public static VPN.VPNState state = VPN.VPNState.NOT_CONNECTED;

    public static final List<VPN.StateListener> stateListeners = new LinkedList<>();
    public static final List<VPN.Callback> callbacks = new ArrayList<>();
    public static final List<VPN.ByteCountListener> listeners = new LinkedList<>();

    public static long rxRate;
    public static long txRate;
    public static long rxTotal;
    public static long txTotal;

    // Stores the new state and notifies the state listeners on the main thread.
    public final void setState(@NotNull final VPN.VPNState s) {
        Objects.requireNonNull(s, "state");
        // Repeating the current state does nothing; each post carries its own value, so quick
        // changes such as A, B, A all reach listeners in order.
        if (VpnStatusManager.state != s) {
            VpnStatusManager.state = s;
            StatusBootstrap.mainHandler.post(new StateBroadcastTask(s));
        }
    }
}
