package com.telnono.freevpn

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.module.vpncore.VpnStatusService
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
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
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (condition()) return true
            Thread.sleep(20)
        }
        return condition()
    }

    /** Lets the app run for [millis] of clock time. */
    fun run(millis: Long) = waitFor(millis) { false }

    /** Robolectric creates no bound service: register the real one for its bind intent. */
    fun registerVpnService(app: Application): VpnStatusService {
        val intent = Intent(app, VpnStatusService::class.java)
        val service = Robolectric.buildService(VpnStatusService::class.java, intent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName(app, VpnStatusService::class.java), service.onBind(intent)
        )
        return service
    }

    /**
     * Starts [intent]'s activity, then each activity it starts in turn, until none starts for
     * [settleMs]; gives the last one that is not finishing (the screen the user sees).
     */
    fun launch(app: Application, intent: Intent, settleMs: Long = 8_000): Activity {
        val started = mutableListOf(start(intent))
        while (true) {
            var next: Intent? = null
            waitFor(settleMs) {
                next = shadowOf(app).nextStartedActivity
                next?.component != null
            }
            started += start(next?.takeIf { it.component != null } ?: break)
        }
        return started.last { !it.isFinishing }
    }

    private fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The texts of the visible text views under [view], in layout order. */
    fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Koin's global context outlives Robolectric's application: stop it after each test. */
    fun tearDown() {
        stopKoin()
        backend.reset()
    }
}
