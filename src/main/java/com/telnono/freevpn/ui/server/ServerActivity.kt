/*
 * Shows the server list grouped by group name and lets the user pick a server. Within each group,
 * servers are sorted with ServerPingComparator. A pick arrives as a ChangeServerEvent on EventBus.
 * If a connection is live, a confirmation dialog opens; otherwise changeServer flags the server as
 * selected in VpsDataManager.servers, returns it with result code 1000 under the "change_server"
 * extra, and finishes. setupView registers the activity with EventBus, and onDestroy unregisters
 * it. The companion object gives outside listeners access to the private view model and to
 * changeServer.
 */
package com.telnono.freevpn.ui.server

import android.content.Intent
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.chad.library.adapter.base.entity.node.BaseNode
import com.telnono.freevpn.R
import com.telnono.freevpn.manager.GlobalConfigManager
import com.telnono.freevpn.manager.VpsDataManager
import com.telnono.freevpn.network.model.Server
import com.telnono.freevpn.ui.vpn.MainViewModel
import app.base.BindingActivity
import app.ads.AdManager
import app.dialog.CommonDialog
import app.server.ChangeServerClickListener
import app.server.ChangeServerEvent
import app.server.LoadingObserver
import app.server.RefreshEvent
import app.server.ServerListObserver
import app.server.ServerPingComparator
import app.server.adapter.ServerAdapter
import app.server.adapter.ServerGroup
import app.server.adapter.ServerItem
import app.ui.binding.ServerBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import unnamed.ServerActivityClickListener

class ServerActivity : BindingActivity<ServerBinding>() {

    private val viewModel: ServerViewModel by viewModels()

    val adapter: ServerAdapter by lazy { ServerAdapter() }

    var groupItems = mutableListOf<BaseNode>()

    @Subscribe
    fun onEvent(event: ChangeServerEvent) {
        // While connected, the switch is left to the dialog's disconnect button, handled by
        // ChangeServerClickListener; when disconnected, the switch happens at once.
        if (MainViewModel.isConnected) {
            val server = event.server
            CommonDialog(this).apply {
                setContent(getString(R.string.dialog_change_server_content))
                setButtons(
                    getString(R.string.cancel),
                    getString(R.string.dialog_disconnect),
                    ChangeServerClickListener(this@apply, this@ServerActivity, server)
                )
                show()
            }
        } else {
            changeServer(event.server)
        }
    }

    private fun changeServer(server: Server) {
        lifecycleScope.launch {
            EventBus.getDefault().post(RefreshEvent())
            val servers = VpsDataManager.servers.value
            // Every server equal to the chosen one is flagged, and every other server is cleared,
            // in place on the shared list.
            servers?.forEach {
                it.selected = (it == server)
            }
            // Assigning the same list back is what makes LiveData notify observers of the in-place
            // flag changes; the cast assumes the field really is a MutableLiveData.
            if (servers != null) {
                (VpsDataManager.servers as MutableLiveData<List<Server>>).value = servers
            }
            setResult(
                1000,
                Intent().putExtra("change_server", server)
            )
            // The coroutine runs in lifecycleScope, so if the activity is destroyed during the
            // pause, finish is never reached.
            delay(500)
            finish()
        }
    }

    fun updateSmartState(serverList: List<Server>) {
        // find returns the first selected server or null, so with nothing selected and no
        // selectedServer value, null equals null and the smart layout is shown as active.
        val server = serverList.find { it.selected }
        if (server == VpsDataManager.selectedServer.value) {
            binding.layoutSmart.setBackgroundResource(R.drawable.shape_purple_bg)
            binding.ivSmart.isSelected = true
            binding.ivFastIcon.setImageResource(R.drawable.i_fast_white)
            binding.tvSmart.setTextColor(ContextCompat.getColor(this, R.color.white_color))
        } else {
            binding.layoutSmart.setBackgroundResource(R.drawable.shape_white_bg)
            binding.ivSmart.isSelected = false
            binding.ivFastIcon.setImageResource(R.drawable.i_fast_purple)
            binding.tvSmart.setTextColor(ContextCompat.getColor(this, R.color.black_color))
        }

    }

    override fun setupView() {
        EventBus.getDefault().register(this)
        binding.recyclerView.adapter = adapter
        VpsDataManager.servers.value?.let {
            updateSmartState(it)
            // mutableMapOf keeps insertion order, so groups appear in the order each group name
            // first occurs; for example, servers in groups A, B, A yield groups A then B.
            val groupList = mutableMapOf<String, MutableList<Server>>()
            it.forEach { item ->
                val list = groupList.getOrPut(item.group_name) { mutableListOf() }
                list.add(item)
            }
            groupItems = mutableListOf()
            groupList.keys.forEach { key ->
                val itemList = mutableListOf<ServerItem>()
                val list = groupList[key]
                list?.let {
                    // sortedWith returns a sorted copy and leaves VpsDataManager's list untouched.
                    list.sortedWith(ServerPingComparator()).forEach {
                        itemList.add(ServerItem(it))
                    }
                }
                groupItems.add(ServerGroup(itemList as MutableList<BaseNode>))
            }
            adapter.setList(groupItems)
        }
        // Besides later updates, this observer also receives the current value once the activity
        // is started.
        VpsDataManager.servers.observe(this, ServerListObserver(this))
        viewModel.loading.observe(this, LoadingObserver(this))
        binding.ivBack.setOnClickListener(ServerActivityClickListener(0, this))
        binding.ivRefresh.setOnClickListener(ServerActivityClickListener(1, this))
        binding.layoutSmart.setOnClickListener(ServerActivityClickListener(2, this))
    }

    override fun onBackPressed() {
        // The ad is requested only when the switch is on; the activity finishes either way.
        if (GlobalConfigManager.extraAdSwitch) {
            AdManager.instance.showAd("start")
        }
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    companion object {
        // Java listeners and observers reach the private view model and changeServer through these.
        @JvmStatic
        fun getViewModel(activity: ServerActivity) = activity.viewModel

        @JvmStatic
        fun changeServer(activity: ServerActivity, server: Server) = activity.changeServer(server)
    }
}
