/*
 * Runs the app's VPN connections as a bound VpnService. A client binds to get the service object
 * and picks an engine through switchVpn or autoConnect, and the service then follows
 * VpnStatusManager's state changes. A CONNECTED state starts a TrafficMonitor, whose polls become
 * per-second rates and are published on the main thread to VpnStatusManager and its listeners; any
 * other state stops it. Started with ACTION_START_SERVICE, the service goes foreground, and every
 * later state change and poll then refreshes the same notification.
 */
package com.module.vpncore

import android.app.NotificationManager
import android.content.Intent
import android.net.TrafficStats
import android.net.VpnService
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.module.vpncore.base.VPN
import vpn.connect.ConnectTask
import vpn.core.VpnFactoryRegistry
import vpn.core.VpnStatusManager
import vpn.filter.AppFilter
import vpn.stats.BlackListLoader
import vpn.stats.TrafficMonitor
import vpn.type.VpnType
import java.util.LinkedList
import java.util.Queue

/**
 * The bound service VpnHelper drives: it holds the current VPN engine, runs the auto-connect
 * queue, keeps the foreground notification and, while connected, the traffic counters.
 */
class VpnStatusService : VpnService() {

    /**
     * Returned by onBind, so a client in the same process can call the service's methods directly.
     */
    inner class ServiceBinder : Binder() {
        val service: VpnStatusService
            get() = this@VpnStatusService
    }

    private var currentVpn: VPN? = null

    /**
     * Made on first use for the current type, or the registry's default one, so the factories
     * only need to be registered before the first connect.
     */
    var vpn: VPN
        get() = currentVpn ?: VpnFactoryRegistry.create(
            VpnStatusManager.currentType ?: VpnFactoryRegistry.defaultType
        ).also { currentVpn = it }
        set(value) {
            currentVpn = value
        }

    /**
     * Set while autoConnect works through taskQueue. A CONNECT_FAILED outside such a run does not
     * touch the queue.
     */
    var autoConnecting = false
    var taskQueue: Queue<ConnectTask>? = null

    private val mainHandler = Handler(Looper.getMainLooper())
    private var watching = false
    private var foreground = false
    private var trafficMonitor: TrafficMonitor? = null

    private val notificationManager: NotificationManager
        get() = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

    /**
     * A single listener instance, so adding it to and removing it from
     * VpnStatusManager.stateListeners match by identity.
     */
    private val stateListener = VPN.StateListener { onVpnStateChanged(it) }

    // Called on the monitor's thread: the totals since the connect and the bytes of the last poll.
    private val trafficListener = TrafficMonitor.TrafficListener { rxTotal, txTotal, rx, tx ->
        // A poll runs about every two seconds.
        val rxRate = rx / POLL_SECONDS
        val txRate = tx / POLL_SECONDS
        // Integer division by POLL_SECONDS: a poll of 5,001 received bytes gives an rxRate of
        // 2,500. The values are posted to the main thread, where onTraffic publishes them.
        mainHandler.post { onTraffic(rxTotal, txTotal, rxRate, txRate) }
    }

    override fun onCreate() {
        super.onCreate()
        // AppFilter reads the built-in blacklist from BlackListLoader.blackList.
        if (!BlackListLoader.loaded) {
            // The loaded flag keeps a recreated service from adding the same entries again, so the
            // list is filled once per process.
            BlackListLoader.blackList.addAll(BlackListLoader.loadBlackList(this))
            BlackListLoader.loaded = true
        }
    }

    /**
     * The system binds with SERVICE_INTERFACE and gets VpnService's own binder; every other bind
     * (VpnHelper's, and the one Robolectric registers) gets a ServiceBinder.
     */
    override fun onBind(intent: Intent?): IBinder? {
        if (intent?.action == SERVICE_INTERFACE) {
            return super.onBind(intent)
        }
        return ServiceBinder()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Only an explicit start with this action makes the service foreground. Without it, state
        // changes never post a notification.
        if (intent?.action == ACTION_START_SERVICE) {
            // Creating a channel whose ID already exists does not add a second channel, so this
            // can run on every start.
            notificationManager.createNotificationChannel(VpnFactoryRegistry.channelProvider.createChannel(this))
            startForeground(
                NOTIFICATION_ID,
                VpnFactoryRegistry.notificationBuilder.buildStateNotification(this, VpnStatusManager.state)
            )
            foreground = true
        }
        // START_STICKY has the system restart the service after it is killed, with a null intent,
        // which does not make it foreground again.
        return START_STICKY
    }

    override fun onDestroy() {
        // Unhooks polling and the state listener, and resets watching so that a later
        // startConnecting registers again.
        stopTrafficMonitor()
        VpnStatusManager.stateListeners.remove(stateListener)
        watching = false
        super.onDestroy()
    }

    /**
     * Makes the engine of the given type the current one. False when no factory is registered
     * for it.
     */
    fun switchVpn(type: VpnType): Boolean {
        // Checking the factory map first means VpnFactoryRegistry.create is only called for a
        // registered type.
        if (!VpnFactoryRegistry.factories.containsKey(type)) {
            return false
        }
        vpn = VpnFactoryRegistry.create(type)
        // Recorded so that, if the engine is ever cleared, the vpn getter rebuilds one of this
        // type.
        VpnStatusManager.currentType = type
        return true
    }

    /**
     * Tries the tasks in order: a CONNECT_FAILED moves on to the next one, the first CONNECTED
     * ends the run; when all fail the state stays CONNECT_FAILED.
     */
    fun autoConnect(tasks: List<ConnectTask>) {
        // Set before the first connect, so the first CONNECT_FAILED already advances the queue.
        // Callbacks left from earlier attempts are cleared.
        autoConnecting = true
        taskQueue = LinkedList(tasks)
        VpnStatusManager.callbacks.clear()
        // Starts the first connect before startConnecting hooks the state listener.
        connectNextTask()
        startConnecting()
    }

    /**
     * Watches the state of the connect that was just started, and applies the app filter and
     * the blacklist to the connection's builder.
     */
    fun startConnecting() {
        // watching keeps the add to once per service lifetime until onDestroy, so repeated
        // connects do not register duplicates.
        if (!watching) {
            VpnStatusManager.stateListeners.add(stateListener)
            watching = true
        }
        // The engines open no tunnel device, so the builder is never established.
        AppFilter(TAG).applyAppFilter(this, Builder())
    }

    // False when no task is left to try.
    private fun connectNextTask(): Boolean {
        // Skips tasks whose type has no factory. With tasks for an unregistered type A and then
        // type B, the loop drops A and connects B. Each polled task leaves the queue whether or
        // not it connected.
        while (true) {
            val task = taskQueue?.poll() ?: return false
            if (switchVpn(task.type)) {
                vpn.connect(task.connects)
                return true
            }
        }
    }

    private fun onVpnStateChanged(state: VPN.VPNState) {
        when (state) {
            VPN.VPNState.CONNECTED -> {
                autoConnecting = false
                taskQueue = null
                startTrafficMonitor()
            }

            VPN.VPNState.CONNECT_FAILED -> {
                // Acts only during an auto-connect run. A true result means the next attempt has
                // already started, and an empty queue ends the run.
                if (autoConnecting && !connectNextTask()) {
                    autoConnecting = false
                    taskQueue = null
                }
            }

            else -> {}
        }
        // Any state but CONNECTED stops polling, so the counters start again from zero on the next
        // connection.
        if (state != VPN.VPNState.CONNECTED) {
            stopTrafficMonitor()
        }
        if (foreground) {
            notificationManager.notify(
                NOTIFICATION_ID,
                VpnFactoryRegistry.notificationBuilder.buildStateNotification(this, state)
            )
        }
    }

    private fun startTrafficMonitor() {
        // A repeated CONNECTED keeps the running monitor and its totals.
        if (trafficMonitor != null) {
            return
        }
        // Observers read zeros until the first poll of the new connection arrives.
        VpnStatusManager.rxTotal = 0
        VpnStatusManager.txTotal = 0
        VpnStatusManager.rxRate = 0
        VpnStatusManager.txRate = 0
        trafficMonitor = TrafficMonitor().apply {
            // The totals count from here.
            prevRx = TrafficStats.getTotalRxBytes()
            prevTx = TrafficStats.getTotalTxBytes()
            lastRx = prevRx
            lastTx = prevTx
            listeners.add(trafficListener)
            started = true
            handler.post(pollTask)
        }
    }

    private fun stopTrafficMonitor() {
        // stopped and the listener removal keep later polls from reaching the service. quitSafely
        // lets messages already due run and then ends the thread.
        trafficMonitor?.apply {
            stopped = true
            listeners.clear()
            thread.quitSafely()
        }
        trafficMonitor = null
    }

    private fun onTraffic(rxTotal: Long, txTotal: Long, rxRate: Long, txRate: Long) {
        // A poll still queued when the connection ended is dropped.
        if (trafficMonitor == null) {
            return
        }
        // The manager's fields keep the latest values for readers that come later; the listeners
        // below get the same four values.
        VpnStatusManager.rxTotal = rxTotal
        VpnStatusManager.txTotal = txTotal
        VpnStatusManager.rxRate = rxRate
        VpnStatusManager.txRate = txRate
        for (listener in VpnStatusManager.listeners) {
            listener.onByteCountChanged(rxTotal, txTotal, rxRate, txRate)
        }
        if (foreground) {
            notificationManager.notify(
                NOTIFICATION_ID,
                VpnFactoryRegistry.notificationBuilder.buildNotification(
                    this, VpnStatusManager.state, rxTotal, txTotal, rxRate, txRate
                )
            )
        }
    }

    companion object {
        const val ACTION_START_SERVICE = "ACTION_START_SERVICE"
        private const val NOTIFICATION_ID = 1
        private const val POLL_SECONDS = 2
        private const val TAG = "VpnStatusService"
    }
}
