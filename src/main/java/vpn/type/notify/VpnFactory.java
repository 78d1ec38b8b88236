/*
 * Contract for one kind of VPN: init prepares it with a Context, getType names its VpnType, and
 * create returns a non-null VPN.
 */
package vpn.type.notify;

import android.content.Context;

import com.module.vpncore.base.VPN;

import org.jetbrains.annotations.NotNull;

import vpn.type.VpnType;

public interface VpnFactory<T extends VPN> {

    void init(@NotNull final Context context);

    @NotNull VpnType getType();

    @NotNull T create();
}
