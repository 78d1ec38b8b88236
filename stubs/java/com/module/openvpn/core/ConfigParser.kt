// Stand-in for the OpenVPN module's config parser (com.module.openvpn.core.ConfigParser), which is
// not served on Maven Central. It reads the directives the stand-in VpnProfile keeps (remote,
// port, proto, dev, cipher) and skips the others and the inline <tag> blocks.
package com.module.openvpn.core

import com.module.openvpn.VpnProfile
import java.io.BufferedReader
import java.io.Reader

class ConfigParser {

    class ConfigParseError(message: String) : Exception(message)

    private val options = LinkedHashMap<String, List<String>>()

    /**
     * Throws ConfigParseError for an inline block that is never closed.
     */
    fun parseConfig(reader: Reader) {
        val lines = BufferedReader(reader).readLines()
        var blockEnd: String? = null
        for (raw in lines) {
            val line = raw.trim()
            if (blockEnd != null) {
                if (line == blockEnd) {
                    blockEnd = null
                }
                continue
            }
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue
            }
            if (line.startsWith("<") && line.endsWith(">") && !line.startsWith("</")) {
                blockEnd = "</" + line.substring(1)
                continue
            }
            val words = line.split(Regex("\\s+"))
            // A directive given again replaces the earlier one.
            options[words[0].lowercase()] = words.drop(1)
        }
        if (blockEnd != null) {
            throw ConfigParseError("missing $blockEnd")
        }
    }

    /**
     * The profile is named after the remote host, or "Profile" without one.
     */
    fun convertProfile(): VpnProfile {
        val remote = options["remote"]
        val profile = VpnProfile(remote?.getOrNull(0) ?: "Profile")
        profile.remote = remote?.getOrNull(0)
        options["port"]?.getOrNull(0)?.let { profile.port = it }
        options["proto"]?.getOrNull(0)?.let { profile.proto = it }
        // "remote host port proto" sets port and proto for that server.
        remote?.getOrNull(1)?.let { profile.port = it }
        remote?.getOrNull(2)?.let { profile.proto = it }
        profile.dev = options["dev"]?.getOrNull(0)
        profile.cipher = options["cipher"]?.getOrNull(0)
        return profile
    }
}
