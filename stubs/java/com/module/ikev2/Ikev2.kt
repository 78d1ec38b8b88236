// Stand-in for the IKEv2 engine module (com.module.ikev2.Ikev2), which is not served on Maven
// Central. It opens no tunnel: connect checks that the server answers on each configured port
// (see com.module.standin.PortProbeVpn).
package com.module.ikev2

import com.module.standin.PortProbeFactory
import com.module.standin.PortProbeVpn

class Ikev2 : PortProbeVpn("ikev2") {

    /**
     * The type and its factory: Kotlin `Ikev2` and `Ikev2.TYPE` are both this object.
     */
    companion object TYPE : PortProbeFactory<Ikev2>("ikev2", ::Ikev2)
}
