/*
 * Builds the VPN service's notification channel and its notifications. createChannel makes the one
 * low-importance channel that every notification here uses. buildStateNotification and
 * buildNotification both start from the shared builder, and the second adds a traffic line. A
 * fresh notification is built on every update, and setOnlyAlertOnce keeps those updates from
 * alerting again.
 */
package com.module.vpncore.impl

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.module.vpncore.base.VPN
import com.telnono.freevpn.R
import vpn.core.VpnFactoryRegistry
import vpn.stats.TrafficMonitor
import vpn.type.notify.NotificationBuilder
import vpn.type.notify.NotificationChannelProvider

/**
 * The service's notification: the state as its title and, while connected, the traffic totals
 * and rates as its text. A tap opens VpnFactoryRegistry.activityClass.
 */
object DefaultNotificationFactory : NotificationBuilder, NotificationChannelProvider {

    private const val CHANNEL_ID = "vpn_status"

    /**
     * Must be set to a drawable before the first notification is built, since the builder uses it
     * as the small icon.
     */
    var notificationIcon: Int = 0

    override fun createChannel(context: Context?): NotificationChannel {
        // Without a context, the channel ID doubles as the channel's visible name.
        val name = if (context == null) CHANNEL_ID else getChannelName(context)
        // IMPORTANCE_LOW shows the notification without making a sound.
        return NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW)
    }

    override fun getChannelName(context: Context): String =
        context.getString(R.string.vpn_notification_channel)

    override fun buildStateNotification(context: Context, state: VPN.VPNState): Notification =
        builder(context, state).build()

    override fun buildNotification(
        context: Context,
        state: VPN.VPNState,
        rxTotal: Long,
        txTotal: Long,
        rxRate: Long,
        txRate: Long
    ): Notification {
        val r = context.resources
        // Totals in bytes, rates in bits per second.
        val text = context.getString(
            R.string.vpn_notification_traffic,
            TrafficMonitor.formatTraffic(rxTotal, false, r),
            TrafficMonitor.formatTraffic(rxRate, true, r),
            TrafficMonitor.formatTraffic(txTotal, false, r),
            TrafficMonitor.formatTraffic(txRate, true, r)
        )
        return builder(context, state).setContentText(text).build()
    }

    /**
     * Ongoing, so the user cannot swipe the notification away; every notification shares this
     * title and tap target.
     */
    private fun builder(context: Context, state: VPN.VPNState): NotificationCompat.Builder =
        NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(notificationIcon)
            .setContentTitle(context.getString(stateText(state)))
            .setContentIntent(VpnFactoryRegistry.createContentIntent(context))
            .setOngoing(true)
            .setOnlyAlertOnce(true)

    /**
     * The when covers every VPNState, so adding a state will not compile until it gets a title
     * here.
     */
    private fun stateText(state: VPN.VPNState): Int = when (state) {
        VPN.VPNState.CONNECTED -> R.string.connected
        VPN.VPNState.CONNECTING -> R.string.connecting
        VPN.VPNState.CONNECT_FAILED -> R.string.connect_fail
        VPN.VPNState.DISCONNECTING -> R.string.vpn_disconnecting
        VPN.VPNState.NOT_CONNECTED -> R.string.vpn_not_connected
    }
}
