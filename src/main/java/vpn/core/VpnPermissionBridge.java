package vpn.core;

import vpn.permission.VpnPermissionFragment;

/**
 * Passes the VPN consent result on, unchanged, to the held service object.
 */
public final class VpnPermissionBridge implements VpnPermissionFragment.PermissionListener {

    public final o.h.c service;

    public VpnPermissionBridge(o.h.c service) { this.service = service; }

    @Override public final void onResult(boolean granted) {
        service.h(granted);
    }
}
