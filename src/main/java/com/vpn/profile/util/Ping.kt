/*
 * Measures the round-trip delay to a host with InetAddress.isReachable and converts the nanoTime
 * difference to milliseconds. A missed answer or any exception gives a fixed 1000.
 */
package com.vpn.profile.util

import java.net.InetAddress

/**
 * The delay given for a host that does not answer within PING_TIMEOUT_MS, or cannot be resolved.
 */
private const val UNREACHABLE_DELAY = 1000f

private const val PING_TIMEOUT_MS = 1000

/**
 * The measured delay in ms to the host: the time InetAddress.isReachable takes (an ICMP echo where
 * allowed, else a TCP connect to the echo port, where a refusal also counts as an answer). A host
 * that does not answer within a second gives UNREACHABLE_DELAY.
 */
fun pingHost(host: String, usePing: Boolean): Float = try {
    // Name resolution happens before the clock starts, so its time is not counted. An unknown host
    // throws and lands in the catch.
    val address = InetAddress.getByName(host)
    val start = System.nanoTime()
    // The elapsed nanoseconds are divided into milliseconds, for example 12,500,000 ns gives
    // 12.5f.
    if (address.isReachable(PING_TIMEOUT_MS)) {
        (System.nanoTime() - start) / 1_000_000f
    } else {
        UNREACHABLE_DELAY
    }
} catch (e: Exception) {
    UNREACHABLE_DELAY
}
