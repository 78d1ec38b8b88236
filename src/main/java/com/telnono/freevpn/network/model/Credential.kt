/*
 * Holds a status, a message and connection credentials: ovpn and strongswan strings, a username, a
 * password and a remote id.
 */
package com.telnono.freevpn.network.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class Credential(
    var status: Int,
    var ovpn: String,
    var password: String,
    var strongswan: String,
    var username: String,
    var remoteId: String,
    var message: String
) : Serializable {




}
