/*
 * Has the same credential fields as Credential, but they are read-only and there is no message;
 * all properties are non-null.
 */
package com.telnono.freevpn.network.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class CredentialsResponse(
    val ovpn: String,
    val password: String,
    val strongswan: String,
    val username: String,
    val remoteId: String,
    val status: Int
) :Serializable
