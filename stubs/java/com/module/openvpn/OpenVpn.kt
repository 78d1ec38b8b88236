// Stand-in for the OpenVPN engine module (com.module.openvpn.OpenVpn), which is not served on
// Maven Central. It opens no tunnel: connect checks that the server answers on each configured
// port, TCP or UDP (see com.module.standin.PortProbeVpn).
package com.module.openvpn

import com.module.standin.PortProbeFactory
import com.module.standin.PortProbeVpn

class OpenVpn : PortProbeVpn("openvpn") {

    /**
     * The type and its factory: Kotlin `OpenVpn` and `OpenVpn.TYPE` are both this object.
     */
    companion object TYPE : PortProbeFactory<OpenVpn>("openvpn", ::OpenVpn)
}
