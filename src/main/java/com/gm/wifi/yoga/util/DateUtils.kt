/*
 * Formats dates with the default locale and names weekdays in Chinese, using a seven-character
 * string indexed by DAY_OF_WEEK.
 */
package com.gm.wifi.yoga.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {

    fun dateToStr(date: Date, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /** The weekday of a date (month 1-based), e.g. "星期三". */
    fun getWeek(year: Int, month: Int, day: Int): String {
        val calendar = Calendar.getInstance()
        calendar.set(year, month - 1, day)
        // DAY_OF_WEEK runs from 1 for Sunday to 7, so subtracting one gives the index: Wednesday
        // is 4, which gives 三.
        return "星期" + "日一二三四五六"[calendar[Calendar.DAY_OF_WEEK] - 1]
    }
}
