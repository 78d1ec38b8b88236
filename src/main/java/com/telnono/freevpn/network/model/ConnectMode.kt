/*
 * Groups a list of Mode configs under one integer mode value.
 */
package com.telnono.freevpn.network.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ConnectMode(
    var mode: Int,
    var configs: List<Mode>
) : Serializable {
}
