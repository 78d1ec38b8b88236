/*
 * Describes one ad source by place id, type, weight and close size; every field is non-null.
 */
package com.telnono.freevpn.network.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class AdSource(
    var closeSize: Int,
    var placeId: String,
    var weight: Int,
    var type: String
) : Serializable
