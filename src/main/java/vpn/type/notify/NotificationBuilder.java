/*
 * Contract for building notifications: one for a bare connection state, and one that also shows
 * total bytes and current rates in each direction.
 */
package vpn.type.notify;

import android.app.Notification;
import android.content.Context;

import com.module.vpncore.base.VPN;

import org.jetbrains.annotations.NotNull;

public interface NotificationBuilder {

    Notification buildStateNotification(@NotNull final Context context,
                                               @NotNull final VPN.VPNState state);

    Notification buildNotification(@NotNull final Context context,
                                          @NotNull final VPN.VPNState state,
                                          long rxTotal, long txTotal, long rxRate, long txRate);
}
