// Stand-in for the speed-test SDK's size formatting (speedtest.sdk.core.common.speed), which no
// registry here serves.
package speedtest.sdk.core.common.speed

import java.util.Locale

object SizeUtils {

    class Entry(val value: Double)

    /** Gives a speed in KB/s in the one unit that the app shows, Mbps (1 KB = 1024 bytes). */
    fun formartkbSize(kb: Long): Entry = Entry(kb * 1024 * 8 / 1_000_000.0)

    fun formatDouble(value: Double): String = String.format(Locale.US, "%.2f", value)
}
