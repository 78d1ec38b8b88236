package com.telnono.freevpn.network.model

import androidx.annotation.Keep
import java.io.Serializable

/**
 * One connect attempt of a ConnectMode: type 1 takes a TCP port, others a UDP port.
 */
@Keep
data class Mode(
    var port: Int,
    var type: Int,
    var timeout: Int
) : Serializable
