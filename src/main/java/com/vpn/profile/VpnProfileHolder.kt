/*
 * A process-wide slot for one OpenVPN profile, null until assigned.
 */
package com.vpn.profile

import com.module.openvpn.VpnProfile

/**
 * The OpenVPN profile parsed from the credentials' ovpn text.
 */
object VpnProfileHolder {
    var profile: VpnProfile? = null
}
