/*
 * Stores the speed history as one JSON array in MMKV under the "net_speed_history_list" key.
 */
package com.gm.wifi.yoga.ui.netspeed

import com.gm.wifi.yoga.util.MmkvUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object NetSpeedHistoryUtils {
    /**
     * The list is kept newest first and capped at 20. With 20 entries, the oldest at the end is
     * removed and the new one is inserted at index 0, so the count stays at 20.
     */
    fun addNetSpeed(bean: NetSpeedBean) {
        val list = getHistoryList()
        if (list.size >= 20) {
            list.removeAt(list.size - 1)
            list.add(0, bean)
        } else {
            list.add(0, bean)
        }
        val json = Gson().toJson(list)
        MmkvUtil.set("net_speed_history_list", json)
    }

    /**
     * A missing or empty string, or JSON that parses to null or an empty list, gives a new empty
     * ArrayList.
     */
    fun getHistoryList(): MutableList<NetSpeedBean> {
        val json = MmkvUtil.getString("net_speed_history_list")
        if (json.isNullOrEmpty()) {
            return ArrayList()
        } else {
            val list: MutableList<NetSpeedBean>? = Gson().fromJson(
                json,
                object : TypeToken<MutableList<NetSpeedBean>>() {}.type
            )
            if (list.isNullOrEmpty()) {
                return ArrayList()
            } else {
                return list
            }
        }
    }

    fun removeAll() {
        // An empty string counts as no history in getHistoryList.
        MmkvUtil.set("net_speed_history_list", "")
    }
}
