/*
 * Loads the VPN server list from a file cache, the network or an encrypted bundled asset, and
 * publishes the list and a chosen default server through LiveData. It also registers the OpenVPN
 * and IKEv2 backends and fills their credentials. getVpsData tries the cache first, then
 * getVpsDataFromNet; a non-200 status or any exception there falls back to parseLocalVpsData,
 * which again tries the cache before the asset. Cached and network data pass through
 * parseNetVpsData, which also sets certUrl and certVersion. initVpn reads those two fields, so it
 * sees fresh values only after the coroutine launched by parseNetVpsData has run. Credentials
 * saved in SharedPreferences under "credentials" take priority over every other source once
 * present.
 */
package com.telnono.freevpn.manager

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import androidx.lifecycle.MutableLiveData
import app.core.AppScope
import app.cache.FileCache
import com.crypt.CryptUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.module.ikev2.Ikev2
import com.module.openvpn.OpenVpn
import com.module.openvpn.VpnProfile
import com.module.openvpn.core.ConfigParser
import com.module.vpncore.impl.DefaultNotificationFactory
import com.telnono.freevpn.R
import com.telnono.freevpn.network.api.ApiService
import com.telnono.freevpn.network.model.CredentialsResponse
import com.telnono.freevpn.network.model.Server
import com.telnono.freevpn.network.model.VpsResponse
import com.telnono.freevpn.ui.vpn.MainActivity
import com.vpn.auth.VpnCredentials
import vpn.core.VpnFactoryRegistry
import vpn.core.VpnFlags
import com.vpn.profile.VpnProfileHolder
import com.vpn.profile.util.pingHost
import lib.app.base.util.device.AppInfoHelper
import timber.log.Timber
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * VPS 服务器数据管理类，负责管理全局服务器数据和选择逻辑
 * 提供服务器数据的获取、缓存、解析和选择功能
 */
object VpsDataManager : KoinComponent {
    @JvmField val instance = this

    /** 服务器列表的LiveData，供观察者监听数据变化 */
    @JvmField val servers = MutableLiveData<List<Server>>()

    /** 当前选中的服务器的LiveData，供观察者监听选择变化 */
    @JvmField var selectedServer = MutableLiveData<Server?>()

    /** 证书文件的URL地址 */
    var certUrl = ""

    /** 证书版本号 */
    var certVersion = 1

    /**
     * 解析最新的网络VPS数据
     * 根据服务器性能指标选择最佳服务器，并上传ping数据到服务器
     *
     * @param data VPS响应数据，包含服务器列表和证书信息
     */
    private fun parseNetVpsData(data: VpsResponse) {
        // 使用全局协程作用域启动异步任务，协程中的异常由异常处理器接收
        AppScope.scope.launch(CoroutineExceptionHandler { _, _ -> }) {
            // 更新证书URL地址
            certUrl = data.cert_url ?: ""

            // 更新证书版本号
            certVersion = data.cert_ver ?: 1

            // 获取原始服务器列表
            val sourceVpsList = data.servers

            // 获取优先国家
            val priorityCountry = GlobalConfigManager.priorityCountry

            // 按优先国家筛选服务器列表
            val vpsFilterList = sourceVpsList.filter {
                // Only servers whose country matches GlobalConfigManager.priorityCountry, ignoring
                // case, are candidates. If none match, vps is null, every server is marked
                // unselected and selectedServer keeps its old value. Example: candidate pings of
                // 50, 55 and 70 give a threshold of 60, so 50 and 55 qualify. minByOrNull then
                // takes the lower osType, and the first in list order on a tie. The 200f default
                // applies only when there are no candidates, and then nothing is picked anyway.
                it.country.equals(priorityCountry, ignoreCase = true)
            }

            // 找到筛选列表中ping值最小的服务器
            val minPingVps = vpsFilterList.minByOrNull { it.ping }

            // 确定选择阈值，如果找到最小ping值服务器则使用其ping值，否则使用默认值200f
            val selectedVpsScore = minPingVps?.ping ?: 200f

            // 根据阈值筛选出符合条件的服务器列表，并选择osType最小的服务器
            val vps = vpsFilterList
                .filter { it.ping <= selectedVpsScore * 1.2 }
                .minByOrNull { it.osType }

            // 遍历所有服务器，标记选中状态
            sourceVpsList.forEach { it.selected = it == vps }

            // 如果找到选中的服务器，更新选中服务器LiveData
            vps?.let { selectedServer.value = it }

            // 更新服务器列表LiveData
            servers.value = sourceVpsList

            // 在IO线程上上传ping数据到服务器
            withContext(Dispatchers.IO) {
                // LiveData.value is set above, before this block moves to IO. The upload sends the
                // whole source list, including servers from other countries. Failures are only
                // logged, so they never reach the exception handler or affect the selection
                // already published.
                try {
                    // 获取VPS API服务
                    val vpsApi = get<ApiService>()
                    // 准备请求参数
                    val params = AppInfoHelper.pingParams(get<Context>(), sourceVpsList)
                    // 调用API上传ping数据
                    vpsApi.uploadPing(params)
                } catch (e: Exception) {
                    // 发生异常时记录日志
                    Timber.d(e)
                }
            }
        }
    }

    /**
     * 获取VPS数据，优先使用缓存数据，缓存不足再请求最新数据
     *
     * @return 返回VPS响应数据
     */
    suspend fun getVpsData(): VpsResponse {
        // 尝试从缓存获取VPS数据
        return getVpsDataFromCache() ?: getVpsDataFromNet()
    }

    /**
     * 从缓存中获取VPS数据
     *
     * @return 返回VPS响应数据，缓存不存在返回null
     */
    private suspend fun getVpsDataFromCache(): VpsResponse? =
        // 在IO线程上执行缓存操作
        withContext(Dispatchers.IO) {
            // 获取文件缓存实例
            val cache = FileCache.getInstance(get<Context>(), "vps")
            // 从缓存中获取VPS数据
            val vps = cache.get("vps_data") as? VpsResponse

            // A cache hit launches parseNetVpsData and returns without waiting, so the LiveData,
            // certUrl and certVersion update asynchronously after this function returns. Cached
            // servers are not pinged again here; they keep the ping values that were stored with
            // them.
            if (vps == null) {
                // 缓存不存在时记录日志
                Timber.d("Vps data no cache")
                // Returning null makes getVpsData fall through to the network request.
                null
            } else {
                // 缓存存在时解析网络VPS数据
                parseNetVpsData(vps)
                // 记录从缓存加载的日志
                Timber.d("Vps data from cache")
                // 返回VPS数据
                vps
            }
        }

    /**
     * 从网络获取最新的服务器数据
     * 请求服务器列表，测试ping值，并缓存结果
     *
     * @return 返回VPS响应数据，请求失败时返回本地数据
     */
    suspend fun getVpsDataFromNet(): VpsResponse =
        // 在IO线程上执行网络请求
        withContext(Dispatchers.IO) {
            // Any exception from the fetch, the pings or the parsing lands in the outer catch and
            // falls back to local data. Cache-write failures have their own catch, so they cannot
            // discard a good response.
            try {
                // 获取VPS API服务
                val vpsApi: ApiService = get()
                // 请求VPS数据
                val vps = vpsApi.fetchVps(AppInfoHelper.commonParams(get<Context>()))

                // 检查请求状态码
                if (vps.status != 200) {
                    // On a non-200 status the response is neither pinged nor cached, and only the
                    // analytics event records the status failure.
                    val bundle = android.os.Bundle().apply {
                        putString("result", "status != 200")
                    }
                    FirebaseAnalytics.getInstance(get<Context>()).logEvent("Obtain_vps_request", bundle)
                    // 状态码不正确则加载本地数据
                    return@withContext parseLocalVpsData()
                }

                // 并行测试每个服务器的ping值
                vps.servers = vps.servers.map {
                    // 使用异步任务测试每个服务器的ping值
                    async {
                        // 测试服务器ping并更新ping值
                        it.apply {
                            // Each server gets its own async inside the withContext scope, so all
                            // pings run concurrently. Awaiting in map order keeps the original
                            // list order, and each Server object is mutated in place rather than
                            // copied.
                            ping = pingHost(host, usePing = false)
                        }
                    }
                    // 等待所有ping测试完成
                }.map { it.await() }.toMutableList()

                // 解析网络VPS数据
                parseNetVpsData(vps)

                // 在IO线程上缓存VPS数据
                withContext(Dispatchers.IO) {
                    // The response is cached with its measured pings, so a later cache read reuses
                    // those values without pinging.
                    try {
                        // 获取文件缓存实例并存储VPS数据
                        FileCache.getInstance(get<Context>(), "vps")
                            .put("vps_data", vps)
                        // 记录保存成功的日志
                        Timber.d("Vps data saved successful")
                    } catch (e: Exception) {
                        // 记录保存失败的日志
                        Timber.d("Vps data saved failed")
                    }
                }

                // 记录从网络加载的日志
                Timber.d("Vps data from net")
                // The success event is logged only after the cache write has been attempted,
                // whether or not that write succeeded.
                val bundle = android.os.Bundle().apply {
                    putString("result", "success")
                }
                FirebaseAnalytics.getInstance(get<Context>()).logEvent("Obtain_vps_request", bundle)
                // 返回VPS数据
                vps
            } catch (e: Exception) {
                // e.message may be null, in which case "result" is stored with a null value.
                val bundle = android.os.Bundle().apply {
                    putString("result", e.message)
                }
                FirebaseAnalytics.getInstance(get<Context>()).logEvent("Obtain_vps_request", bundle)
                // 网络请求失败则加载本地数据
                parseLocalVpsData()
            }
        }

    /**
     * 从应用内部保存读取服务器数据
     * 当网络请求失败时，使用本地配置文件中的服务器数据
     *
     * @return 返回VPS响应数据
     */
    private suspend fun parseLocalVpsData(): VpsResponse =
        // 在IO线程上执行本地文件读取操作
        withContext(Dispatchers.IO) {
            // 从缓存中获取VPS数据
            val vps = getVpsDataFromCache() ?: run {
                // 缓存不存在时从本地文件读取VPS数据
                val decryptedData =
                    CryptUtils.decryptData(get<Context>().assets.open("vps").use { it.readBytes() })
                // 解析JSON数据为VPS响应对象
                get<Gson>()
                    .fromJson(String(decryptedData), VpsResponse::class.java)
            }

            // 并行测试所有服务器的ping值
            val newServers = vps.servers.map {
                // 使用异步任务测试每个服务器的ping值
                async {
                    // 测试服务器ping并更新ping值
                    it.apply {
                        // These pings run even when the data came from the cache, where
                        // parseNetVpsData has already been launched on the same Server objects. In
                        // that case both paths write the ping and selected fields and the two
                        // LiveData values.
                        ping = pingHost(host, usePing = false)
                    }
                }
                // 等待所有ping测试完成
            }.map { it.await() }.sortedBy { it.ping }.toMutableList() // 按ping值升序排列服务器列表

            // 找到ping值最小的服务器
            val minPingVps = newServers.minByOrNull { it.ping }

            // 确定选择阈值，如果找到最小ping值服务器则使用其ping值，否则使用默认值200f
            val selectedVpsScore = minPingVps?.ping ?: 200f

            // 根据阈值筛选出符合条件的服务器列表，并随机选择一个
            val selectedVps = newServers.filter { it.ping <= selectedVpsScore * 1.2 }.randomOrNull()

            // 遍历所有服务器，标记选中状态
            newServers.forEach { it.selected = it == selectedVps }

            // 如果找到选中的服务器，更新选中服务器LiveData
            selectedVps?.let { selectedServer.postValue(it) }

            // 更新服务器列表LiveData
            servers.postValue(newServers)

            // 记录从本地加载的日志
            Timber.d("Vps data from local")
            // 返回VPS数据
            vps
        }

    /**
     * VPN初始化，加载证书并配置openvpn与ikev2
     */
    suspend fun initVpn(): Unit = withContext(Dispatchers.IO) {
        // The notification icon is set before the factories are registered and before
        // DefaultNotificationFactory is installed as the builder and channel provider.
        DefaultNotificationFactory.notificationIcon = R.drawable.i_logo

        VpnFactoryRegistry.activityClass = MainActivity::class.java
        // 注册 VPN 实现与通知
        VpnFactoryRegistry.factories[OpenVpn] = OpenVpn.also { it.init(get<Context>()) }
        // Both backends are initialized and registered every time initVpn runs. Each is keyed by
        // its own object, and defaultType below selects IKEv2.
        VpnFactoryRegistry.factories[Ikev2] = Ikev2.also { it.init(get<Context>()) }
        VpnFactoryRegistry.notificationBuilder = DefaultNotificationFactory
        VpnFactoryRegistry.channelProvider = DefaultNotificationFactory

        // 设置默认实现类型为 IKEV2
        VpnFactoryRegistry.defaultType = Ikev2.TYPE

        // 获取证书响应,并解析
        val sharedPreferences = get<SharedPreferences>()
        // An empty string means no credentials were ever saved.
        val cacheStr = sharedPreferences.getString("credentials", "")!!
        // Branch order matters. Saved JSON wins regardless of certVersion, a version of 1 or less
        // uses the bundled asset without any network access, and only a higher version requests
        // from certUrl. Example: with nothing saved and certVersion 2, the network is tried first.
        val credentialRes = when {
            cacheStr.isNotEmpty() -> {
                Timber.d("init local cache certificate")
                get<Gson>()
                    .fromJson(cacheStr, CredentialsResponse::class.java)
            }

            // certVersion stays 1 until parseNetVpsData has run, so calling initVpn before any VPS
            // data is loaded always takes the asset.
            certVersion <= 1 -> {
                Timber.d("init local file certificate")
                // 解密本地证书文件
                val originStr = CryptUtils.decryptData(
                    get<Context>()
                        .assets
                        .open("credentials").use { it.readBytes() }
                )
                // 解析证书文件
                get<Gson>().fromJson(
                    String(originStr),
                    CredentialsResponse::class.java
                )
            }

            else -> try {
                // The as? cast turns a result of any other type into null, which takes the asset
                // fallback below.
                val netCredential = get<ApiService>()
                    .requestCredentials(certUrl, AppInfoHelper.commonParams(get<Context>())) as? CredentialsResponse
                if (netCredential != null && netCredential.status == 200) {
                    Timber.d("init network request credentials")
                    // 证书请求成功并保存到本地
                    sharedPreferences.edit {
                        // Credentials are saved only on status 200. After that, every later
                        // initVpn call takes the first branch and never contacts the network while
                        // the preference holds the string.
                        putString("credentials", get<Gson>().toJson(netCredential))
                    }
                    netCredential
                } else {
                    Timber.d("network request failed, local file certificate")
                    // 解密本地证书文件
                    val originStr = CryptUtils.decryptData(
                        get<Context>()
                            .assets
                            .open("credentials").use { it.readBytes() }
                    )
                    // 解析证书文件
                    get<Gson>().fromJson(
                        String(originStr),
                        CredentialsResponse::class.java
                    )
                }
            } catch (e: Exception) {
                Timber.d("network request failed, local file certificate")
                // 解密本地证书文件
                val originStr = CryptUtils.decryptData(
                    get<Context>()
                        .assets
                        .open("credentials").use { it.readBytes() }
                )
                // 解析证书文件
                get<Gson>().fromJson(
                    String(originStr),
                    CredentialsResponse::class.java
                )
            }
        }

        // 解析ovpn证书
        val stream: InputStream =
            ByteArrayInputStream(credentialRes.ovpn.toByteArray(Charsets.UTF_8))
        val inputStreamReader = InputStreamReader(stream)

        val parser = ConfigParser()
        var ovpnProfile: VpnProfile? = null
        // On an IOException or ConfigParseError, an empty VpnProfile named "Profile" is used
        // instead, so the holder still gets a profile. Any other exception type propagates out of
        // initVpn.
        try {
            parser.parseConfig(inputStreamReader)
            inputStreamReader.close()
            ovpnProfile = parser.convertProfile()
        } catch (e: IOException) {
            e.printStackTrace()
            ovpnProfile = VpnProfile("Profile")
        } catch (e: ConfigParser.ConfigParseError) {
            e.printStackTrace()
            ovpnProfile = VpnProfile("Profile")
        }
        // The OpenVPN profile and the username, password and remoteId all come from the same
        // credentialRes, so they always match one source.
        VpnProfileHolder.profile = ovpnProfile
        VpnCredentials.username = credentialRes.username
        VpnCredentials.password = credentialRes.password
        VpnCredentials.remoteId = credentialRes.remoteId

        // 解析strongswan证书
        var certificate: X509Certificate? = null
        // The strongswan text is parsed as a single X.509 certificate. If parsing fails,
        // certificate stays null and null is what gets assigned below.
        try {
            ByteArrayInputStream(
                credentialRes.strongswan.toByteArray(Charsets.UTF_8)
            ).use { inputStream ->
                val certificateFactory = CertificateFactory.getInstance("X.509")
                certificate =
                    certificateFactory.generateCertificate(inputStream) as X509Certificate
            }
        } catch (e: CertificateException) {
            e.printStackTrace()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // 更新证书
        // Direct assignment happens only while VpnFlags.initialized is false. Otherwise the
        // certificate goes to the call in the else branch.
        if (!VpnFlags.initialized) {
            VpnCredentials.certificate = certificate
        } else {
            VpnCredentials.certificate = certificate
        }
    }
}
