package com.crypt

import android.content.Context

/**
 * Stand-in for the library that hides the app's bundled data. It holds no key and decodes
 * nothing: the bytes come back as they are, so the bundled stand-in assets of stubs/assets are
 * plain data of our own.
 */
object CryptUtils {

    fun init(context: Context) {
    }

    fun decryptData(data: ByteArray): ByteArray = data
}
