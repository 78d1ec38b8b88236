/*
 * Helpers shared by the Robolectric tests and the launcher: a single back end for the whole run, a
 * loop that advances the paused main looper until a condition holds, activity launching that
 * follows the intents each screen starts, and a binding of the real VpnStatusService. Tests call
 * waitFor or run to let queued work and network answers land, and tearDown from @After. tearDown
 * destroys the service that registerVpnService stored, resets the back end and empties the app's
 * singletons and EventBus subscribers, because all of them outlive each test's application.
 */
package com.telnono.freevpn

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.IInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.module.vpncore.VpnStatusService
import org.greenrobot.eventbus.EventBus
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import app.ads.AdManager
import app.core.AppScope
import kotlinx.coroutines.cancelChildren
import com.google.firebase.analytics.FirebaseAnalytics
import com.module.vpncore.base.VPN
import com.telnono.freevpn.ui.vpn.MainViewModel
import vpn.core.VpnStatusManager
import java.time.Duration

/**
 * Shared by the tests and the launcher: the back-end stand-in, the bound VPN service as Android
 * would give it, and running the app from one activity to the screen it reaches.
 */
object TestSupport {

    /** One back end for the whole run, on the address of the string resource api_base_url. */
    val backend: BackendServer by lazy { BackendServer().start() }

    /** Runs the main looper in steps of clock time until [condition] holds or [timeoutMs] passes. */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean): Boolean {
        // Wall-clock deadline: idleFor moves the looper's own clock 100 ms per round while only
        // about 20 ms of real sleep passes, so the looper's clock can run ahead of the real one.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return true
            // The real sleep gives background threads such as network calls time to deliver.
            Thread.sleep(20)
        }
        // One last check, so a condition that came true during the final sleep still counts.
        return condition()
    }

    /** Lets the app run for [millis] of clock time. */
    fun run(millis: Long) = waitFor(millis) { false }

    /**
     * Robolectric creates no bound service: register the real one for its bind intent. It also
     * lacks the "package" system service that VpnService.Builder asks when the app filter applies.
     */
    fun registerVpnService(app: Application): VpnStatusService {
        // IPackageManager is a hidden interface, so it is looked up by name.
        val ipm = Class.forName("android.content.pm.IPackageManager")
        // The proxy answers hashCode with its identity and equals with false; every other method
        // answers null.
        val pm = java.lang.reflect.Proxy.newProxyInstance(ipm.classLoader, arrayOf(ipm)) { p, m, _ ->
            when (m.name) { "hashCode" -> System.identityHashCode(p); "equals" -> false; else -> null }
        }
        @Suppress("UNCHECKED_CAST")
        ShadowServiceManager.addBinderService("package", ipm as Class<IInterface>, pm as IInterface)
        val intent = Intent(app, VpnStatusService::class.java)
        // The real service, created so its onCreate has run.
        val service = Robolectric.buildService(VpnStatusService::class.java, intent).create().get()
        // Maps the bind intent to the service's binder, so a bindService for that intent gets this
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(app, VpnStatusService::class.java), service.onBind(intent)
        )
        // Kept so tearDown can destroy it.
        this.service = service
        return service
    }

    private var service: VpnStatusService? = null

    /**
     * Starts [intent]'s activity, then each activity it starts in turn, until none starts for
     * [settleMs]; gives the last one that is not finishing (the screen the user sees).
     */
    fun launch(app: Application, intent: Intent, settleMs: Long = 8_000): Activity {
        val started = mutableListOf(start(intent))
        while (true) {
            var next: Intent? = null
            // nextStartedActivity removes each intent it gives, so an intent without a component
            // is dropped and the next one is tried in a later round.
            waitFor(settleMs) {
                next = shadowOf(app).nextStartedActivity
                next?.component != null
            }
            // The loop ends once settleMs passes with no explicit intent started.
            started += start(next?.takeIf { it.component != null } ?: break)
        }
        // Skips screens that finished themselves after starting the next one; if every one is
        // finishing, last throws NoSuchElementException.
        return started.last { !it.isFinishing }
    }

    private fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // setup drives the activity through create, start, resume and visible.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The texts of the visible text views under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        // A hidden or gone view hides its whole subtree.
        view.visibility != View.VISIBLE -> emptyList()
        // Blank texts are left out.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Koin's global context and the app's objects outlive Robolectric's application: stop and
     * empty them after each test.
     */
    fun tearDown() {
        // Koin stops first, so nothing after this point resolves objects from the old context.
        stopKoin()
        // The start-up work of this test's app would still run into the next test.
        AppScope.scope.coroutineContext.cancelChildren()
        service?.onDestroy()
        service = null
        backend.reset()
        backend.startVpnPorts()
        VpnStatusManager.state = VPN.VPNState.NOT_CONNECTED
        VpnStatusManager.stateListeners.clear()
        VpnStatusManager.listeners.clear()
        VpnStatusManager.callbacks.clear()
        MainViewModel.isConnected = false
        MainViewModel.countryCode = ""
        AdManager.loadedAds.clear()
        // The source lists are cleared in place, not replaced.
        listOf(AdManager.startSources, AdManager.finishSources, AdManager.reportSources, AdManager.ipSources, AdManager.homeSources).forEach { it.clear() }
        AdManager.startIndex = 0; AdManager.finishIndex = 0; AdManager.reportIndex = 0; AdManager.ipIndex = 0; AdManager.homeIndex = 0
        FirebaseAnalytics.events.clear()
        // Screens a test leaves alive would still hear the next test's events (ads, refresh).
        val bus = EventBus.getDefault()
        (EventBus::class.java.getDeclaredField("typesBySubscriber").apply { isAccessible = true }.get(bus) as Map<*, *>)
            .keys.toList().forEach { bus.unregister(it) }
    }
}
