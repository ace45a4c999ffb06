// Stand-in for a shared library's memory helper (shared.core.base.common.util), which no registry
// here serves.
package shared.core.base.common.util

import android.app.ActivityManager
import android.content.Context
import java.util.Locale

object MemoryUtils {

    /** The device's total memory in bytes. */
    fun getTotalMemory(context: Context): Long {
        val info = ActivityManager.MemoryInfo()
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(info)
        return info.totalMem
    }

    /** Bytes as B, KB, MB or GB with one decimal, e.g. 1610612736 gives "1.5GB". */
    fun formatSize(bytes: Long): String {
        var value = bytes.toDouble()
        for (unit in listOf("B", "KB", "MB")) {
            if (value < 1024) return String.format(Locale.US, "%.1f%s", value, unit)
            value /= 1024
        }
        return String.format(Locale.US, "%.1fGB", value)
    }
}
