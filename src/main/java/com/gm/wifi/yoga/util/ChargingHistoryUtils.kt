/*
 * Keeps a persisted list of charge timestamps, stored as JSON through MmkvUtil under the key
 * charging_history_date, and answers whether a given day of the current month appears in it.
 * updateHistory records at most one timestamp per calendar day, and only when the battery level is
 * at least 80. It restarts the list whenever the new timestamp falls in a different month from the
 * last stored one. Days are compared as yyyyMMdd strings from toFString, which formats in the
 * default time zone.
 */
package com.gm.wifi.yoga.util

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

object ChargingHistoryUtils {
    /**
     * 更新充电历史日期
     */
    fun updateHistory(dateLong: Long, batteryLevel: Int) {
        if (batteryLevel >= 80) {
            val historys = getHistorys()
            val existMonth = toFString(dateLong)
            // A day that is already recorded leaves the stored list untouched.
            if (historys.filter { existMonth == toFString(it) }.isEmpty()) {//判断是否存在，不存在直接添加
                if (historys.isEmpty()) {
                    addHistroy(dateLong, historys)
                    return
                }
                //与最后一条记录同月
                if (toFString(dateLong, "yyyyMM") == toFString(
                        historys[historys.size - 1],
                        "yyyyMM"
                    )
                ) {
                    addHistroy(dateLong, historys)
                } else {
                    //不同月份,重新开始记录
                    addHistroy(dateLong, mutableListOf<Long>())
                }
            }
        }
    }

    private fun addHistroy(dateLong: Long, historys: MutableList<Long>) {
        historys.add(dateLong)
        MmkvUtil.set("charging_history_date", Gson().toJson(historys))
    }

    fun getHistorys(): MutableList<Long> {
        val historysJson = MmkvUtil.getString("charging_history_date")
        // Missing or empty JSON yields a fresh empty list.
        if (historysJson == null || historysJson.isEmpty()) {
            return mutableListOf<Long>()
        }
        val list = Gson().fromJson<List<Long>>(
            historysJson,
            object : TypeToken<List<Long>>() {}.type
        ) as MutableList<Long>
        return if (list.isNullOrEmpty()) mutableListOf<Long>() else list
    }

    /**
     * 这一天是否充电了
     */
    fun isCharging(day: Int): Boolean {

        val calendar: Calendar = Calendar.getInstance()
        // Calendar is lenient by default, so a day past the month's length rolls over; e.g. day 31
        // in a 30-day month becomes the 1st of the next month.
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), day)
        var gregorianCalendar =
            GregorianCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE))
        var date = gregorianCalendar.getTime()

        val dateString = toFString(date)
        if (dateString.isEmpty()) return false

        var historys = getHistorys()
        mutableListOf(
            *(historys.filter {
                dateString == toFString(it)
            }.toTypedArray())
        ).apply {
            if (this.isNotEmpty()) return true
        }

        return false
    }

    /**
     * 时间转换
     */
    fun toFString(tiem: Long, dateFormat: String = "yyyyMMdd") = run {
        val date = Date()
        date.time = tiem
        // A blank or whitespace-only format falls back to yyyyMMdd.
        if ("" == dateFormat.trim { it <= ' ' }) {
            val format2 = SimpleDateFormat("yyyyMMdd")
            format2.format(date)
        } else {
            val format1 = SimpleDateFormat(dateFormat)
            format1.format(date)
        }
    }

    fun toFString(date: Date, dateFormat: String = "yyyyMMdd") =
        if ("" == dateFormat.trim { it <= ' ' }) {
            val format2 = SimpleDateFormat("yyyyMMdd")
            format2.format(date)
        } else {
            val format1 = SimpleDateFormat(dateFormat)
            format1.format(date)
        }
}
