/*
 * Carries a required status and optional settings, ad configs, update configs and connect modes.
 * Every field except status is nullable, so readers must handle null.
 */
package com.telnono.freevpn.network.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ConfigResponse(
    val status: Int,
    val configPullInterval: Int?,
    val navAdClickLimit: Int?,
    val startPageDuration: Int?,
    val extraAdSwitch: Boolean?,
    val priorityCountry: String?,
    val maxConnectDuration: Int?,
    val maxUsageFlow: Int?,
    val adCfgs: List<AdCfgs>?,
    val updateCfgs: UpdateCfgs?,
    val connectModes: List<ConnectMode>?
) :
    Serializable
