/*
 * Turns the permission fragment's callback into a coroutine resume, handing the grant result to
 * the suspended caller; a continuation may be resumed only once.
 */
package vpn.core;

import kotlin.coroutines.Continuation;

import vpn.permission.VpnPermissionFragment;

public final class VpnPermissionBridge implements VpnPermissionFragment.PermissionListener {

    public final Continuation<Boolean> service;

    public VpnPermissionBridge(Continuation<Boolean> service) { this.service = service; }

    @Override public final void onResult(boolean granted) {
        service.resumeWith(granted);
    }
}
