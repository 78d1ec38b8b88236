/*
 * Launches the app from its launcher intent through `TestSupport.launch` and checks which activity
 * it lands on: the privacy screen on first run, or the main screen once "privacy_opened" is true.
 */
package com.telnono.freevpn

import android.content.SharedPreferences
import androidx.core.content.edit
import com.telnono.freevpn.ui.start.PrivacyActivity
import com.telnono.freevpn.ui.vpn.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 1: the start from the launcher. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestSupport.backend }
    }

    @After fun tearDown() = TestSupport.tearDown()

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The package manager's launcher intent for this app. `!!` fails if no launcher activity is
     * declared.
     */
    private fun launcher() = TestSupport.launch(app, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)

    @Test fun firstRunReachesThePrivacyScreen() {
        assertEquals(PrivacyActivity::class.java, launcher().javaClass)
    }

    @Test fun withPrivacyAgreedTheSplashOpensTheMainScreen() {
        // Sets the flag that agreeing on the privacy screen stores, before launching.
        get<SharedPreferences>(SharedPreferences::class.java).edit { putBoolean("privacy_opened", true) }
        assertEquals(MainActivity::class.java, launcher().javaClass)
    }
}
