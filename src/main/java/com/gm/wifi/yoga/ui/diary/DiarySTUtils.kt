/*
 * Stores every diary as one JSON string under a single key, so each insert or delete reads,
 * changes and rewrites the whole list.
 */
package com.gm.wifi.yoga.ui.diary

import com.gm.wifi.yoga.util.MmkvUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/** The diaries, stored as one JSON list. */
object DiarySTUtils {

    private const val KEY = "diary_list"

    fun getDiaryList(): MutableList<WriteRecordSTBean> {
        val json = MmkvUtil.getString(KEY)
        // A missing or empty value gives an empty list rather than null.
        if (json.isNullOrEmpty()) return ArrayList()
        return Gson().fromJson(json, object : TypeToken<MutableList<WriteRecordSTBean>>() {}.type)
    }

    /** Adds the diary, replacing a stored one with the same id. */
    fun insertDiary(bean: WriteRecordSTBean) {
        val list = getDiaryList()
        val index = list.indexOfFirst { it.id == bean.id }
        if (index >= 0) list[index] = bean else list.add(bean)
        save(list)
    }

    fun deleteDiaryList(bean: WriteRecordSTBean) {
        // Removes every diary with that id; an id that is not stored leaves the list unchanged,
        // but the list is still rewritten.
        save(getDiaryList().filter { it.id != bean.id })
    }

    private fun save(list: List<WriteRecordSTBean>) = MmkvUtil.set(KEY, Gson().toJson(list))
}
