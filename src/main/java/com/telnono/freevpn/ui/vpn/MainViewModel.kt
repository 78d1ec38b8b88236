/*
 * Ties the UI to the shared VPN status and starts or stops connections. The init block registers
 * the model with VpnStatusManager and replays the current state and byte counts, and onCleared
 * unregisters it. startConnect checks the country code, the network and the selected server, then
 * turns the server's port strings into ConnectConfig lists for vpnHelper. Byte-count callbacks and
 * the limitConnectDuration timer both end the session through disConnect, and uploadConnectStatus
 * reports the last attempt's per-port results.
 */
package com.telnono.freevpn.ui.vpn

import android.content.Context
import android.net.ConnectivityManager
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.module.ikev2.Ikev2
import com.module.openvpn.OpenVpn
import com.module.vpncore.VpnHelper
import com.module.vpncore.base.VPN
import com.telnono.freevpn.R
import com.telnono.freevpn.manager.GlobalConfigManager
import com.telnono.freevpn.manager.VpsDataManager
import com.telnono.freevpn.network.model.Server
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.telnono.freevpn.network.api.ApiService
import lib.app.base.util.device.AppInfoHelper
import vpn.core.VpnStatusManager
import vpn.connect.ConnectConfig
import vpn.connect.ConnectTask
import org.koin.core.component.KoinComponent
import timber.log.Timber

/**
 * One instance is both a byte-count listener and a state listener; it keeps receiving callbacks
 * until onCleared removes it.
 */
class MainViewModel : ViewModel(), KoinComponent, VPN.ByteCountListener, VPN.StateListener {
    @JvmField val connectType = MutableLiveData(ConnectType.AUTO)
    @JvmField val vpnState = MutableLiveData(VPN.VPNState.NOT_CONNECTED)
    @JvmField val selectedServer = MutableLiveData<Server>()
    val chinaFlag = MutableLiveData(false)

    companion object {
        // Shared by all instances and overwritten by every onStateChanged call.
        @JvmField var isConnected = false
        // countryCode is compared with "CN" ignoring case in startConnect, and clientIp is sent as
        // "ip" by uploadConnectStatus.
        var countryCode = ""
        var clientIp = ""
    }

    /**
     * Resolved from Koin the first time vpnHelper is used, which is the first connect or
     * disconnect.
     */
    private val vpnHelperLazy: Lazy<VpnHelper> = lazy { getKoin().get() }
    private val vpnHelper by vpnHelperLazy

    init {
        VpsDataManager.selectedServer.value?.let {
            selectedServer.value = it
        }
        VpnStatusManager.stateListeners.add(this)
        // Calling the listener right after registering fills vpnState with the current state
        // instead of waiting for the next change.
        onStateChanged(VpnStatusManager.state)
        VpnStatusManager.listeners.add(this)
        // Replays the current totals, so a session already over the usage cap is disconnected as
        // soon as the model is built.
        onByteCountChanged(
            VpnStatusManager.rxTotal,
            VpnStatusManager.txTotal,
            VpnStatusManager.rxRate,
            VpnStatusManager.txRate
        )
    }

    override fun onStateChanged(state: VPN.VPNState) {
        Timber.d("currentState--${state.name} ")
        vpnState.value = state
        // Only CONNECTED counts; any other state sets the flag to false.
        isConnected = state == VPN.VPNState.CONNECTED
    }

    override fun onByteCountChanged(rxTotal: Long, txTotal: Long, rxRate: Long, txRate: Long) {
        // Integer division truncates: a total of 1.9 GiB gives 1, so a cap of 2 is reached only at
        // a full 2 GiB. If maxUsageFlow is zero or less, every callback disconnects.
        val gb = (rxTotal + txTotal).div(1024).div(1024).div(1024)
        if (gb >= GlobalConfigManager.maxUsageFlow) {
            disConnect()
            Timber.d("maxUsageFlow")
        }
    }

    override fun onCleared() {
        VpnStatusManager.stateListeners.remove(this)
        VpnStatusManager.listeners.remove(this)
    }

    @JvmField var connectJob: Job? = null

    fun startConnect(context: FragmentActivity, delayMillis: Long) {
        // This check runs before the network check and returns without connecting.
        if (countryCode.equals("CN", true)) {
            chinaFlag.value = true
            return
        }
        // 检查网络
        val application = getKoin().get<Context>()
        val cm = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cm.activeNetworkInfo
        if (networkInfo == null || !networkInfo.isConnected) {
            Toast.makeText(application, application.getString(R.string.no_net), Toast.LENGTH_SHORT).show()
            return
        }
        // A refresh of the server list is started, but the connect is not retried, so the caller
        // must call startConnect again.
        if (selectedServer.value == null) {
            Toast.makeText(
                application, application.getString(R.string.server_not_responding), Toast.LENGTH_SHORT
            ).show()
            viewModelScope.launch {
                VpsDataManager.getVpsData()
            }
            return
        }
        val firebaseAnalytics = FirebaseAnalytics.getInstance(application)
        firebaseAnalytics.logEvent("Vpn_connect_start", null)

        // The handler logs anything thrown in this coroutine. The server is read after the delay,
        // so a selection changed during the wait is used.
        viewModelScope.launch(CoroutineExceptionHandler { _, exception -> Timber.e(exception) }) {
            delay(delayMillis)
            when (connectType.value) {
                ConnectType.AUTO -> {
                    val tasks = arrayListOf<ConnectTask>()
                    // One ConnectTask is built per connect mode, in order: mode 1 uses OpenVpn
                    // with oports, and any other mode uses Ikev2 with tports.
                    GlobalConfigManager.connectModes.forEach {
                        // one list per task: the configs of this connect mode
                        val configs = arrayListOf<ConnectConfig>()
                        it.configs.forEach { cc ->
                            val ports =
                                if (it.mode == 1) selectedServer.value?.oports else selectedServer.value?.tports
                            val tcp_ports =
                                filterPortsByProtocol(false, ports)
                            val udp_ports =
                                filterPortsByProtocol(true, ports)
                            // Type 1 takes a TCP port and other types take a UDP port. The
                            // configured port is preferred if the server lists it, otherwise the
                            // first listed port is used: port 443 with TCP list [1194, 443] gives
                            // "443", and port 8080 gives "1194". An empty list makes first()
                            // throw, and the handler logs it, so no connect starts.
                            val port = if (cc.type == 1) {
                                tcp_ports.find { rp -> rp == cc.port.toString() } ?: tcp_ports.first()
                            } else {
                                udp_ports.find { rp -> rp == cc.port.toString() } ?: udp_ports.first()
                            }

                            configs.add(
                                ConnectConfig(
                                    selectedServer.value?.alisa_name,
                                    selectedServer.value?.host,
                                    port,
                                    cc.type == 2,
                                    cc.timeout,
                                )
                            )
                        }
                        val vpnType = if (it.mode == 1) OpenVpn else Ikev2
                        val task = ConnectTask(vpnType, configs)
                        tasks.add(task)
                    }
                    vpnHelper.autoConnect(context, tasks)
                    Timber.d("auto connected")
                }

                ConnectType.IKEV2 -> {
                    val configs = arrayListOf<ConnectConfig>()
                    val udp_ports = filterPortsByProtocol(true, selectedServer.value?.tports)
                    // One config per UDP port of tports, in listed order; with no UDP ports,
                    // connect gets an empty list.
                    for (port in udp_ports) {
                        configs.add(
                            ConnectConfig(
                                selectedServer.value?.alisa_name,
                                selectedServer.value?.host,
                                port,
                                true
                            )
                        )
                    }
                    vpnHelper.connect(context, Ikev2, configs)
                    Timber.d("ikev2 connected")
                }

                ConnectType.OPEN_UDP -> {
                    val configs = arrayListOf<ConnectConfig>()
                    val udp_ports = filterPortsByProtocol(true, selectedServer.value?.oports)
                    for (port in udp_ports) {
                        configs.add(
                            ConnectConfig(
                                selectedServer.value?.alisa_name,
                                selectedServer.value?.host,
                                port,
                                true
                            )
                        )
                    }
                    vpnHelper.connect(context, OpenVpn, configs)
                    Timber.d("open_udp connected")
                }

                ConnectType.OPEN_TCP -> {
                    val configs = arrayListOf<ConnectConfig>()

                    val tcp_ports = filterPortsByProtocol(false, selectedServer.value?.oports)
                    for (port in tcp_ports) {
                        configs.add(
                            ConnectConfig(
                                selectedServer.value?.alisa_name,
                                selectedServer.value?.host,
                                port,
                                false
                            )
                        )
                    }
                    vpnHelper.connect(context, OpenVpn, configs)
                    Timber.d("open_tcp connected")
                }

                // A null connect type starts nothing.
                null -> {
                }
            }
        }
    }

    /**
     * 主动断连
     */
    fun disConnect() {
        viewModelScope.launch {
            // Runs asynchronously and does nothing unless the current state is active.
            if (VpnStatusManager.state.isActive()) {
                vpnHelper.disconnect()
            }
        }
    }

    /**
     * Splits a comma-separated list such as "tcp:443,udp:500,UDP:4500". The prefix test ignores
     * case, so isUdp=true gives [500, 4500]. Entries without a prefix are dropped, and so are
     * entries with spaces before the prefix, since no trimming is done. A null string gives an
     * empty list.
     */
    private fun filterPortsByProtocol(isUdp: Boolean, ports: String?): List<String> {
        val tcpPorts = mutableListOf<String>()
        val udpPorts = mutableListOf<String>()

        ports?.split(",")?.forEach { s ->
            if (s.startsWith("tcp:", true)) {
                tcpPorts.add(s.replace("tcp:", "", true))
            }
            if (s.startsWith("udp:", true)) {
                udpPorts.add(s.replace("udp:", "", true))
            }
        }
        return if (isUdp) {
            udpPorts
        } else {
            tcpPorts
        }
    }

    /**
     * Returns the Job, and the handler receives failures from building or sending the report.
     */
    fun uploadConnectStatus(handler: CoroutineExceptionHandler) = viewModelScope.launch(handler) {
        coroutineScope {
            val callbacks = VpnStatusManager.callbacks
            val apiService = getKoin().get<ApiService>()
            val connectType = connectType.value
            val currentServer = selectedServer.value
            val application = getKoin().get<Context>()

            val body = AppInfoHelper.commonParams(application).apply {
                addProperty("ip", clientIp)
            }

            val currentServerInfo = JsonObject().apply {
                // A null type reports 0, the same as AUTO.
                val auto = when (connectType) {
                    ConnectType.AUTO -> 0
                    ConnectType.OPEN_UDP -> 1
                    ConnectType.OPEN_TCP -> 2
                    ConnectType.IKEV2 -> 3
                    else -> 0
                }
                addProperty("auto", auto)
                // A default of 1000 is sent when there is no server or no ping.
                val pingTime: Number = currentServer?.ping ?: 1000
                addProperty("pingTime", pingTime)
                addProperty("serverIp", currentServer?.host ?: "")
                addProperty("serverCountry", currentServer?.country ?: "")
                // serverAlias is filled from city, not from alisa_name.
                addProperty("serverAlias", currentServer?.city ?: "")
            }

            val portsInfo = JsonArray()
            // One entry per port attempt: status 1 is success and 0 is failure, and type 1 is UDP
            // and 2 is TCP. Null callbacks give an empty array.
            callbacks?.forEach {
                portsInfo.add(
                    JsonObject().apply {
                        addProperty("port", it.port)
                        addProperty("status", if (it.isFailed) 0 else 1)
                        addProperty("times", it.times)
                        addProperty("type", if (it.isUdp) 1 else 2)
                    }
                )
            }
            currentServerInfo.add("portsInfo", portsInfo)
            body.add("currentServer", currentServerInfo)

            apiService.reportConnectStatus(body)
        }
    }

    /**
     * The duration is in minutes: 30 becomes 1,800,000 ms. The timer runs until it fires or its
     * Job is cancelled, so each call starts another timer.
     */
    fun limitConnectDuration() = viewModelScope.launch {
        coroutineScope {
            delay((GlobalConfigManager.maxConnectDuration.times(60).times(1000).toLong()))
            disConnect()
            Timber.d("maxConnectDuration")
        }
    }
}
