// Part of the VPN engine stand-ins (com.module.openvpn.OpenVpn, com.module.ikev2.Ikev2), which are
// not served on Maven Central: the connect both share. It opens no tunnel device; it only checks
// that the server answers on each port.
package com.module.standin

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.module.vpncore.base.VPN
import vpn.connect.ConnectConfig
import vpn.core.VpnStatusManager
import vpn.type.VpnType
import vpn.type.notify.VpnFactory
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.InetSocketAddress
import java.net.Socket
import kotlin.concurrent.thread

/**
 * connect tries the configs in order on a thread of its own, each within its timeoutSeconds: a
 * TCP connect to address:protocol (the port), or, when enabled (UDP), a datagram that the server
 * answers. Each port tried is recorded in VpnStatusManager.callbacks; the first that answers
 * gives CONNECTED, none gives CONNECT_FAILED. disconnect ends a running connect and goes
 * DISCONNECTING, then NOT_CONNECTED.
 */
abstract class PortProbeVpn(private val engineName: String) : VPN {

    private val lock = Any()
    private val mainHandler = Handler(Looper.getMainLooper())

    // The connect in progress or done; replaced by the next connect, cleared by disconnect.
    private var session: Any? = null

    override fun connect(configs: List<ConnectConfig>) {
        val session = Any()
        synchronized(lock) {
            this.session = session
            VpnStatusManager.INSTANCE.setState(VPN.VPNState.CONNECTING)
        }
        thread(name = "$engineName connect") {
            for (config in configs) {
                if (!isCurrent(session)) {
                    return@thread
                }
                val start = System.currentTimeMillis()
                val answered = if (config.enabled) reachUdp(config) else reachTcp(config)
                // A connect ended or replaced meanwhile records nothing more.
                if (!isCurrent(session)) {
                    return@thread
                }
                val callback = VPN.Callback(
                    config.protocol, !answered, System.currentTimeMillis() - start, config.enabled
                )
                // Posted like the states, so callbacks is only touched on the main thread and a
                // state arrives after the callbacks of its ports.
                mainHandler.post { VpnStatusManager.callbacks.add(callback) }
                if (answered) {
                    report(session, VPN.VPNState.CONNECTED)
                    return@thread
                }
            }
            report(session, VPN.VPNState.CONNECT_FAILED)
        }
    }

    override fun disconnect() {
        synchronized(lock) {
            session = null
            VpnStatusManager.INSTANCE.setState(VPN.VPNState.DISCONNECTING)
            VpnStatusManager.INSTANCE.setState(VPN.VPNState.NOT_CONNECTED)
        }
    }

    private fun isCurrent(session: Any) = synchronized(lock) { this.session === session }

    private fun report(session: Any, state: VPN.VPNState) = synchronized(lock) {
        if (this.session === session) {
            VpnStatusManager.INSTANCE.setState(state)
        }
    }

    private fun reachTcp(config: ConnectConfig): Boolean = try {
        Socket().use {
            it.connect(InetSocketAddress(config.address, config.protocol.toInt()), config.timeoutSeconds * 1000)
        }
        true
    } catch (e: Exception) {
        false
    }

    private fun reachUdp(config: ConnectConfig): Boolean = try {
        DatagramSocket().use {
            it.soTimeout = config.timeoutSeconds * 1000
            // Connected, so a closed port fails at once instead of waiting for the timeout.
            it.connect(InetSocketAddress(config.address, config.protocol.toInt()))
            val hello = engineName.toByteArray()
            it.send(DatagramPacket(hello, hello.size))
            it.receive(DatagramPacket(ByteArray(512), 512))
        }
        true
    } catch (e: Exception) {
        false
    }
}

/**
 * The type and factory of a stand-in engine, which its companion object is: the engines need no
 * context, and create makes a new engine.
 */
abstract class PortProbeFactory<T : VPN>(name: String, private val make: () -> T) : VpnType(name), VpnFactory<T> {

    override fun init(context: Context) {
    }

    override fun getType(): VpnType = this

    override fun create(): T = make()
}
