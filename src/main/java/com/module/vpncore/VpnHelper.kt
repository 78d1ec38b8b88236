/*
 * Connects, auto-connects and disconnects the VPN on request. Each public suspend call first
 * ensures VPN permission, checks the shared VpnStatusManager state, binds VpnStatusService through
 * ServiceBindHolder if needed, and then calls into the bound service.
 */
package com.module.vpncore

import android.content.Context
import android.content.Intent
import android.net.VpnService
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.commitNow
import vpn.core.VpnPermissionBridge
import vpn.core.VpnStatusManager
import vpn.connect.ConnectConfig
import vpn.connect.ConnectTask
import vpn.permission.VpnPermissionFragment
import vpn.type.VpnType
import com.module.vpncore.base.VPN
import com.module.vpncore.util.ServiceBindHolder
import kotlin.coroutines.suspendCoroutine

class VpnHelper(private val context: Context) {

    private val bindHolder = ServiceBindHolder<VpnStatusService.ServiceBinder>(context)

    /**
     * Reads the bound service binder, so callers run checkBind first.
     */
    private fun getBinder() = bindHolder.boundService!!

    suspend fun connect(context: Context, type: VpnType, configs: List<ConnectConfig>) {
        if (!checkAndRequestPermission(context)) {
            return
        }
        connectImpl(type, configs)
    }

    suspend fun autoConnect(context: Context, tasks: List<ConnectTask>) {
        if (!checkAndRequestPermission(context)) {
            return
        }
        // An active connection is left as it is, and no tasks are queued.
        if (VpnStatusManager.state.isActive()) {
            return
        }
        checkBind()
        getBinder().service.autoConnect(tasks)
    }

    private suspend fun connectImpl(type: VpnType, configs: List<ConnectConfig>): Boolean {
        if (VpnStatusManager.state.isActive()) {
            return false
        }
        checkBind()
        // The type is switched only when it differs, and a failed switch aborts with false.
        if (VpnStatusManager.currentType != type) {
            if (!getBinder().service.switchVpn(type)) {
                return false
            }
        }
        // Clearing the auto-connect flag, queue and callbacks before the connect lets this manual
        // connect replace any running auto-connect.
        getBinder().service.apply {
            autoConnecting = false
            taskQueue = null
            VpnStatusManager.callbacks.clear()
            startConnecting()
        }
        getBinder().service.vpn.connect(configs)
        return true
    }

    suspend fun disconnect() {
        // Repeated calls while disconnecting or already inactive do nothing.
        if (VpnStatusManager.state == VPN.VPNState.DISCONNECTING || !VpnStatusManager.state.isActive()) {
            return
        }
        // The state is set before binding, so a concurrent call takes the early return above.
        VpnStatusManager.INSTANCE.setState(VPN.VPNState.DISCONNECTING)
        checkBind()
        getBinder().service.vpn.disconnect()
    }

    /**
     * 已绑定时返回true,否则先绑定服务再返回false
     * */
    private suspend fun checkBind(): Boolean {
        if (bindHolder.isBound()) {
            return true
        } else {
            val i = Intent(context, VpnStatusService::class.java)
            bindHolder.bind(i)
        }
        return false
    }

    private suspend fun checkAndRequestPermission(context: Context): Boolean {
        // A null intent means permission is already granted, so no UI is shown.
        val intent = VpnService.prepare(context)
        intent ?: return true
        return if (context is FragmentActivity) {
            // Suspends until VpnPermissionBridge resumes it with the user's answer; commitNow
            // attaches the fragment before returning.
            suspendCoroutine { cont ->
                VpnPermissionFragment().apply {
                    listener = VpnPermissionBridge(cont)
                    context.supportFragmentManager.commitNow {
                        replace(android.R.id.content, this@apply)
                    }
                }
            }
        } else {
            // Outside a FragmentActivity only the consent screen is launched; false drops this
            // request, so the caller must retry.
            context.startActivity(intent)
            false
        }
    }

}
