/*
 * Exercises the server list screen opened from the main screen: group rows showing count, flag and
 * best ping, expanding groups, picking a server, the smart row, refresh, the change-server dialog
 * while connected, and the start ad on back. `openMain` builds `MainActivity` with VPN permission
 * granted and waits until the backend has seen pings, which marks the end of start-up. `openList`
 * then clicks the server row, takes the `ServerActivity` intent that was started for a result, and
 * builds the list from it. The list reads and marks `VpsDataManager.servers`, and
 * `returnedAndConnected` hands its result back to the main screen. The tall screen qualifier keeps
 * every row laid out, so `findViewByPosition` finds each position.
 */
package com.telnono.freevpn

import android.content.Intent
import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.ads.AdManager
import app.dialog.CommonDialog
import com.module.vpncore.base.VPN
import com.telnono.freevpn.manager.GlobalConfigManager
import com.telnono.freevpn.manager.VpsDataManager
import com.telnono.freevpn.network.model.Server
import com.telnono.freevpn.ui.server.ServerActivity
import com.telnono.freevpn.ui.vpn.MainActivity
import com.telnono.freevpn.ui.vpn.MainViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowVpnService
import vpn.core.VpnStatusManager

/** Job 5: the server list, opened from the main screen's server row. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1600dp")
class ServerListTest {
    companion object {
        /**
         * Reads `TestSupport.backend` before any test, so its setup exists before the first
         * activity is built.
         */
        @JvmStatic @BeforeClass fun backend() { TestSupport.backend }
    }

    @After fun tearDown() = TestSupport.tearDown()

    /**
     * The top-level rows expected with all groups collapsed: group name plus server count, in
     * first-seen order.
     */
    private val groups = listOf("United States(2)", "United Kingdom(2)", "Germany(1)", "Japan(1)", "Singapore(1)")
    private lateinit var main: MainActivity
    /**
     * Stored by `openList`, because `returnedAndConnected` must deliver the result against the
     * same request intent.
     */
    private lateinit var listIntent: Intent

    /** The main screen once the start-up has fetched, pinged and chosen the servers. */
    private fun openMain(connected: Boolean = false) {
        TestSupport.registerVpnService(RuntimeEnvironment.getApplication())
        // A null prepare result makes `VpnService.prepare` report that permission is already
        // granted, so connecting does not stop at a permission prompt.
        ShadowVpnService.setPrepareResult(null)
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Up to 20 s, because start-up fetches the list and pings the servers before choosing one.
        assertTrue(TestSupport.waitFor(20_000) { TestSupport.backend.pings().isNotEmpty() })
        if (connected) {
            main.binding.connectView.performClick()
            assertTrue(TestSupport.waitFor { MainViewModel.isConnected })
        }
    }

    private fun openList(): ServerActivity {
        // Waits until a second has passed since the last server-row click, up to 1.1 s. The result
        // is ignored because on the first open the condition may already hold.
        TestSupport.waitFor(1_100) { System.currentTimeMillis() - main.lastServerClickTime >= 1_000 } // one click a second
        main.binding.serverLayout.performClick()
        // Pulls intents started for a result until the one for `ServerActivity`, skipping any
        // others the main screen started. `first` throws if the sequence ends without one.
        val started = generateSequence { shadowOf(main).nextStartedActivityForResult }
            .first { it.intent.component?.className == ServerActivity::class.java.name }
        listIntent = started.intent
        // 500 ms of run time lets the list bind and lay out its rows before tests read them.
        return Robolectric.buildActivity(ServerActivity::class.java, listIntent).setup().get()
            .also { TestSupport.run(500) }
    }

    private fun rows(list: ServerActivity) =
        (0 until list.adapter.itemCount).map { list.binding.recyclerView.layoutManager!!.findViewByPosition(it)!! }

    /**
     * A row is identified by the first text `TestSupport.texts` returns for it, which is the group
     * or server name.
     */
    private fun row(list: ServerActivity, text: String) = rows(list).first { TestSupport.texts(it)[0] == text }

    private fun names(list: ServerActivity) = rows(list).map { TestSupport.texts(it)[0] }

    private fun check(list: ServerActivity, name: String) = row(list, name).requireViewById<View>(R.id.iv_server_check)

    private fun ping(row: View) = row.requireViewById<TextView>(R.id.tv_server_ping).text.toString()

    private fun click(view: View) { view.performClick(); TestSupport.run(500) }

    /**
     * Looks a server up by `alisa_name` in the shared list the screen reads.
     */
    private fun server(name: String) = VpsDataManager.servers.value!!.first { it.alisa_name == name }

    private fun result(list: ServerActivity) =
        shadowOf(list).resultIntent.getSerializableExtra("change_server", Server::class.java)!!

    /** Hands the list's result to the main screen; true once it is connected on that server's ports. */
    private fun returnedAndConnected(list: ServerActivity, name: String): Boolean {
        // The result is delivered to the main screen as if the list had closed. The function is
        // true only when the state is CONNECTED and every callback port belongs to the server's
        // `oports` or `tports`. The set comparison also fails when there are no callbacks, since
        // an empty set is not `setOf(true)`.
        shadowOf(main).receiveResult(listIntent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        val ports = server(name).oports + server(name).tports
        return TestSupport.waitFor {
            VpnStatusManager.state == VPN.VPNState.CONNECTED && VpnStatusManager.callbacks.map { it.port in ports }.toSet() == setOf(true)
        }
    }

    @Test fun listShowsTheGroupsWithCountFlagAndBestPing() {
        openMain()
        val list = openList()
        assertEquals(groups, names(list))
        // `groupBy` keeps first-seen order, so groups pair with rows by position. A group's ping
        // is the minimum over its servers, truncated to whole ms; for example 250.7 shows as
        // "250ms".
        VpsDataManager.servers.value!!.groupBy { it.group_name }.values.zip(rows(list)).forEach { (servers, row) ->
            assertTrue(TestSupport.waitFor(5_000) { row.requireViewById<ImageView>(R.id.iv_server_country).drawable != null })
            assertEquals("${servers.minOf { it.ping }.toInt()}ms", ping(row))
        }
    }

    @Test fun groupsKeepFirstSeenOrderAndSortTheirServersByPing() {
        openMain()
        // Pings as measured elsewhere, and a list where the US servers are not side by side.
        mapOf("us-nyc-1" to 250f, "us-lax-1" to 320f, "gb-lon-1" to 300f, "gb-man-1" to 200f).forEach { (n, p) -> server(n).ping = p }
        val all = VpsDataManager.servers.value!!
        // Moves the first server to the end; the group order must stay unchanged.
        VpsDataManager.servers.value = all.drop(1) + all.first()
        val list = openList()
        assertEquals(groups, names(list))
        val color = { i: Int -> rows(list)[i].requireViewById<TextView>(R.id.tv_server_ping).currentTextColor }
        assertEquals(listOf("250ms", "200ms"), rows(list).take(2).map { ping(it) })
        // 250 ms and 200 ms are shown in different colours.
        assertEquals(listOf("#EE8B36", "#33D16B").map { Color.parseColor(it) }, listOf(color(0), color(1)))
        click(rows(list)[0])
        click(row(list, "United Kingdom(2)"))
        // Expanded groups list their servers by ascending ping: us-nyc-1 (250) before us-lax-1
        // (320), and gb-man-1 (200) before gb-lon-1 (300).
        assertEquals(listOf("United States(2)", "us-nyc-1", "us-lax-1", "United Kingdom(2)", "gb-man-1", "gb-lon-1", "Germany(1)", "Japan(1)", "Singapore(1)"), names(list))
    }

    @Test fun aGroupRowExpandsAndCollapses() {
        openMain()
        val list = openList()
        val arrow = { row(list, "United Kingdom(2)").requireViewById<ImageView>(R.id.iv_expand).rotation }
        // The group arrow is at 180 degrees while collapsed and at 0 while expanded.
        assertEquals(180f, arrow())
        click(row(list, "United Kingdom(2)"))
        // Expanding the UK group inserts its two servers directly after it, at positions 2 and 3,
        // so the list grows from 5 rows to 7.
        assertEquals(7, rows(list).size)
        assertEquals(setOf("gb-lon-1", "gb-man-1"), names(list).subList(2, 4).toSet())
        assertEquals(0f, arrow())
        click(row(list, "United Kingdom(2)"))
        assertEquals(5, rows(list).size)
        assertEquals(180f, arrow())
    }

    @Test fun pickingAServerReturnsItAndTheMainScreenConnectsToIt() {
        openMain()
        val list = openList()
        click(row(list, "United Kingdom(2)"))
        click(row(list, "gb-lon-1"))
        // No dialog appears while disconnected. The pick marks only gb-lon-1 and selects its
        // group's check, and the list then finishes within 3 s with result code 1000.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(listOf("gb-lon-1"), VpsDataManager.servers.value!!.filter { it.selected }.map { it.alisa_name })
        assertEquals(listOf(true, false), listOf(check(list, "United Kingdom(2)"), check(list, "United States(2)")).map { it.isSelected })
        assertTrue(TestSupport.waitFor(3_000) { list.isFinishing })
        assertEquals(1000 to "gb-lon-1", shadowOf(list).resultCode to result(list).alisa_name)
        assertTrue(returnedAndConnected(list, "gb-lon-1"))
        assertEquals("London", main.binding.serverText.text.toString())
    }

    @Test fun whileConnectedTheChangeServerDialogAsksFirst() {
        openMain(connected = true)
        val marked = VpsDataManager.servers.value!!.single { it.selected }
        val list = openList()
        // While connected, the group check opens a `CommonDialog` first.
        click(check(list, "Germany(1)"))
        val cancelled = ShadowDialog.getLatestDialog() as CommonDialog
        // Cancelling keeps the list open, the old mark and the connection.
        click(cancelled.binding.tvCancel)
        assertFalse(cancelled.isShowing)
        assertFalse(list.isFinishing)
        assertSame(marked, VpsDataManager.servers.value!!.single { it.selected })
        assertTrue(MainViewModel.isConnected)
        click(check(list, "Germany(1)"))
        val confirmed = ShadowDialog.getLatestDialog() as CommonDialog
        // Confirming returns Germany's server, and the main screen reconnects on that server's
        // ports.
        click(confirmed.binding.tvConfirm)
        assertTrue(TestSupport.waitFor(3_000) { list.isFinishing })
        assertEquals("de-fra-1", result(list).alisa_name)
        assertTrue(returnedAndConnected(list, "de-fra-1"))
    }

    @Test fun refreshReloadsTheRowsInPlaceWithTheLoadingView() {
        openMain()
        val list = openList()
        val before = list.groupItems
        // A stale ping is set and redrawn, so the refresh can be seen to replace it.
        server("sg-sin-1").ping = 500f // a stale ping on the screen
        list.adapter.notifyDataSetChanged()
        TestSupport.run(300)
        assertEquals("500ms", ping(row(list, "Singapore(1)")))
        val calls = TestSupport.backend.calls("/vps")
        list.binding.ivRefresh.performClick()
        // Refreshing while disconnected asks nothing. It shows the loading view, makes one "/vps"
        // call and ends with the view INVISIBLE.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(View.VISIBLE, list.binding.loadingView.visibility)
        assertTrue(TestSupport.waitFor(20_000) { list.binding.loadingView.visibility == View.INVISIBLE })
        assertEquals(calls + 1, TestSupport.backend.calls("/vps"))
        TestSupport.run(500)
        // The group list is the same instance after the refresh, so the rows are refreshed in
        // place. The shown ping follows the server's new value.
        assertSame(before, list.groupItems)
        assertEquals("${server("sg-sin-1").ping.toInt()}ms", ping(row(list, "Singapore(1)")))
    }

    @Test fun refreshWhileConnectedAsksThenDisconnectsAndRefreshes() {
        openMain(connected = true)
        val list = openList()
        val calls = TestSupport.backend.calls("/vps")
        click(list.binding.ivRefresh)
        (ShadowDialog.getLatestDialog() as CommonDialog).binding.tvCancel.performClick()
        TestSupport.run(1_000)
        assertEquals(calls, TestSupport.backend.calls("/vps"))
        assertEquals(VPN.VPNState.CONNECTED, VpnStatusManager.state)
        click(list.binding.ivRefresh)
        (ShadowDialog.getLatestDialog() as CommonDialog).binding.tvConfirm.performClick()
        assertTrue(TestSupport.waitFor { VpnStatusManager.state == VPN.VPNState.NOT_CONNECTED })
        assertTrue(TestSupport.waitFor(20_000) { list.binding.loadingView.visibility == View.INVISIBLE && TestSupport.backend.calls("/vps") == calls + 1 })
    }

    @Test fun smartIsHighlightedOnlyWhileTheChosenServerIsMarkedAndPicksIt() {
        openMain()
        val chosen = VpsDataManager.selectedServer.value!!
        val first = openList()
        // The smart row is selected while the server chosen at start-up is the marked one.
        assertTrue(first.binding.ivSmart.isSelected)
        click(row(first, "Japan(1)"))
        // Picking jp-tyo-1 unmarks the chosen server, so the smart row goes unselected, and a
        // newly opened list shows the same.
        click(row(first, "jp-tyo-1"))
        assertFalse(first.binding.ivSmart.isSelected)
        val list = openList()
        assertFalse(list.binding.ivSmart.isSelected)
        // Clicking the smart row marks the chosen server as the only one, reselects the row, and
        // returns that server.
        click(list.binding.layoutSmart)
        assertTrue(list.binding.ivSmart.isSelected)
        assertEquals(listOf(chosen), VpsDataManager.servers.value!!.filter { it.selected })
        assertTrue(TestSupport.waitFor(3_000) { list.isFinishing })
        assertEquals(chosen, result(list))
    }

    @Test fun backClosesWithTheStartAdOnlyWhenExtraAdSwitchIsOn() {
        openMain()
        assertTrue(TestSupport.waitFor { AdManager.startSources.isNotEmpty() })
        // Loads a fresh start ad before each back action and hands back the cached instance, so
        // the test can see whether back used it.
        val loadStartAd = {
            AdManager.instance.loadNextForPlace("start", true) // as the splash does
            assertTrue(TestSupport.waitFor { AdManager.loadedAds["start"] != null })
            AdManager.loadedAds["start"]
        }
        assertTrue(GlobalConfigManager.extraAdSwitch)
        val icon = { list: ServerActivity -> list.binding.ivBack.performClick() }
        // Sends a full press of the back key (down then up), the second way to leave.
        val key = { list: ServerActivity ->
            list.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            list.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        }
        try {
            // Every switch value is tried with both back routes. The cached ad is replaced exactly
            // when the switch is on.
            listOf(true, false).forEach { on ->
                GlobalConfigManager.extraAdSwitch = on
                listOf(icon, key).forEach { back ->
                    val ad = loadStartAd()
                    val list = openList()
                    back(list)
                    assertTrue(TestSupport.waitFor(3_000) { list.isFinishing })
                    assertEquals(on, ad !== AdManager.loadedAds["start"])
                }
            }
        } finally {
            // Restores the value asserted above, because the switch is global.
            GlobalConfigManager.extraAdSwitch = true
        }
    }
}
