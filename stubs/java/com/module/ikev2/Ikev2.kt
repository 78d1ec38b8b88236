// Stand-in for the IKEv2 engine module (com.module.ikev2.Ikev2), which is not served on Maven
// Central. It opens no tunnel: connect checks that the server answers on each configured port
// (see com.module.standin.PortProbeVpn).
package com.module.ikev2

import android.content.Context
import com.module.standin.PortProbeVpn
import vpn.type.VpnType
import vpn.type.notify.VpnFactory

class Ikev2 : PortProbeVpn("ikev2") {

    /**
     * The type and its factory: Kotlin `Ikev2` and `Ikev2.TYPE` are both this object.
     */
    companion object TYPE : VpnType("ikev2"), VpnFactory<Ikev2> {

        var context: Context? = null
            private set

        override fun init(context: Context) {
            this.context = context.applicationContext
        }

        override fun getType(): VpnType = this

        override fun create(): Ikev2 = Ikev2()
    }
}
