/*
 * Runs the app's start-up against the shared test back end and checks what it leaves in the
 * process-wide managers: config, server list and chosen server, credentials, client IP, wallpapers
 * and ad sources. Each test empties those objects in @Before, lets the queued start-up work run
 * through TestSupport.waitFor, then reads the objects directly; TestSupport.tearDown empties them
 * again afterwards. Failure cases set back-end answers before the looper first runs, and restart
 * runs onCreate again on the same application so a later start reads what an earlier one saved.
 * The last test drives FileCache by itself.
 */
package com.telnono.freevpn

import android.content.SharedPreferences
import app.ads.AdManager
import app.cache.FileCache
import com.google.firebase.analytics.FirebaseAnalytics
import com.telnono.freevpn.manager.GlobalConfigManager
import com.telnono.freevpn.manager.VpsDataManager
import com.telnono.freevpn.manager.WallpaperManager
import com.telnono.freevpn.ui.vpn.MainViewModel
import com.vpn.auth.VpnCredentials
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.koin.java.KoinJavaComponent.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking

/**
 * Job 2: the start-up data of ScheduleManager. The App launches it when Robolectric creates the
 * application; it runs on the main looper, so @Before still sees it unstarted.
 */
@RunWith(RobolectricTestRunner::class)
class StartupDataTest {
    /**
     * Reading the lazy property starts the one back end before any test of this class runs.
     */
    companion object {
        @JvmStatic @BeforeClass fun backend() { TestSupport.backend }
    }

    private val backend get() = TestSupport.backend

    /** The managers are objects: empty what a new process would not have (screens still observe). */
    @Before fun freshProcess() {
        // startedUp only checks that these are non-empty, so they are cleared to keep values from
        // an earlier test from passing for this start-up's results.
        VpsDataManager.servers.value = emptyList()
        // Back to 1 so each test starts below the cert_ver the back end gives, which
        // aLaterStartReadsTheCachesAndTheSavedCredentials relies on.
        VpsDataManager.certVersion = 1
        VpnCredentials.username = null
        MainViewModel.clientIp = ""
        WallpaperManager.wallpapers.value = emptyList()
    }

    @After fun tearDown() = TestSupport.tearDown()

    /**
     * True once every start-up result is in, the logged Obtain_set_request event included; after
     * waitFor's 10 s default it gives false, which the callers' assertTrue turns into a failure.
     */
    private fun startedUp() = TestSupport.waitFor {
        // The !! holds because freshProcess set both lists to empty, never null.
        VpsDataManager.servers.value!!.isNotEmpty() && MainViewModel.clientIp.isNotEmpty() &&
            !VpnCredentials.username.isNullOrEmpty() && WallpaperManager.wallpapers.value!!.isNotEmpty() &&
            FirebaseAnalytics.events.any { it.name == "Obtain_set_request" }
    }

    @Test fun startUpFillsConfigServersCredentialsAndClientIp() {
        assertTrue(startedUp())
        // These are the values the test back end's config gives.
        assertEquals("US", GlobalConfigManager.priorityCountry)
        assertEquals(120, GlobalConfigManager.configPullInterval)
        assertEquals(listOf(30, 10), AdManager.startSources.map { it.weight })
        // The periodic pull applies the config again: its sources replace the ones there.
        runBlocking { GlobalConfigManager.getGlobalConfigFromNet() }
        // Still two weights, not four: applying the config a second time replaces the sources
        // instead of adding to them.
        assertEquals(listOf(30, 10), AdManager.startSources.map { it.weight })
        assertEquals(7, VpsDataManager.servers.value!!.size)
        val chosen = VpsDataManager.selectedServer.value!!
        assertEquals("US", chosen.country)
        // Exactly one server carries the selected flag, and it is the same object selectedServer
        // holds.
        assertEquals(listOf(chosen), VpsDataManager.servers.value!!.filter { it.selected })
        assertEquals("bundled-test-user", VpnCredentials.username)
        assertNotNull(VpnCredentials.certificate)
        assertEquals("127.0.0.1", MainViewModel.clientIp)
        assertEquals("US", MainViewModel.countryCode)
        assertEquals(4, WallpaperManager.wallpapers.value!!.size)
        // Waits until the back end has recorded at least one ping.
        assertTrue(TestSupport.waitFor { backend.pings().isNotEmpty() })
    }

    @Test fun withTheServerDownTheBundledListIsUsed() {
        // All four paths fail before the looper first runs, so start-up sees only errors.
        listOf("/config", "/vps", "/ip", "/wallpapers").forEach { backend.failWith(it, 500) }
        assertTrue(TestSupport.waitFor { VpsDataManager.servers.value!!.isNotEmpty() && AdManager.startSources.isNotEmpty() })
        // The three names of the bundled list; both sides are sorted so the order the list comes
        // in does not matter.
        assertEquals(listOf("local-us-chi", "local-us-sea", "local-jp-osa").sorted(),
            VpsDataManager.servers.value!!.map { it.alisa_name }.sorted())
        assertTrue(VpsDataManager.servers.value!!.single { it.selected } == VpsDataManager.selectedServer.value)
        // With no config the start placement keeps its single fallback source, adSourceIntA.
        assertEquals(AdManager.adSourceIntA, AdManager.startSources.single())
    }

    @Test fun aLaterStartReadsTheCachesAndTheSavedCredentials() {
        assertTrue(startedUp())
        val app = RuntimeEnvironment.getApplication()
        // The first start learnt cert_ver 2, so the next start fetches the credentials by cert_url.
        restart(app)
        assertTrue(TestSupport.waitFor { VpnCredentials.username == "net-test-user" })
        // Across two starts /config and /vps were each called once, so the second start read them
        // from the caches.
        assertEquals(1, backend.calls("/config"))
        assertEquals(1, backend.calls("/vps"))
        // The one /cert call is the second start's fetch; the first start used the bundled
        // credentials.
        assertEquals(1, backend.calls("/cert"))
        assertTrue(get<SharedPreferences>(SharedPreferences::class.java).getString("credentials", "")!!.isNotEmpty())
        // Only the in-memory name is cleared; since /cert stays at one call after the third start,
        // that start got the name from the saved preference.
        VpnCredentials.username = null
        restart(app)
        assertTrue(TestSupport.waitFor { VpnCredentials.username == "net-test-user" })
        assertEquals(1, backend.calls("/cert"))
    }

    @Test fun aConfigWithNoAdSourcesLeavesTheFallbacks() {
        backend.setNoAdSources(true)
        assertTrue(startedUp())
        // Each placement keeps its own fallback source when the config names none.
        assertEquals(listOf(AdManager.adSourceIntA), AdManager.startSources)
        assertEquals(listOf(AdManager.adSourceIntB), AdManager.finishSources)
        assertEquals(listOf(AdManager.adSourceNav), AdManager.reportSources)
        assertEquals(listOf(AdManager.adSourceBan), AdManager.homeSources)
        // The ip placement has no fallback, so it stays empty.
        assertTrue(AdManager.ipSources.isEmpty())
    }

    /** The caches' store: a write evicts the least recently used files until it fits; the totals follow the files. */
    @Test fun theCacheEvictsTheOldestToFitAndItsTotalsFollowTheFiles() {
        val dir = File(RuntimeEnvironment.getApplication().cacheDir, "lru")
        // Unlimited bytes and count, so expiring never evicts on its own.
        val expiring = FileCache(File(dir, "expiring"), Long.MAX_VALUE, Int.MAX_VALUE)
        // probe exists only to measure how long the stored file of one 100-character entry is,
        // whatever the store adds to it.
        val probe = FileCache(File(dir, "probe"), Long.MAX_VALUE, Int.MAX_VALUE).apply { put("a", "a".repeat(100)) }
        val size = probe.storage.fileForKey("a").length()
        // Room for two and a half such files: if an entry file is 120 bytes the limit is 300, so
        // two fit and a third forces an eviction.
        val cache = FileCache(File(dir, "lru"), size * 5 / 2, Int.MAX_VALUE)
        Thread.sleep(50) // the scanner threads have read their empty folders
        // Each step a little later, so the use times differ; a put that never ends fails here.
        fun get(key: String) = Thread.sleep(2).let { cache.get(key) }
        fun put(key: String, text: String) = Thread.sleep(2).also {
            // The put runs on a daemon thread, so a put that stays stuck cannot keep the JVM
            // running after the test.
            assertFalse(thread(isDaemon = true) { cache.put(key, text) }.apply { join(5_000) }.isAlive)
        }

        assertNull(get("never-put"))
        put("a", "a".repeat(100))
        put("b", "b".repeat(100))
        // Writing a again replaces its file instead of adding one, so the total below is still two
        // entries.
        put("a", "A".repeat(100))
        assertEquals("A".repeat(100), get("a"))
        assertEquals("b".repeat(100), get("b"))
        assertEquals(size * 2, cache.storage.totalBytes.get())
        put("c", "c".repeat(100))
        // Order of use was put a, put b, put a, get a, get b, so a is the least recently used and
        // makes room for c.
        assertNull("the oldest goes", get("a"))
        assertEquals("b".repeat(100), get("b"))
        // big must push out both b and c: afterwards it is the only file and the total is exactly
        // its length.
        put("big", "x".repeat(300))
        assertEquals("x".repeat(300), get("big"))
        assertEquals(1, cache.storage.directory.list()!!.size)
        assertEquals(cache.storage.fileForKey("big").length(), cache.storage.totalBytes.get())

        // A file written by hand for old: a prefix of the test's own ahead of an entry's stored
        // bytes.
        expiring.writeBytes("old", "1000000000000-1 ".toByteArray() + probe.storage.fileForKey("a").readBytes())
        assertNull(expiring.get("old"))
        // After get drops old, the byte total, file count and use times all go back to empty, so
        // the bookkeeping follows the deleted file.
        assertEquals(0L, expiring.storage.totalBytes.get())
        assertEquals(0, expiring.storage.fileCount.get())
        assertTrue(expiring.storage.fileTimes.isEmpty())
    }

    private fun restart(app: android.app.Application) {
        // Koin's global context is stopped first so the second onCreate does not meet the context
        // the first one left.
        stopKoin()
        app.onCreate()
    }
}
