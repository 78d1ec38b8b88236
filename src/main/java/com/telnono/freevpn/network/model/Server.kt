package com.telnono.freevpn.network.model

import androidx.annotation.Keep
import java.io.Serializable

/**
 * One VPN server of the list; oports and tports are comma lists such as "tcp:443,udp:1194".
 */
@Keep
data class Server(
    var host: String,
    var alisa_name: String,
    var country: String,
    var country_name: String,
    var city: String,
    var group_name: String,
    var oports: String?,
    var tports: String?,
    var osType: Int,
    var ping: Float,
    var selected: Boolean
) : Serializable
