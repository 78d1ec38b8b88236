/*
 * Defines the contract between the service and its VPN engines, along with the state and
 * byte-count types passed around through VpnStatusManager. An engine is given a list of configs to
 * try, state changes go out to StateListener instances and traffic goes to ByteCountListener
 * instances.
 */
package com.module.vpncore.base

import vpn.connect.ConnectConfig

/**
 * One VPN engine: connect tries the configs in order, disconnect ends the session. Engines report
 * their state through VpnStatusManager.
 */
interface VPN {

    fun connect(configs: List<ConnectConfig>)

    fun disconnect()

    /**
     * The order is read by ordinal (VpnStateObserver, MainClickListener).
     */
    enum class VPNState {
        CONNECTED, CONNECTING, CONNECT_FAILED, DISCONNECTING, NOT_CONNECTED;

        // Only CONNECTING and CONNECTED count as active; a failed, disconnecting or idle engine
        // does not.
        fun isActive() = this == CONNECTING || this == CONNECTED
    }

    fun interface StateListener {
        fun onStateChanged(state: VPNState)
    }

    fun interface ByteCountListener {
        fun onByteCountChanged(rxTotal: Long, txTotal: Long, rxRate: Long, txRate: Long)
    }

    /**
     * One port tried: times is the milliseconds the attempt took.
     */
    data class Callback(val port: String, val isFailed: Boolean, val times: Long, val isUdp: Boolean)
}
