// Stand-in for the OpenVPN module's profile (com.module.openvpn.VpnProfile), which is not served
// on Maven Central: the few settings of an ovpn text that ConfigParser keeps.
package com.module.openvpn

import java.io.Serializable

class VpnProfile(var name: String) : Serializable {
    var remote: String? = null
    // OpenVPN's defaults, kept when the text does not set them.
    var port: String = "1194"
    var proto: String = "udp"
    var dev: String? = null
    var cipher: String? = null
}
