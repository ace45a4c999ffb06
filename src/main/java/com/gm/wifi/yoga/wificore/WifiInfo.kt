/*
 * Wraps one scan result and derives display values from its capabilities string and its signal
 * level. security looks for markers in a fixed order, strength maps dBm to a percentage, and
 * encryptionType gives open networks a label.
 */
package com.gm.wifi.yoga.wificore

import android.net.wifi.ScanResult

/** A scanned network: security is WPA3, WPA2, WPA, WEP or "" (open); strength is 0 to 100. */
class WifiInfo(
    var ssid: String?,
    var capabilities: String?,
    var level: Int,
    var isConnected: Boolean
) {
    val security: String
        get() {
            val caps = capabilities.orEmpty()
            // Order matters. A network showing both SAE and RSN reports WPA3, and RSN is checked
            // before the bare WPA marker, which would also match WPA2 strings.
            return listOf("WPA3" to "SAE", "WPA2" to "RSN", "WPA2" to "WPA2", "WPA" to "WPA", "WEP" to "WEP")
                .firstOrNull { caps.contains(it.second) }?.first ?: ""
        }

    /**
     * -100 dBm or weaker gives 0, -50 or stronger gives 100, and -70 gives 60.
     */
    val strength: Int get() = ((level + 100) * 2).coerceIn(0, 100)

    val encryptionType: String get() = security.ifEmpty { "无加密" }

    /** Enterprise (EAP) networks can only be joined in the system settings. */
    fun needsWifiSettings() = capabilities.orEmpty().contains("EAP")

    companion object {
        @Suppress("DEPRECATION")
        fun from(result: ScanResult, connected: Boolean) = WifiInfo(result.SSID, result.capabilities, result.level, connected)
    }
}
