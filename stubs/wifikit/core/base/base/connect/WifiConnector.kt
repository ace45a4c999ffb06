// Stand-in for a Wi-Fi kit's connector (wifikit.core.base.base.connect), which no registry here
// serves: connects to networks over WifiManager, a saved one by its stored record, another with
// the given password.
package wifikit.core.base.base.connect

import android.app.ActivityThread
import android.content.Context
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager

@Suppress("DEPRECATION")
class WifiConnector private constructor() {

    private val wifi get() = ActivityThread.currentApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager

    /** Connects with the saved record, or, given a password, with a new one for [security] (WPA, WEP or open). */
    fun connect(ssid: String?, security: String?, password: String? = null): Boolean {
        val saved = wifi.configuredNetworks?.firstOrNull { it.SSID?.removeSurrounding("\"") == ssid }
        val netId = if (password == null && saved != null) saved.networkId else {
            val config = WifiConfiguration().apply { SSID = "\"$ssid\"" }
            when {
                security.orEmpty().contains("WEP") -> {
                    config.wepKeys[0] = "\"$password\""
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
                }
                security.orEmpty().contains("WPA") || security.orEmpty().contains("SAE") -> config.preSharedKey = "\"$password\""
                else -> config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
            }
            wifi.addNetwork(config)
        }
        return netId != -1 && wifi.enableNetwork(netId, true) && wifi.reconnect()
    }

    companion object {
        private val connector = WifiConnector()

        @JvmStatic
        fun getInstance() = connector
    }
}
