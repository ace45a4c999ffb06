/*
 * Counts days back from now in the default time zone, across year ends too. n = 1 gives yesterday
 * and a negative n gives a future day.
 */
package com.gm.wifi.yoga.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object DateUtil {

    /** The day n days before today, as yyyy-MM-dd. */
    fun getBeforeDay(n: Int): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DAY_OF_YEAR, -n)
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(calendar.time)
    }
}
