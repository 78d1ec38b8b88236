/*
 * Wallpaper API reply: a status code and a nullable list of picture strings.
 */
package com.telnono.freevpn.network.model

import androidx.annotation.Keep

@Keep
data class WallpaperResponse(val data: List<String>?, val status: Int)
