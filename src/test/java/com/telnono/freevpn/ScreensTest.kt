/*
 * Drives the app's screens under Robolectric against the shared test backend and checks what each
 * user action starts. The screens covered are the privacy screen, the splash shown on return from
 * background, the rating screen, the settings rows, the FAQ, the about page and the IP location
 * screen. Each test builds an activity, clicks its views, then moves time on: `idle` advances the
 * main looper, and `TestSupport.waitFor` is used where the work finishes on its own. The test then
 * reads the next started intent from the application shadow. SharedPreferences, `MainViewModel`
 * and `AdManager` are process-wide state, so tests set what they rely on and restore switches they
 * change.
 */
package com.telnono.freevpn

import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Looper
import android.text.Spanned
import android.view.View
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import androidx.core.content.edit
import app.ads.AdManager
import app.privacy.PrivacySpan
import com.telnono.freevpn.manager.GlobalConfigManager
import com.telnono.freevpn.network.model.Server
import com.telnono.freevpn.ui.location.LocationActivity
import com.telnono.freevpn.ui.setting.AboutActivity
import com.telnono.freevpn.ui.setting.FaqActivity
import com.telnono.freevpn.ui.setting.SettingActivity
import com.telnono.freevpn.ui.start.PrivacyActivity
import com.telnono.freevpn.ui.start.SplashActivity
import com.telnono.freevpn.ui.vpn.MainActivity
import com.telnono.freevpn.ui.vpn.MainViewModel
import com.telnono.freevpn.ui.vpn.ReportActivity
import org.junit.After
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** Jobs 1 (privacy, return from background), 6 (report), 7 (settings, FAQ, about), 8 (IP location). */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    companion object {
        /**
         * Reads `TestSupport.backend` once before this class's tests, so whatever that access sets
         * up exists before the first activity is built.
         */
        @JvmStatic @BeforeClass fun backend() { TestSupport.backend }
        /**
         * The URL the privacy link and the settings privacy row must open. Tests register a viewer
         * for exactly this URL.
         */
        const val POLICY = "http://www.app-site.example/assets/Privacy%20Policy.html"
    }

    @After fun tearDown() = TestSupport.tearDown()

    /**
     * Getters, not stored values, so every use reads the current application and the current Koin
     * SharedPreferences instance.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = get<SharedPreferences>(SharedPreferences::class.java)
    /**
     * Expected data of the intent started by four or more stars, built from the running package
     * name.
     */
    private val store get() = "market://details?id=${app.packageName}"
    /**
     * Expected data for three or fewer stars and for the settings feedback row, using the address
     * from the string resources.
     */
    private val mail get() = "mailto:" + app.getString(R.string.email_address)

    /**
     * Pops the oldest unread started intent from the application shadow, or null when none is
     * left. Each call consumes one intent, so a check reads the intent of the click just before
     * it.
     */
    private fun started(): Intent? = shadowOf(app).nextStartedActivity
    /**
     * Null both when nothing was started and when the intent has no component, as with view or
     * mail intents.
     */
    private fun startedClass() = started()?.component?.className

    /** An installed app that opens [intent]. */
    private fun canOpen(intent: Intent) = shadowOf(app.packageManager).addResolveInfoForIntent(intent,
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "viewer"; name = "viewer.Open" } })
    /**
     * A view intent for `url`, used both to register a handler and as the expected started intent.
     */
    private fun view(url: String) = Intent(Intent.ACTION_VIEW, Uri.parse(url))

    /**
     * The toolbar's navigation arrow is its first `ImageButton` child, and clicking it acts as the
     * back arrow. `first` throws if the toolbar has no such child.
     */
    private fun back(toolbar: Toolbar) =
        (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton }.performClick()

    /**
     * Advances the main looper clock by `ms`, running posted and delayed tasks that fall due in
     * that window. For example, `idle(400)` followed by `idle(200)` brackets a delay between 400
     * and 600 ms.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Sets the global connection flag before the screen is built, because the status icon must
     * follow it. The server reaches the screen as the "currentServer" extra.
     */
    private fun report(connected: Boolean = true): ReportActivity {
        MainViewModel.isConnected = connected
        val server = Server("127.0.0.1", "US 1", "US", "United States", "New York", "US", null, null, 0, 12f, true)
        return Robolectric.buildActivity(ReportActivity::class.java,
            Intent(app, ReportActivity::class.java).putExtra("currentServer", server)).setup().get()
    }

    /**
     * The rating bar's children are the stars, so `n` = 5 clicks child index 4.
     */
    private fun star(activity: ReportActivity, n: Int) = activity.binding.ratingBar.getChildAt(n - 1).performClick()

    /** A small screen, so the text does not fit and the scroll to the bottom shows. */
    @Config(qualifiers = "w320dp-h400dp")
    @Test fun privacyScreenLinksThePolicyScrollsDownAgreeGoesOnCloseLeaves() {
        // Closing without agreeing must finish, start nothing and leave "privacy_opened" unset.
        val closed = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        closed.binding.closeIcon.performClick()
        assertTrue(closed.isFinishing)
        assertNull(started())
        assertFalse(prefs.getBoolean("privacy_opened", false))

        val activity = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get()
        val b = activity.binding
        // The small-screen qualifier makes the text taller than the scroll view, so after 300 ms
        // of looper time the scroll to the bottom has moved `scrollY` above 0.
        idle(300)
        assertTrue(b.scrollView.scrollY > 0)
        val text = b.contentText.text as Spanned
        // `single()` fails unless the text carries exactly one `PrivacySpan`, and that span must
        // cover the link string.
        val span = text.getSpans(0, text.length, PrivacySpan::class.java).single()
        assertEquals(app.getString(R.string.privacy_policy_link),
            text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())
        canOpen(view(POLICY))
        span.onClick(b.contentText)
        assertEquals(POLICY, started()?.dataString)

        // Agreeing stores "privacy_opened" as true, starts the splash and finishes the privacy
        // screen.
        b.agreeText.performClick()
        assertTrue(prefs.getBoolean("privacy_opened", false))
        assertEquals(SplashActivity::class.java.name, startedClass())
        assertTrue(activity.isFinishing)
    }

    @Test fun returnFromBackgroundShowsTheSplashThatGoesBackToThePage() {
        // Privacy is marked as agreed first. The checks then require that only a real stop and
        // restart starts the splash, not the first start or a configuration change.
        prefs.edit { putBoolean("privacy_opened", true) }
        val page = Robolectric.buildActivity(SettingActivity::class.java).setup()
        assertNull("the first start is no return", started())
        // `configurationChange` recreates the activity for landscape, and the check requires that
        // this does not count as a return.
        page.configurationChange(Configuration(app.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        assertNull("a rotation is no return", started())
        // A pause and stop followed by start and resume is a genuine round trip through the
        // background, so this is where the splash intent with "to_previous" set must appear.
        page.pause().stop()
        page.start().resume()
        val intent = started()!!
        assertEquals(SplashActivity::class.java.name, intent.component?.className)
        assertTrue(intent.getBooleanExtra("to_previous", false))

        // The splash is built from that same intent so it sees "to_previous". It must finish
        // within 15 s without opening the main screen, leaving the settings page alive underneath.
        val splash = Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
        assertTrue(TestSupport.waitFor(15_000) { splash.isFinishing })
        assertNotEquals(MainActivity::class.java.name, startedClass())
        assertFalse(page.get().isFinishing)
    }

    @Test fun reportShowsTheServerAndFiveStarsOpenTheStoreAfterHalfASecond() {
        val a = report()
        val b = a.binding
        assertEquals("United States", b.serverCountryText.text.toString())
        assertEquals("New York", b.serverCityText.text.toString())
        // The status icon's selected state mirrors `MainViewModel.isConnected`, which `report()`
        // set to true.
        assertTrue(b.serverStatusIcon.isSelected)
        // The flag image arrives asynchronously, so the test polls for up to 5 s.
        assertTrue(TestSupport.waitFor(5_000) { b.serverFlagIcon.drawable != null })

        star(a, 5)
        // Nothing is started at 400 ms but the store intent is there at 600 ms, so the store opens
        // after a delay in that range. The intent also names the store's package.
        idle(400)
        assertNull(started())
        idle(200)
        assertEquals(store to "com.android.vending", started()!!.let { it.dataString to it.`package` })

        back(b.toolbar)
        assertTrue(a.isFinishing)
        // A second screen, built while disconnected, shows the status icon unselected.
        assertFalse(report(connected = false).binding.serverStatusIcon.isSelected)
    }

    @Test fun fourStarsOrMoreOpenTheStoreThreeOrLessTheFeedbackMail() {
        // Registers a mail handler, so the three-star start resolves alongside the store intent.
        canOpen(Intent(Intent.ACTION_SENDTO, Uri.parse(mail)))
        for ((stars, expected) in listOf(4 to store, 3 to mail)) {
            // Each round builds a fresh report screen. The 600 ms idle covers the delay before the
            // intent is started.
            star(report(), stars)
            idle(600)
            assertEquals("$stars stars", expected, started()?.dataString)
        }
    }

    @Test fun aLinkThatNoAppCanOpenDoesNothing() {
        // With `checkActivities(true)`, starting an intent no activity resolves throws in the
        // shadow. No handlers are registered here, so the privacy link, the settings privacy and
        // feedback rows, and five and one stars must all start nothing without crashing.
        shadowOf(app).checkActivities(true)
        val privacy = Robolectric.buildActivity(PrivacyActivity::class.java).setup().get().binding.contentText
        (privacy.text as Spanned).getSpans(0, privacy.text.length, PrivacySpan::class.java).single().onClick(privacy)
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().get().binding
        settings.tvPrivacy.performClick()
        settings.tvFeedback.performClick()
        star(report(), 5)
        star(report(), 1)
        idle(600)
        assertNull(started())
    }

    @Test fun settingsRowsOpenTheirPagesAndBackCloses() {
        // Each row click is followed by exactly one read of `started()`, so the order of clicks
        // and checks must stay paired.
        val a = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val b = a.binding
        canOpen(Intent(Intent.ACTION_SENDTO, Uri.parse(mail)))
        canOpen(view(POLICY))
        b.tvFaq.performClick()
        assertEquals(FaqActivity::class.java.name, startedClass())
        b.tvLocation.performClick()
        assertEquals(LocationActivity::class.java.name, startedClass())
        b.tvFeedback.performClick()
        assertEquals(mail, started()?.dataString)
        b.tvShare.performClick()
        // The share row wraps its intent in a chooser. The inner intent's text must end with the
        // store page address for this package.
        @Suppress("DEPRECATION")
        val share = started()!!.also { assertEquals(Intent.ACTION_CHOOSER, it.action) }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!
            .endsWith("https://play.google.com/store/apps/details?id=${app.packageName}"))
        b.tvPrivacy.performClick()
        assertEquals(POLICY, started()?.dataString)
        b.tvAbout.performClick()
        assertEquals(AboutActivity::class.java.name, startedClass())
        back(b.toolbar)
        assertTrue(a.isFinishing)
    }

    @Test fun faqRowsExpandAndCollapseTheirAnswers() {
        // Each of the five FAQ rows starts collapsed at height 0. A click, plus 500 ms for the
        // animation, expands it and turns its arrow to 180 degrees, and a second click returns
        // both to 0.
        val b = Robolectric.buildActivity(FaqActivity::class.java).setup().get().binding
        val rows = listOf(
            Triple(b.rlExpand1, b.expandableView1, b.expandIcon1), Triple(b.rlExpand2, b.expandableView2, b.expandIcon2),
            Triple(b.rlExpand3, b.expandableView3, b.expandIcon3), Triple(b.rlExpand4, b.expandableView4, b.expandIcon4),
            Triple(b.rlExpand5, b.expandableView5, b.expandIcon5))
        for ((row, answer, arrow) in rows) {
            assertEquals(0, answer.height)
            row.performClick()
            idle(500)
            assertTrue(answer.isExpanded)
            assertTrue(answer.height > 0)
            assertEquals(180f, arrow.rotation)
            row.performClick()
            idle(500)
            assertFalse(answer.isExpanded)
            assertEquals(0, answer.height)
            assertEquals(0f, arrow.rotation)
        }
    }

    @Test fun aboutShowsTheVersion() {
        val b = Robolectric.buildActivity(AboutActivity::class.java).setup().get().binding
        // The version label is compared as a whole string, so prefix and version must match
        // exactly.
        assertEquals("Version 1.0.3", b.versionText.text.toString())
    }

    @Test fun ipLocationShowsThePlaceAndMapAndClosesToMainWithTheStartAd() {
        // `extraAdSwitch` is global, so its value is saved here and restored in `finally` even
        // when an assertion fails.
        val switch = GlobalConfigManager.extraAdSwitch
        try {
            // The start ad can only load once its sources are known. The ad loaded here is kept so
            // the test can tell afterwards whether closing the screen used it.
            assertTrue(TestSupport.waitFor { AdManager.startSources.isNotEmpty() })
            GlobalConfigManager.extraAdSwitch = true
            AdManager.instance.loadNextForPlace("start", true)
            assertTrue(TestSupport.waitFor { AdManager.loadedAds["start"] != null })
            val ad = AdManager.loadedAds["start"]

            val a = Robolectric.buildActivity(LocationActivity::class.java).setup().get()
            val b = a.binding
            // Waits for the IP lookup to fill the screen. The expected place, coordinates and IP
            // are the test backend's answer.
            assertTrue(TestSupport.waitFor { b.ipText.text.isNotEmpty() })
            assertEquals(View.GONE, b.loadingView.visibility)
            assertEquals(listOf("New York", "New York", "US", "Lat:40.7128", "Lng:-74.006", "127.0.0.1"),
                listOf(b.tvCity, b.tvRegion, b.tvCountry, b.latText, b.longText, b.ipText).map { it.text.toString() })
            assertTrue(TestSupport.waitFor(5_000) { b.countryIcon.drawable != null })
            assertEquals("https://www.google.com/maps/@?api=1&map_action=map", shadowOf(b.webView).lastLoadedUrl)

            b.closeIcon.performClick()
            assertEquals(MainActivity::class.java.name, startedClass())
            // After closing, the start-ad cache no longer holds the ad loaded above, which shows
            // that closing with the switch on used it.
            assertNotSame(ad, AdManager.loadedAds["start"])
            // The system back action must also lead to the main screen.
            a.onBackPressed()
            assertEquals(MainActivity::class.java.name, startedClass())
        } finally {
            GlobalConfigManager.extraAdSwitch = switch
        }
    }

    @Test fun refreshIsIgnoredWhileALookupRuns() {
        // Waits for the start-up lookup, so only calls triggered by the refresh are counted below.
        assertTrue(TestSupport.waitFor { MainViewModel.countryCode.isNotEmpty() })
        val b = Robolectric.buildActivity(LocationActivity::class.java).setup().get().binding
        assertTrue(TestSupport.waitFor { b.loadingView.visibility == View.GONE })
        val calls = TestSupport.backend.calls("/ip")
        b.refreshIcon.performClick()
        // The first refresh shows the loading view. The second click comes while that lookup runs
        // and must not add a request, so exactly one more "/ip" call is seen, even after 500 ms of
        // further time.
        assertEquals(View.VISIBLE, b.loadingView.visibility)
        b.refreshIcon.performClick()
        assertTrue(TestSupport.waitFor { b.loadingView.visibility == View.GONE })
        TestSupport.run(500)
        assertEquals(calls + 1, TestSupport.backend.calls("/ip"))
    }

    @Test fun aFailedLookupHidesTheLoadingViewAndRefreshWorksAgain() {
        // "/ip" answers with status 500. The screen must still hide the loading view and leave the
        // IP text empty. After `reset`, a refresh must fill it.
        TestSupport.backend.failWith("/ip", 500)
        val b = Robolectric.buildActivity(LocationActivity::class.java).setup().get().binding
        assertTrue(TestSupport.waitFor { b.loadingView.visibility == View.GONE })
        assertEquals("", b.ipText.text.toString())
        TestSupport.backend.reset()
        b.refreshIcon.performClick()
        assertTrue(TestSupport.waitFor { b.ipText.text.isNotEmpty() })
        assertEquals(View.GONE, b.loadingView.visibility)
    }
}
