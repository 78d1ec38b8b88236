/*
 * Robolectric tests of the start, finish, report, ip and home ad places, driving AdManager both
 * directly and through real screens. Most tests first wait for the start-up config to fill every
 * place's source list. They then load, expire, disable, fail or click ads and check what the
 * screens hold. AdManager, GlobalConfigManager and the preferences are shared across tests, so any
 * switch a test changes is restored in finally, and tearDown destroys every screen opened through
 * open.
 */
package com.telnono.freevpn

import android.app.Activity
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.edit
import app.ads.AdManager
import com.facebook.ads.NativeAdLayout
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.module.vpncore.base.VPN
import com.telnono.freevpn.manager.GlobalConfigManager
import com.telnono.freevpn.network.model.AdSource
import com.telnono.freevpn.network.model.Server
import com.telnono.freevpn.ui.location.LocationActivity
import com.telnono.freevpn.ui.start.PrivacyActivity
import com.telnono.freevpn.ui.vpn.MainActivity
import com.telnono.freevpn.ui.vpn.ReportActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowVpnService
import org.greenrobot.eventbus.EventBus
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.Calendar
import vpn.core.VpnStatusManager

/** Job 9: the ads of the places start, finish, report, ip and home. */
@RunWith(RobolectricTestRunner::class)
class AdsTest {
    companion object {
        /**
         * Reading TestSupport.backend here brings up the test back end before the first test of
         * the class.
         */
        @JvmStatic @BeforeClass fun backend() { TestSupport.backend }
    }

    /**
     * Holds every controller created by open, so tearDown can destroy it. Screens started through
     * TestSupport.launch are not added to this list.
     */
    private val screens = mutableListOf<ActivityController<out Activity>>()

    /** Destroyed screens leave EventBus, so no screen of this test takes a later test's ad. */
    @After fun tearDown() {
        screens.forEach { it.destroy() }
        TestSupport.tearDown()
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = get<SharedPreferences>(SharedPreferences::class.java)
    /**
     * A server at the loopback address with empty port lists, ping 0 and selected set. The report
     * screen receives it as its currentServer extra.
     */
    private val server = Server("127.0.0.1", "", "US", "United States", "Chicago", "US", "", "", 0, 0f, true)

    /** The start-up tasks sort the config's sources into every place. */
    private fun configApplied() = assertTrue(TestSupport.waitFor {
        // This holds only once the config request's analytics event has been logged and all five
        // places have at least one source. waitFor polls it, and the assertion fails if it never
        // holds.
        FirebaseAnalytics.events.any { it.name == "Obtain_set_request" } && listOf(AdManager.startSources, AdManager.finishSources, AdManager.reportSources, AdManager.ipSources, AdManager.homeSources).all { it.isNotEmpty() }
    })

    /**
     * Runs every task queued on the main looper, so posted loads and UI updates finish before the
     * next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * setup takes the activity through create, start and resume until it is visible.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent = Intent(app, type)) = Robolectric.buildActivity(type, intent).setup().also { screens += it }

    private fun report() = open(ReportActivity::class.java, Intent(app, ReportActivity::class.java).putExtra("currentServer", server))

    /**
     * The window's content frame holds the screen's layout as its first child; a full-screen ad
     * shown on top adds a second.
     */
    private fun content(activity: Activity) = activity.findViewById<ViewGroup>(android.R.id.content)!!

    /** A finger's tap at the middle of [view], as the screen hands it to the views on top. */
    private fun tap(activity: Activity, view: View) {
        // Window coordinates make the event land where the view is drawn, underneath anything laid
        // over it.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Dispatching at the decor view lets whatever view is topmost at that point take the
            // touch. The down and up events share one timestamp.
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
        }
        idle()
    }

    @Test fun afterThePrivacyScreenTheSplashPreloadsEveryPlaceThenMainShowsTheHomeBannerAndTheStartAdUntilATapClosesIt() {
        // A null prepare result means VPN consent is already granted, so the later connect shows
        // no dialog.
        ShadowVpnService.setPrepareResult(null)
        TestSupport.registerVpnService(app)
        // On this first run the launcher intent opens the privacy screen. The activity started by
        // agreeing is then launched, and that run is expected to end on the main screen.
        val privacy = TestSupport.launch(app, app.packageManager.getLaunchIntentForPackage(app.packageName)!!) as PrivacyActivity
        privacy.binding.agreeText.performClick()
        val main = TestSupport.launch(app, shadowOf(app).nextStartedActivity) as MainActivity
        // home: the banner (weight 20) before the native ad; start: the interstitial over the screen
        assertTrue(main.binding.adView.getChildAt(0) is AdView)
        // The content frame holds two children: the main layout and the start interstitial over
        // it.
        assertEquals(2, content(main).childCount)
        // Every place has been preloaded by the time main shows.
        assertEquals(setOf("start", "finish", "report", "ip", "home"), AdManager.loadedAds.keys)
        // The first tap on Connect lands on the ad and only closes it; the next one connects.
        tap(main, main.binding.connectView)
        assertEquals(1, content(main).childCount)
        // The state is still not connected, because the first touch went to the ad.
        assertEquals(VPN.VPNState.NOT_CONNECTED, VpnStatusManager.state)
        tap(main, main.binding.connectView)
        assertTrue(TestSupport.waitFor { VpnStatusManager.state == VPN.VPNState.CONNECTED })
        // main was launched outside open, so tearDown does not destroy it; unregistering it keeps
        // it from receiving later tests' events.
        EventBus.getDefault().unregister(main)
    }

    @Test fun aFailedLoadMovesToTheNextSourceOfEachTypeAndStopsAtTheLast() {
        configApplied()
        // ip: the first source by weight has no unit id; the location screen gets the next one
        AdManager.loadNextForPlace("ip", true)
        idle()
        // After the failed first load, the ip index has moved on to 1.
        assertEquals(1, AdManager.ipIndex)
        val location = open(LocationActivity::class.java).get()
        assertTrue(location.binding.adView.getChildAt(0) is UnifiedNativeAdView)
        // For each type, two sources with empty ids come first and one with an id comes last; the
        // load is expected to walk down to the last one.
        for (type in listOf("ban", "int", "nav", "fbnav")) {
            AdManager.loadedAds.clear()
            AdManager.homeSources.clear()
            AdManager.homeSources += listOf(AdSource(0, "", 9, type), AdSource(0, "", 8, type), AdSource(0, "next-$type", 7, type))
            AdManager.loadNextForPlace("home", true)
            idle()
            // The type is passed as the assertion message, so a failure names the type that broke.
            assertEquals(type, "next-$type", AdManager.loadedAds["home"]?.adId)
            // Blanking the last id makes every source fail: the index stops at 2, the last source,
            // and nothing is stored.
            AdManager.homeSources[2].placeId = ""
            AdManager.loadedAds.clear()
            AdManager.loadNextForPlace("home", true)
            idle()
            assertEquals(type, 2, AdManager.homeIndex)
            assertNull(type, AdManager.loadedAds["home"])
        }
    }

    @Test fun anExpiredAdIsGoneAndTheNextIsLoaded() {
        configApplied()
        AdManager.loadNextForPlace("report", true)
        idle()
        val fresh = AdManager.loadedAds["report"]!!
        // Back-dates the stored ad by validMinutes plus 1 ms, for example 3,600,001 ms before now
        // when validMinutes is 60, which makes it just expired.
        AdManager.loadedAds["report"] = fresh.copy(loadTime = System.currentTimeMillis() - fresh.validMinutes * 60_000L - 1)
        assertEquals(0, report().get().binding.adView.childCount)
        idle()
        // A later loadTime shows that a fresh ad replaced the expired one once the queued load
        // ran.
        assertTrue(AdManager.loadedAds["report"]!!.loadTime > fresh.loadTime)
        // A place shown before any ad loaded shows nothing and loads one for next time.
        AdManager.loadedAds.clear()
        assertEquals(0, report().get().binding.adView.childCount)
        idle()
        assertTrue(AdManager.loadedAds["report"] != null)
    }

    @Test fun aDisabledPlaceLoadsAndShowsNothing() {
        configApplied()
        AdManager.loadNextForPlace("report", true)
        idle()
        // reportEnabled is global, so the finally block sets it back for later tests.
        AdManager.reportEnabled = false
        try {
            assertEquals(0, report().get().binding.adView.childCount)
            AdManager.loadedAds.clear()
            AdManager.loadNextForPlace("report", true)
            idle()
            assertNull(AdManager.loadedAds["report"])
        } finally {
            AdManager.reportEnabled = true
        }
    }

    @Test fun nativeFullScreenAdsCloseByTheirCloseIcon() {
        configApplied()
        val main = open(MainActivity::class.java).get()
        // Each native type has its own close control, and the newest child of the content frame is
        // the ad being shown.
        for ((type, close) in listOf("nav" to R.id.iv_ad_close, "fbnav" to R.id.iv_ad_close_fb)) {
            AdManager.startSources.clear()
            // A single source of this type replaces the start list, so the load can only choose
            // it.
            AdManager.startSources += AdSource(24, "start-$type", 1, type)
            AdManager.loadNextForPlace("start", true)
            idle()
            AdManager.showAd("start")
            idle()
            val shown = content(main).getChildAt(content(main).childCount - 1)
            assertTrue(type, shown is UnifiedNativeAdView || shown is NativeAdLayout)
            shown.findViewById<android.view.View>(close)!!.performClick()
            // After the close, only the main layout remains.
            assertEquals(type, 1, content(main).childCount)
        }
    }

    @Test fun nativeAdClicksAreCappedPerDay() {
        configApplied()
        // The daily cap comes from the config, and the loop clicks exactly that many times.
        val limit = GlobalConfigManager.navAdClickLimit
        AdManager.loadNextForPlace("report", true)
        idle()
        val screen = report()
        repeat(limit) {
            val ad = screen.get().binding.adView.getChildAt(0)
            assertTrue(ad is UnifiedNativeAdView)
            ad.performClick()
            idle()
            // Cycling the lifecycle makes the screen fill its ad place again, which picks up the
            // click count just stored.
            screen.pause().stop().restart().resume()
        }
        assertEquals(limit, prefs.getInt("click_times", 0))
        // At the cap, the place shows nothing.
        assertEquals(0, screen.get().binding.adView.childCount)
        GlobalConfigManager.navAdClickLimit = 0 // no cap
        try {
            screen.pause().stop().restart().resume()
            // With the cap lifted, the same stored count allows the ad to show again.
            assertTrue(screen.get().binding.adView.getChildAt(0) is UnifiedNativeAdView)
            idle()
        } finally {
            GlobalConfigManager.navAdClickLimit = limit
        }
        // a new day, though less than 24 hours later: the last click was yesterday at 23:59:59.999
        val today = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }
        // One millisecond before today's midnight counts as yesterday.
        prefs.edit { putLong("click_last_time", today.timeInMillis - 1) }
        screen.pause().stop().restart().resume()
        screen.get().binding.adView.getChildAt(0).performClick()
        // The count restarts at 1 because the calendar day changed, even though 24 hours have not
        // passed.
        assertEquals(1, prefs.getInt("click_times", 0))
    }
}
