/*
 * An empty Serializable class with no fields, kept by @Keep.
 */
package com.telnono.freevpn.network.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
class UpdateCfgs : Serializable
