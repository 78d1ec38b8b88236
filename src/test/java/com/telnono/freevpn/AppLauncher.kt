/*
 * Runs the app without a device. main passes the chosen activity name to a JUnit run through a
 * system property, because the runner creates the test class and it takes no arguments. Run.launch
 * resolves the name against the manifest, registers the VPN service and launches the activity. It
 * then waits, prints the screen's texts and draws the screen into a PNG. The process exits with 0
 * only when the run passed.
 */
package com.telnono.freevpn

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import kotlin.system.exitProcess

/**
 * The start command (./start [Activity]): the back-end stand-in, then the app in Robolectric from
 * its launcher activity or the activity named; prints the texts of the screen it reaches and saves
 * its picture as target/screen-<Activity>.png.
 */
object AppLauncher {
    @JvmStatic
    fun main(args: Array<String>) {
        // An empty property selects the launcher activity.
        System.setProperty("launch.activity", args.firstOrNull() ?: "")
        // Reading backend starts the test back end in this process before the run begins.
        TestSupport.backend
        val result = JUnitCore.runClasses(Run::class.java)
        result.failures.forEach { println(it.trace) }
        // The back end is stopped explicitly because exitProcess ends the JVM straight after.
        TestSupport.backend.stop()
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    /**
     * SDK 35 and a 360 by 760 dp screen fix the layout, and native graphics mode draws real pixels
     * into the bitmap.
     */
    @RunWith(RobolectricTestRunner::class)
    @Config(sdk = [35], qualifiers = "w360dp-h760dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    class Run {
        @Test
        fun launch() {
            val app = RuntimeEnvironment.getApplication()
            TestSupport.registerVpnService(app)
            val name = System.getProperty("launch.activity").orEmpty()
            val intent = if (name.isEmpty()) {
                app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            } else {
                val activities = app.packageManager
                    .getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!
                // Matches on the simple class name, so "MainActivity" finds
                // com.telnono.freevpn.ui.vpn.MainActivity; the first match wins.
                val found = activities.firstOrNull { it.name.substringAfterLast('.') == name }
                    ?: error("no activity $name in the manifest")
                Intent().setClassName(app, found.name)
            }
            val activity = TestSupport.launch(app, intent)
            // Gives queued start-up work 2,000 ms before the screen is read.
            TestSupport.run(2_000)
            val root = activity.window.decorView
            println("Screen: ${activity.javaClass.simpleName}")
            TestSupport.texts(root).forEach { println("  $it") }
            // coerceAtLeast(1) keeps createBitmap from rejecting a zero width or height when the
            // window has no size.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            // A first draw starts the cross-fades of loaded images; the second shows them done.
            root.draw(Canvas(bitmap))
            TestSupport.run(1_000)
            root.draw(Canvas(bitmap))
            val file = File("target/screen-${activity.javaClass.simpleName}.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Picture: ${file.path}")
        }
    }
}
