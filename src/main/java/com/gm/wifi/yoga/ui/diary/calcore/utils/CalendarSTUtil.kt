/*
 * Date helper for the diary; the month is shifted by one because Calendar counts months from 0.
 */
package com.gm.wifi.yoga.ui.diary.calcore.utils

import java.util.Calendar

object CalendarSTUtil {

    /** Today as [year, month, day], the month 1-based. */
    fun getCurrentDate(): IntArray {
        val calendar = Calendar.getInstance()
        return intArrayOf(calendar[Calendar.YEAR], calendar[Calendar.MONTH] + 1, calendar[Calendar.DAY_OF_MONTH])
    }
}
