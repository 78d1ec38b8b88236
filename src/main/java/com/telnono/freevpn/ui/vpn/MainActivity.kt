/*
 * Home screen of the VPN app, driven by a MainViewModel and a set of observer and click-listener
 * objects that receive this activity. setupView subscribes to the view model's connect type,
 * selected server, VPN state and chinaFlag, plus the shared VpsDataManager selection. It also
 * registers with EventBus, which onDestroy undoes. Ad views for the home place arrive as EventBus
 * events and fill binding.adView. onStart shows the home ad and onStop clears it. A server picked
 * through request code 1000 becomes the selection and starts a connection, and the companion
 * helpers open ReportActivity together with the finish ad.
 */
package com.telnono.freevpn.ui.vpn

import android.content.Intent
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.firebase.analytics.FirebaseAnalytics
import com.module.vpncore.base.VPN
import com.telnono.freevpn.R
import app.ads.AdManager
import app.ads.AdViewEvent
import app.base.BindingActivity
import app.ui.vpn.callback.ConnectTypeObserver
import app.ui.vpn.callback.DisconnectDialogListener
import app.ui.vpn.callback.ShowDialogObserver
import app.ui.vpn.callback.VpnStateObserver
import app.dialog.CommonDialog
import app.server.RefreshEvent
import app.ui.binding.MainBinding
import com.telnono.freevpn.manager.VpsDataManager
import com.telnono.freevpn.network.model.Server
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import unnamed.MainClickListener
import unnamed.ServerObserver

class MainActivity : BindingActivity<MainBinding>() {

    @JvmField var lastServerClickTime = 0L
    @JvmField var vpnState = VPN.VPNState.NOT_CONNECTED
    val viewModel by viewModels<MainViewModel>()
    /**
     * Built on first access and reused afterwards; the listener receives both the dialog and this
     * activity.
     */
    val disconnectDialog by lazy {
        CommonDialog(this).apply {
            setContent(getString(R.string.dialog_home_disconnect))
            setButtons(
                getString(R.string.cancel),
                getString(R.string.dialog_disconnect),
                DisconnectDialogListener(this, this@MainActivity)
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1000 -> {
                // A missing result, or an extra that is not a Server, returns without changing the
                // selection or connecting.
                val server = data?.getSerializableExtra("change_server") as? Server ?: return

                viewModel.selectedServer.value = server
                // The selection is set before startConnect, so the connection uses the newly
                // chosen server.
                viewModel.startConnect(this@MainActivity, 0L)
            }
        }
    }

    @Subscribe
    fun onAdEvent(msg: AdViewEvent?) {
        // Events for any other place, or null events, are ignored.
        if (msg != null && msg.realPlace == "home") {
            // Clearing first means a new home ad replaces the previous one instead of stacking; if
            // an event carries more than one view type, each of them is added.
            binding.adView.removeAllViews()
            msg.unifiedNativeAdView?.let {
                binding.adView.addView(it)
            }
            msg.adBanner?.let {
                binding.adView.addView(it)
            }
            msg.nativeAdLayout?.let {
                (it.parent as? ViewGroup)?.removeView(it)
                binding.adView.addView(it)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        binding.adView.removeAllViews()
        // A connection still in progress is abandoned when the screen stops, while an established
        // connection is left running.
        if (viewModel.vpnState.value == VPN.VPNState.CONNECTING) viewModel.disConnect()
    }

    override fun setupView() {
        // Paired with the unregister in onDestroy; EventBus rejects a second registration of the
        // same subscriber, so setupView must run only once per instance.
        EventBus.getDefault().register(this)
        viewModel.connectType.observe(this, ConnectTypeObserver(this))
        // The shared VpsDataManager selection and the view model's own selection are observed
        // separately, each tagged with its own integer.
        VpsDataManager.selectedServer.observe(this, ServerObserver(0, this))
        viewModel.selectedServer.observe(this, ServerObserver(1, this))
        viewModel.vpnState.observe(this, VpnStateObserver(this))
        viewModel.chinaFlag.observe(this, ShowDialogObserver(this))

        binding.apply {
            // Each clickable view gets a distinct index from 0 to 7 in MainClickListener.
            settingIcon.setOnClickListener(MainClickListener(0, this@MainActivity))
            feedbackIcon.setOnClickListener(MainClickListener(1, this@MainActivity))
            autoText.setOnClickListener(MainClickListener(2, this@MainActivity))
            ikev2Text.setOnClickListener(MainClickListener(3, this@MainActivity))
            udpText.setOnClickListener(MainClickListener(4, this@MainActivity))
            tcpText.setOnClickListener(MainClickListener(5, this@MainActivity))
            connectView.setOnClickListener(MainClickListener(6, this@MainActivity))
            serverLayout.setOnClickListener(MainClickListener(7, this@MainActivity))
        }

        FirebaseAnalytics.getInstance(this).logEvent(
            "Home_show",
            null
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onDisConnectEvent(disConnectEvent: RefreshEvent) {
        // Any posted RefreshEvent disconnects, whatever the current state.
        viewModel.disConnect()
    }

    companion object {

        @JvmStatic
        fun MainActivity.dismissDialogAndReport() {
            disconnectDialog.dismiss()
            toReport()
        }

        @JvmStatic
        fun MainActivity.toReport() {
            // Starting the report screen and showing the finish ad run as sibling coroutines. The
            // home activity is not finished, so it remains underneath. The currentServer extra is
            // the current selection, and may be null.
            lifecycleScope.launch {
                launch {
                    startActivity(
                        Intent(
                            this@toReport,
                            ReportActivity::class.java
                        ).putExtra("currentServer", viewModel.selectedServer.value)
                    )
                }
                launch {
                    AdManager
                        .instance
                        .showAd("finish")
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Shown every time the screen becomes visible, matching onStop, which clears the ad views.
        AdManager.instance.showAd("home")
    }

}
