/*
 * Holds app-wide settings with built-in defaults and overwrites them from a remote ConfigResponse.
 * getGlobalConfig first reads the response cached under "global_config_data" and applies it; only
 * when no usable cache exists does it call getGlobalConfigFromNet. That method applies a
 * status-200 response, writes it back to the same cache key and logs the outcome to Firebase
 * Analytics. applyConfig is the one place that updates these fields and AdManager's per-placement
 * switches and source lists.
 */
package com.telnono.freevpn.manager

import android.content.Context
import android.os.Bundle
import app.ads.AdManager
import app.cache.FileCache
import com.google.firebase.analytics.FirebaseAnalytics
import com.telnono.freevpn.network.api.ApiService
import com.telnono.freevpn.network.model.AdCfgs
import com.telnono.freevpn.network.model.ConfigResponse
import com.telnono.freevpn.network.model.ConnectMode
import com.telnono.freevpn.network.model.Mode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lib.app.base.util.device.AppInfoHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import timber.log.Timber
import unnamed.AdSourceWeightComparator

object GlobalConfigManager : KoinComponent {
    @JvmField val instance = this


    /**
     * These defaults (two connect modes) stay in use until a config supplies connectModes, which
     * then replaces the whole list.
     */
    var connectModes: List<ConnectMode> = mutableListOf(
        ConnectMode(2, listOf(Mode(4500, 2, 10), Mode(500, 2, 10))),
        ConnectMode(1, listOf(Mode(119, 2, 10), Mode(800, 2, 10))),
    )

    var configPullInterval: Int = 180
    @JvmField var navAdClickLimit: Int = 10
    var startPageDuration: Int = 6
    @JvmField var extraAdSwitch: Boolean = false
    var priorityCountry: String = "US" // 国家编码
    var maxConnectDuration: Int = 2
    var maxUsageFlow: Int = 1


    /**
     * Each field changes only when both the response and that field are non-null, so a null
     * response leaves every value as it was. Its only effect then is the fallback sources added at
     * the end. Numeric fields are narrowed with toInt().
     */
    private fun applyConfig(configResponse: ConfigResponse?) {
        configResponse?.configPullInterval?.let {
            configPullInterval = it.toInt()
        }
        configResponse?.navAdClickLimit?.let {
            navAdClickLimit = it.toInt()
        }
        configResponse?.startPageDuration?.let {
            startPageDuration = it.toInt()
        }
        configResponse?.extraAdSwitch?.let {
            extraAdSwitch = it
        }
        configResponse?.priorityCountry?.let {
            priorityCountry = it
        }
        configResponse?.maxConnectDuration?.let {
            maxConnectDuration = it.toInt()
        }
        configResponse?.maxUsageFlow?.let {
            maxUsageFlow = it.toInt()
        }
        configResponse?.connectModes?.let {
            connectModes = it
        }
        val adManager = AdManager
        // Placements are matched by the exact adPlace string, and any other value is ignored. The
        // switch is always set for a matched placement. If adSource is null, the existing source
        // list is kept. Each placement passes a different argument (0 to 4) to
        // AdSourceWeightComparator.
        configResponse?.adCfgs?.forEach {
            when (it.adPlace) {
                "start" -> {
                    adManager.startEnabled = it.adSwitch
                    it.adSource?.let { temp ->
                        val sortedList =
                            temp.sortedWith(AdSourceWeightComparator(0))
                        // Sorted sources replace whatever the list already holds, so a config
                        // applied again adds no duplicates.
                        adManager.startSources.clear()
                        adManager.startSources.addAll(sortedList)
                    }
                }

                "finish" -> {
                    adManager.finishEnabled = it.adSwitch
                    it.adSource?.let { temp ->
                        val sortedList =
                            temp.sortedWith(AdSourceWeightComparator(1))
                        adManager.finishSources.clear()
                        adManager.finishSources.addAll(sortedList)
                    }
                }

                "report" -> {
                    adManager.reportEnabled = it.adSwitch
                    it.adSource?.let { temp ->
                        val sortedList =
                            temp.sortedWith(AdSourceWeightComparator(2))
                        adManager.reportSources.clear()
                        adManager.reportSources.addAll(sortedList)
                    }
                }

                "ip" -> {
                    adManager.ipEnabled = it.adSwitch
                    it.adSource?.let { temp ->
                        val sortedList =
                            temp.sortedWith(AdSourceWeightComparator(3))
                        adManager.ipSources.clear()
                        adManager.ipSources.addAll(sortedList)
                    }
                }

                "home" -> {
                    adManager.homeEnabled = it.adSwitch
                    it.adSource?.let { temp ->
                        val sortedList =
                            temp.sortedWith(AdSourceWeightComparator(4))
                        adManager.homeSources.clear()
                        adManager.homeSources.addAll(sortedList)
                    }
                }
            }
        }

        // These fallbacks run on every call, including applyConfig(null). An empty adSource for
        // "start" clears the list, and then adSourceIntA is added here. The "ip" placement gets no
        // fallback, so ipSources can stay empty.
        if (adManager.startSources.isEmpty()) {
            adManager.startSources.add(AdManager.adSourceIntA)
        }
        if (adManager.finishSources.isEmpty()) {
            adManager.finishSources.add(AdManager.adSourceIntB)
        }
        if (adManager.reportSources.isEmpty()) {
            adManager.reportSources.add(AdManager.adSourceNav)
        }
        if (adManager.homeSources.isEmpty()) {
            adManager.homeSources.add(AdManager.adSourceBan)
        }
    }

    /**
     * A cached object that is not a ConfigResponse fails the as? cast and is treated the same as
     * no cache.
     */
    suspend fun getGlobalConfig(): ConfigResponse? {
        val cache = withContext(Dispatchers.IO) {
            val result =
                FileCache.getInstance(get<Context>(), "global_config").get("global_config_data")
                    ?.let { it as? ConfigResponse }
            if (result == null) {
                Timber.d("Global config no cache")
                null
            } else {
                // applyConfig runs inside the IO context here, so AdManager's lists are modified
                // off the main thread.
                applyConfig(result)
                Timber.d("Global config from cache")
                result
            }
        }

        // A cache hit returns straight away, so the network is never contacted while a cached
        // config exists.
        return cache ?: withContext(Dispatchers.IO) {
            getGlobalConfigFromNet()
        }
    }

    /**
     * Returns null on a non-200 status or on any exception. In both cases only the fallback ad
     * sources are applied, and the current values are left in place.
     */
    suspend fun getGlobalConfigFromNet(): ConfigResponse? {
        return try {
            val api = get<ApiService>()
            val configRequest = AppInfoHelper.commonParams(get<Context>())
            val result = api.getConfig(configRequest)
            // A failed status is not cached, so the next getGlobalConfig call with an empty cache
            // tries the network again.
            if (result.status != 200) {
                applyConfig(null)
                val bundle = Bundle()
                bundle.putString("result", "status!=200")
                FirebaseAnalytics.getInstance(get<Context>())
                    .logEvent("Obtain_set_request", bundle)
                null
            } else {
                applyConfig(result)
                // Saving happens after the values are applied. A failed save does not change the
                // returned result, because saveGlobalConfig handles its own errors.
                withContext(Dispatchers.IO) {
                    saveGlobalConfig(result)
                }
                Timber.d("Global config from net")
                val bundle = Bundle()
                bundle.putString("result", "success")
                FirebaseAnalytics.getInstance(get<Context>())
                    .logEvent("Obtain_set_request", bundle)
                result
            }
        } catch (e: Exception) {
            // Catches failures from the request, from the status check and from applyConfig
            // itself. The exception message goes into the event's "result" parameter and may be
            // null.
            applyConfig(null)
            val bundle = Bundle()
            bundle.putString("result", e.message)
            FirebaseAnalytics.getInstance(get<Context>())
                .logEvent("Obtain_set_request", bundle)
            null
        }
    }

    /**
     * Uses the same cache name and key that getGlobalConfig reads. Write errors are only logged,
     * so a config that failed to save is fetched from the network again on a later start.
     */
    private fun saveGlobalConfig(configResponse: ConfigResponse) {
        try {
            FileCache.getInstance(get<Context>(), "global_config")
                .put("global_config_data", configResponse)
            Timber.d("Global config saved successful")
        } catch (e: Exception) {
            Timber.d("Global config saved failed")
        }
    }

}
