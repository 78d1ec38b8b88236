/*
 * The ip call's answer, read by Gson: an address with its country code, city, region and
 * coordinates.
 */
package com.telnono.freevpn.network.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class IpResponse(
    val ip: String,
    val country_short: String,
    val city: String,
    val region: String,
    val latitude: Double,
    val longitude: Double
) : Serializable
