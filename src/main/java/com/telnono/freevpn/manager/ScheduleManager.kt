package com.telnono.freevpn.manager

import android.content.Context
import com.telnono.freevpn.ui.vpn.MainViewModel
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import com.telnono.freevpn.network.api.ApiService
import lib.app.base.util.device.AppInfoHelper
import org.koin.java.KoinJavaComponent.get
import timber.log.Timber

class ScheduleManager {

    /**
     * Returns only when every child ends, so the endless loops keep this suspended until
     * cancelled; a failed child goes to the caller's exception handler and the others go on.
     */
    suspend fun initTask(): Unit = supervisorScope {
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

        launch {
            WallpaperManager.getPictures()
        }

        //find one time and get the user ip
        launch {
            val response = get<ApiService>(ApiService::class.java).getIpInfo(AppInfoHelper.commonParams(get(Context::class.java)))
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
