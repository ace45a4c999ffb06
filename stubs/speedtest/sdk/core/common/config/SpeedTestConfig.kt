// Stand-in for the speed-test SDK's config (speedtest.sdk.core.common.config), which no registry
// here serves: the current Wi-Fi name and the last measured speed.
package speedtest.sdk.core.common.config

import android.app.ActivityThread
import android.content.Context
import android.net.wifi.WifiManager

class SpeedTestConfig private constructor() {

    var speed = 0f
        private set

    /** The SSID of the current Wi-Fi connection, without its quotes. */
    val wifiName: String
        get() {
            val wifi = ActivityThread.currentApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
            return wifi.connectionInfo?.ssid?.removeSurrounding("\"") ?: ""
        }

    fun updateSpeed(speed: Float) {
        this.speed = speed
    }

    companion object {
        private val instance = SpeedTestConfig()

        @JvmStatic
        fun getInstance() = instance
    }
}
