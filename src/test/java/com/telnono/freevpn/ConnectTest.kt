/*
 * Robolectric tests of the main screen's connection flow against the test back end, which answers
 * the app's requests and serves the VPN ports. main registers the VPN service, waits for start-up
 * to finish, then builds MainActivity. The helpers read the status text, the per-port probe
 * results held in VpnStatusManager, the report screens started and the uploaded reports. Servers
 * are changed through the same result the server list returns. The tests cover connect types,
 * fallbacks, failures, cancelling, consent, limits and the notification.
 */
package com.telnono.freevpn

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.*
import android.net.*
import android.os.IInterface
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.ads.AdManager
import app.dialog.*
import com.google.gson.JsonParser
import com.telnono.freevpn.TestSupport.run
import com.telnono.freevpn.TestSupport.waitFor
import com.module.ikev2.Ikev2
import com.module.openvpn.OpenVpn
import com.module.vpncore.VpnStatusService
import com.module.vpncore.base.VPN.VPNState.*
import com.telnono.freevpn.manager.*
import com.telnono.freevpn.network.model.Server
import com.telnono.freevpn.ui.server.ServerActivity
import com.telnono.freevpn.ui.setting.SettingActivity
import com.telnono.freevpn.ui.vpn.*
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.*
import vpn.core.VpnStatusManager
import vpn.permission.VpnPermissionFragment
import vpn.stats.BlackListLoader
import java.lang.reflect.Proxy
import java.net.*
import java.time.Duration

/** Jobs 3 and 4: the main screen's types and icons; connect and disconnect through the VPN service. */
@RunWith(RobolectricTestRunner::class)
class ConnectTest {
    companion object {
        /**
         * Reading TestSupport.backend brings the test back end up before any test here.
         */
        @JvmStatic @BeforeClass fun backend() { TestSupport.backend }
    }

    @After fun tearDown() = TestSupport.tearDown()

    private val app get() = RuntimeEnvironment.getApplication()
    private val backend get() = TestSupport.backend
    private lateinit var service: VpnStatusService
    private lateinit var screen: ActivityController<MainActivity>
    private lateinit var a: MainActivity
    private val b get() = a.binding
    private val vm get() = a.viewModel
    private val status get() = b.connectStatusText.text.toString()

    /** The main screen, once the start-up has chosen a server and applied the config. */
    private fun main(consent: Boolean = true, before: () -> Unit = {}) {
        // A null prepare result tells the app that VPN consent is already given; without it,
        // connecting has to ask.
        if (consent) ShadowVpnService.setPrepareResult(null)
        service = TestSupport.registerVpnService(app)
        // The screen is built only once pings have been uploaded, the finish sources are filled
        // and the country code is known.
        assertTrue(waitFor { backend.pings().isNotEmpty() && AdManager.finishSources.isNotEmpty() && MainViewModel.countryCode != "" })
        // before runs after start-up but ahead of the screen, so any change it makes is in place
        // when the activity is created.
        before()
        screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        a = screen.get()
    }

    private fun str(id: Int) = app.getString(id)
    private fun shows(text: Int) = waitFor { status == str(text) }
    /**
     * Taps connect and waits for the status to read the given text, which defaults to connected.
     */
    private fun connect(text: Int = R.string.connected): Boolean { b.connectView.performClick(); return shows(text) }
    private fun toast() = ShadowToast.getTextOfLatestToast()
    /**
     * Gives one entry per probe, in the order tried, as port:1 on success and port:0 on failure.
     * For example, a failed port 1 followed by a working 18445 gives [1:0, 18445:1].
     */
    private fun ports() = VpnStatusManager.callbacks.map { "${it.port}:${if (it.isFailed) 0 else 1}" }
    /**
     * Drains the started-activity queue, so each call returns only the report screens started
     * since the previous call.
     */
    private fun reports() = generateSequence { shadowOf(app).nextStartedActivity }.filter { it.component?.className == ReportActivity::class.java.name }.toList()
    /** Whether a connection report with these ports tried reaches the back end. */
    private fun uploaded(ports: List<String>) = waitFor {
        // Rebuilds each uploaded report's portsInfo in the same port:status form as ports(), so
        // the two can be compared directly.
        backend.reports().any { r ->
            JsonParser.parseString(r).asJsonObject["currentServer"].asJsonObject["portsInfo"].asJsonArray
                .map { it.asJsonObject.run { "${get("port").asString}:${get("status").asInt}" } } == ports
        }
    }

    /** The server list's answer, as ServerActivity gives it. */
    private fun pick(s: Server) {
        b.serverLayout.performClick()
        // Answers the request the tap started with RESULT_OK and the server under change_server.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("change_server", s))
    }

    @Test fun iconsOpenSettingsFeedbackMailAndTheServerList() {
        main()
        val mail = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + str(R.string.email_address)))
        // Gives the ACTION_SENDTO mail intent an app to resolve to.
        shadowOf(app.packageManager).addResolveInfoForIntent(mail, ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "mail"; name = "Mail"; applicationInfo = ApplicationInfo() } })
        b.run { settingIcon.performClick(); feedbackIcon.performClick(); serverLayout.performClick() }
        val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className ?: it.action }
        // The three started screens are compared as a set, so their order does not matter.
        assertEquals(setOf(SettingActivity::class.java.name, Intent.ACTION_SENDTO, ServerActivity::class.java.name), started.toSet())
    }

    @Test fun aLabelPicksItsTypeAndASwitchWhileConnectedReconnects() {
        main()
        val labels = b.run { listOf(autoText, ikev2Text, udpText, tcpText) }
        labels.forEachIndexed { i, label ->
            label.performClick()
            // Label order follows ConnectType order, so the i-th label selects the i-th value.
            assertEquals(ConnectType.values()[i], vm.connectType.value)
            // Only the tapped label turns dark gray 0x3F3F3F and the rest become 0x999999; the
            // mask drops the alpha byte.
            assertEquals(labels.map { if (it === label) 0x3F3F3F else 0x999999 }, labels.map { it.currentTextColor and 0xFFFFFF })
        }
        assertTrue(connect())
        assertEquals(OpenVpn, VpnStatusManager.currentType)
        b.ikev2Text.performClick()
        assertEquals(str(R.string.change_connect_type_toast), toast())
        assertTrue(waitFor { VpnStatusManager.currentType == Ikev2 && status == str(R.string.connected) })
    }

    @Test fun autoConnectReportsAndUploadsThePortsWithTheBlacklistApplied() {
        val asked = mutableListOf<Any>()
        main {
            // A package manager that knows every app and notes those given to the VPN builder.
            val ipm = Class.forName("android.content.pm.IPackageManager")
            // The proxy answers getApplicationInfo with an empty info and records the package
            // asked for. hashCode is answered so the proxy can be used as a map key, and every
            // other call returns null.
            val pm = Proxy.newProxyInstance(ipm.classLoader, arrayOf(ipm)) { p, m, args ->
                when (m.name) { "getApplicationInfo" -> ApplicationInfo().also { asked += args[0] }; "hashCode" -> System.identityHashCode(p); else -> null }
            }
            // After this, package-manager lookups go through the proxy.
            ShadowServiceManager.addBinderService("package", ipm as Class<IInterface>, pm as IInterface)
        }
        AdManager.loadNextForPlace("finish", true)
        assertTrue(waitFor { AdManager.loadedAds["finish"] != null })
        val ad = AdManager.loadedAds["finish"]
        val server = vm.selectedServer.value!!
        assertTrue(connect())
        // Exactly one report screen opens, carrying the selected server.
        assertEquals(server, reports().single().getSerializableExtra("currentServer"))
        assertNotSame(ad, AdManager.loadedAds["finish"]) // shown, and the next one loaded
        assertTrue(vm.connectJob!!.isActive)
        // Takes the first tcp port in oports, for example 8443 from "tcp:8443,udp:53". That port
        // is expected to be the only one tried, and to succeed.
        val tcp = server.oports!!.split(",").first { it.startsWith("tcp:") }.substring(4)
        assertTrue(uploaded(listOf("$tcp:1")))
        // Every blacklisted package was looked up, and no other.
        assertEquals(BlackListLoader.loadBlackList(app).toSet(), asked.toSet())
    }

    @Test fun autoFallsBackToTheNextTaskAndATypeTriesEachPort() {
        main()
        // Port 1 never answers. Expected trace: the first task's tcp:1 fails, then the IKEv2
        // task's udp:1 fails and its udp:18445 connects.
        pick(vm.selectedServer.value!!.copy(oports = "tcp:1,udp:1", tports = "udp:1,udp:18445"))
        assertTrue(shows(R.string.connected))
        assertEquals(Ikev2, VpnStatusManager.currentType)
        assertEquals(listOf("1:0", "1:0", "18445:1"), ports())
        assertTrue(uploaded(ports()))
        // Tapping while connected disconnects, and that session adds a second report.
        assertTrue(connect(R.string.connect))
        assertEquals(2, reports().size)
        b.ikev2Text.performClick()
        assertTrue(connect())
        // With IKEv2 chosen, only its ports are tried, in order: 1 fails and 18445 connects.
        assertEquals(listOf("1:0", "18445:1"), ports())
    }

    @Test fun whenNoPortAnswersEveryTaskFailsAndNoReportOpens() {
        main()
        backend.stopVpnPorts()
        b.connectView.performClick()
        // With the ports down, three probes are expected, matching the auto run's three attempts
        // above.
        assertTrue(waitFor { ports().size == 3 && status == str(R.string.connect_fail) })
        assertEquals(CONNECT_FAILED, VpnStatusManager.state)
        assertTrue(ports().all { it.endsWith(":0") })
        assertTrue(reports().isEmpty())
    }

    /**
     * A bound UDP socket that never answers keeps the IKEv2 probe connecting until the test
     * replies by hand; use closes it at the end.
     */
    @Test fun aTapWhileConnectingAsksFirstAndLeavingCancels() = DatagramSocket(0, InetAddress.getLoopbackAddress()).use { silent ->
        main()
        b.ikev2Text.performClick()
        pick(vm.selectedServer.value!!.copy(tports = "udp:${silent.localPort}"))
        assertTrue(shows(R.string.connecting))
        b.connectView.performClick()
        val dialog = ShadowDialog.getLatestDialog() as CommonDialog
        assertTrue(dialog.isShowing)
        // Cancel dismisses the dialog and leaves the attempt running.
        dialog.binding.tvCancel.performClick()
        run(300)
        assertFalse(dialog.isShowing)
        assertEquals(CONNECTING, VpnStatusManager.state)
        b.connectView.performClick()
        // Confirm stops the attempt; the single report counted next was started by this stop.
        dialog.binding.tvConfirm.performClick()
        assertTrue(shows(R.string.connect))
        assertFalse(dialog.isShowing)
        assertEquals(1, reports().size)
        // A new attempt is left connecting, and pausing and stopping the screen is expected to
        // cancel it.
        assertTrue(connect(R.string.connecting))
        screen.pause().stop()
        assertTrue(waitFor { VpnStatusManager.state == NOT_CONNECTED })
        // The cancelled probes are answered late: they record and connect nothing.
        repeat(2) { DatagramPacket(ByteArray(64), 64).let { p -> silent.receive(p); silent.send(p) } }
        run(500)
        assertEquals(NOT_CONNECTED, VpnStatusManager.state)
        assertEquals(listOf<String>(), ports())
    }

    @Test fun theNotificationShowsTrafficAndTheUsageLimitDisconnects() {
        main()
        assertTrue(connect())
        // Android starts the service as ServiceBindHolder asks.
        service.onStartCommand(generateSequence { shadowOf(app).nextStartedService }.first { it.action != null }, 0, 1)
        fun shown(key: String) = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1).extras.getCharSequence(key).toString()
        assertEquals(str(R.string.connected), shadowOf(service).lastForegroundNotification.extras.getCharSequence("android.title"))
        val rx = TrafficStats.getTotalRxBytes().toInt()
        // 768 shl 20 is 768 MiB in bytes (805,306,368), which the notification is expected to show
        // as 768.0 MB.
        ShadowTrafficStats.setTotalRxBytes(rx + (768 shl 20))
        assertTrue(waitFor { shown("android.text").startsWith("↓ 768.0 MB") })
        assertEquals(CONNECTED, VpnStatusManager.state)
        // Received and sent together reach maxUsageFlow GiB.
        ShadowTrafficStats.setTotalRxBytes(rx + (GlobalConfigManager.maxUsageFlow * 1024 - 512 shl 20))
        ShadowTrafficStats.setTotalTxBytes(TrafficStats.getTotalTxBytes().toInt() + (512 shl 20))
        assertTrue(waitFor { VpnStatusManager.state == NOT_CONNECTED })
    }

    @Test fun theTimeLimitDisconnects() {
        main()
        assertTrue(connect())
        val looper = shadowOf(Looper.getMainLooper())
        // Ten seconds before maxConnectDuration minutes the session is still up; the next 10 s
        // reach the limit.
        looper.idleFor(Duration.ofMinutes(GlobalConfigManager.maxConnectDuration.toLong()).minusSeconds(10))
        assertEquals(CONNECTED, VpnStatusManager.state)
        looper.idleFor(Duration.ofSeconds(10))
        assertTrue(shows(R.string.connect))
    }

    @Test fun theConnectWaitsForVpnConsentAndStopsWhenRefused() {
        main(consent = false)
        b.connectView.performClick()
        // Without consent, the tap adds the permission fragment, which starts the consent request.
        assertTrue(a.supportFragmentManager.fragments.any { it is VpnPermissionFragment })
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        run(500)
        assertEquals(NOT_CONNECTED, VpnStatusManager.state)
        b.connectView.performClick()
        ShadowVpnService.setPrepareResult(null)
        // The second request is granted, and prepare now returns null as well.
        shadowOf(a).receiveResult(shadowOf(a).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        assertTrue(shows(R.string.connected))
    }

    @Test fun withoutNetworkOrServerOrInChinaNothingConnects() {
        // An empty selected-server LiveData at start-up means the early taps find no server.
        main { VpsDataManager.selectedServer = MutableLiveData() }
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // A connected network, set after the first tap has found none.
        val network = ShadowNetworkInfo.newInstance(null, 1, 0, true, NetworkInfo.State.CONNECTED)
        cm.setActiveNetworkInfo(null)
        b.connectView.performClick()
        assertEquals(str(R.string.no_net), toast())
        cm.setActiveNetworkInfo(network)
        b.connectView.performClick()
        assertEquals(str(R.string.server_not_responding), toast())
        // The country check needs a server to be present, so the test waits for one.
        assertTrue(waitFor { vm.selectedServer.value != null })
        // With the country code CN, the tap opens a LimitDialog instead of connecting.
        MainViewModel.countryCode = "CN"
        b.connectView.performClick()
        assertTrue(ShadowDialog.getLatestDialog() is LimitDialog)
        run(500)
        assertEquals(NOT_CONNECTED, VpnStatusManager.state)
    }
}
