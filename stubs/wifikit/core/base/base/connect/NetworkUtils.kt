// Stand-in for a Wi-Fi kit's network helpers (wifikit.core.base.base.connect), which no registry
// here serves.
package wifikit.core.base.base.connect

import android.app.ActivityThread
import android.content.Context
import android.net.wifi.WifiManager

object NetworkUtils {

    /** The SSID of the current Wi-Fi connection as the system gives it (in quotes). */
    @Suppress("DEPRECATION")
    fun currentSsid(): String {
        val wifi = ActivityThread.currentApplication().getSystemService(Context.WIFI_SERVICE) as WifiManager
        return wifi.connectionInfo?.ssid ?: ""
    }

    /** An IPv4 address held little-endian in an int, as a.b.c.d. */
    fun formatIp(ip: Int) = "${ip and 0xff}.${ip shr 8 and 0xff}.${ip shr 16 and 0xff}.${ip shr 24 and 0xff}"
}
