/*
 * Catches coroutine failures and posts the bundled local picture as a one-item wallpaper list.
 */
package com.telnono.freevpn.manager

import com.telnono.freevpn.R
import kotlinx.coroutines.CoroutineExceptionHandler
import timber.log.Timber
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * The key must be CoroutineExceptionHandler.Key, as getPictures passes, or coroutines will not use
 * this element as their handler.
 */
class LocalWallpaperFallbackHandler(key: CoroutineContext.Key<*>) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Timber.e(exception)
        // 使用本地壁纸
        val paths = listOf(WallpaperManager.getResourceUri(WallpaperManager, R.drawable.local_picture))
        WallpaperManager.wallpapers.postValue(paths)

        Timber.d("使用本地壁纸")
    }
}
