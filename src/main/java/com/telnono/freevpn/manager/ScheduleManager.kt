package com.telnono.freevpn.manager

import android.content.Context
import com.telnono.freevpn.ui.vpn.MainViewModel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import lib.base.core.network.service.IpService
import lib.base.core.request.params.ParamsBuilder
import org.koin.java.KoinJavaComponent.get
import timber.log.Timber

class ScheduleManager {

    /**
     * Returns only when every child ends, so the endless loops keep this suspended until
     * cancelled; a failure in any child cancels the rest.
     */
    suspend fun initTask(): Unit = coroutineScope {
        launch {
            VpsDataManager.initVpn()
        }
        launch {
            VpsDataManager.getVpsData()
        }

        //find one time and get the global config
        launch {
            GlobalConfigManager.getGlobalConfig()
        }

        //find one time and get the user ip
        launch {
            val response = get(IpService::class.java).getIpInfo(ParamsBuilder.buildCommonParams(get(Context::class.java)))
            MainViewModel.countryCode = response.country_short
            MainViewModel.clientIp = response.ip
        }

        launch {
            while (isActive) {
                // Interval is in minutes and re-read each pass, so a changed value applies from
                // the next wait; 5 gives 300000 ms.
                delay(GlobalConfigManager.configPullInterval * 60000L)
                Timber.d("Update global config regularly- ${GlobalConfigManager.configPullInterval}")
                GlobalConfigManager.getGlobalConfigFromNet()
            }
        }

        launch {
            while (isActive) {
                delay(30 * 60000L)
                Timber.d("Update vps data regularly- 0.5 hour")
                // Refresh only while disconnected.
                if (!MainViewModel.isConnected) {
                    VpsDataManager.getVpsDataFromNet()
                }
            }
        }
    }
}
