/*
 * Holds the app-wide wallpaper list and fills it from the network. It falls back to a single
 * bundled local picture when the API reports a non-200 status or the request throws. getPictures
 * runs on AppScope, and postValue hands each result from that background coroutine to main-thread
 * observers.
 */
package com.telnono.freevpn.manager

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import app.core.AppScope
import com.telnono.freevpn.R
import com.telnono.freevpn.network.api.ApiService
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import lib.app.base.util.device.AppInfoHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import timber.log.Timber

object WallpaperManager : KoinComponent {
    // 存储壁纸列表
    val wallpapers = MutableLiveData<List<String>>()

    fun getResourceUri(manager: WallpaperManager, resId: Int): String {
        val resources = manager.getKoin().get<Context>().resources
        return Uri.parse(
            "${ContentResolver.SCHEME_ANDROID_RESOURCE}://${resources.getResourcePackageName(resId)}/" +
                    "${resources.getResourceTypeName(resId)}/${resources.getResourceEntryName(resId)}"
        ).toString()
    }

    /**
     * 获取当前图片列表
     */
    fun getPictures() {
        AppScope.scope.launch(
            LocalWallpaperFallbackHandler(
                CoroutineExceptionHandler.Key
            )
        ) {
            val response = get<ApiService>().getWallpapers(AppInfoHelper.commonParams(get()))
            if (response.status == 200) {
                // A 200 reply with null data posts nothing, so the previous list stays in place.
                response.data?.apply { wallpapers.postValue(this) }
                Timber.d("使用网络壁纸")
            } else {
                // 使用本地壁纸
                val paths = listOf(getResourceUri(this@WallpaperManager, R.drawable.local_picture))
                wallpapers.postValue(paths)
                Timber.d("使用本地壁纸")
            }
        }
    }
}
