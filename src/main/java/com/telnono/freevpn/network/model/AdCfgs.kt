/*
 * Holds one ad placement's on/off switch, its place name and a nullable list of ad sources.
 */
package com.telnono.freevpn.network.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class AdCfgs(
    var adSwitch: Boolean,
    var adSource: List<AdSource>?,
    var adPlace: String
) : Serializable {
}
