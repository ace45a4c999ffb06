// Stand-in for the speed-test SDK's size formatting (speedtest.sdk.core.common.speed), which no
// registry here serves.
package speedtest.sdk.core.common.speed

import java.util.Locale

object SizeUtils {

    class Entry(val value: Double, val unit: String)

    /** Scales a figure in KB to KB, MB or GB. */
    fun formartkbSize(kb: Long): Entry = when {
        kb >= 1024 * 1024 -> Entry(kb / 1024.0 / 1024.0, "GB")
        kb >= 1024 -> Entry(kb / 1024.0, "MB")
        else -> Entry(kb.toDouble(), "KB")
    }

    fun formatDouble(value: Double): String = String.format(Locale.US, "%.2f", value)
}
