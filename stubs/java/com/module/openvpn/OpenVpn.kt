// Stand-in for the OpenVPN engine module (com.module.openvpn.OpenVpn), which is not served on
// Maven Central. It opens no tunnel: connect checks that the server answers on each configured
// port, TCP or UDP (see com.module.standin.PortProbeVpn).
package com.module.openvpn

import android.content.Context
import com.module.standin.PortProbeVpn
import vpn.type.VpnType
import vpn.type.notify.VpnFactory

class OpenVpn : PortProbeVpn("openvpn") {

    /**
     * The type and its factory: Kotlin `OpenVpn` and `OpenVpn.TYPE` are both this object.
     */
    companion object TYPE : VpnType("openvpn"), VpnFactory<OpenVpn> {

        var context: Context? = null
            private set

        override fun init(context: Context) {
            this.context = context.applicationContext
        }

        override fun getType(): VpnType = this

        override fun create(): OpenVpn = OpenVpn()
    }
}
