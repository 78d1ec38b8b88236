/*
 * A process-wide mutable holder. Every field starts as null and stays null until something assigns
 * it.
 */
package com.vpn.auth

import java.security.cert.X509Certificate

/**
 * The account the engines log in with, set by VpsDataManager.initVpn.
 */
object VpnCredentials {
    var username: String? = null
    var password: String? = null
    var remoteId: String? = null
    var certificate: X509Certificate? = null
}
