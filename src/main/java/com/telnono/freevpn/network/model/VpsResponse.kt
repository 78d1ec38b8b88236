/*
 * Holds a server-list reply: message, status code, free and pro server lists, and optional
 * certificate URL and version.
 */
package com.telnono.freevpn.network.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class VpsResponse(
    var message: String,
    var servers: List<Server>,
    var pro_servers: List<Server>,
    var cert_url: String?,
    var cert_ver: Int?,
    var status: Int
): Serializable
