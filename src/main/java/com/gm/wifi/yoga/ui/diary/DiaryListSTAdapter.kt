/*
 * Binds each saved diary record to an item_diarys row: the day number, a month-and-weekday label,
 * a shortened title, and the weather, mood and picture icons. Each optional bean falls back to a
 * fixed icon, and for weather and mood a fixed label, when it is null. A record saved without
 * those choices still fills every view.
 */
package com.gm.wifi.yoga.ui.diary

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.util.DateUtils

class DiaryListSTAdapter : BaseQuickAdapter<WriteRecordSTBean, BaseViewHolder>(R.layout.item_diarys) {

    override fun convert(holder: BaseViewHolder, item: WriteRecordSTBean) {
        // time must be non-null with at least three entries (year, month, day). A null time or
        // null title throws here rather than showing an empty row.
        holder.setText(R.id.tv_day,item.time!![2].toString())
        holder.setText(R.id.tv_month_week,
            "/${item.time!![1]}月 ${DateUtils.getWeek(item.time!![0], item.time!![1], item.time!![2])}"
        )
        // Titles longer than 12 characters are cut to their first 12 plus "...". A 15-character
        // title shows 12 characters and the dots, while one of 12 or fewer is shown unchanged.
        if (item.title!!.length > 12) {
            holder.setText(R.id.tv_diary,item.title!!.substring(0, 12)+"...")
        } else {
            holder.setText(R.id.tv_diary,item.title)
        }

        if (item.weatherBean != null) {
            holder.setImageResource(
                R.id.iv_weather,
                item.weatherBean!!.iconId
            )
            holder.setText(R.id.tv_weather,item.weatherBean!!.name)
        } else {
            holder.setImageResource(R.id.iv_weather,
                R.mipmap.icon_011
            )
            holder.setText(R.id.tv_weather,"晴天")
        }

        if (item.feelBean != null) {
            holder.setImageResource(
                R.id.iv_mood,
                item.feelBean!!.iconId
            )
            holder.setText(R.id.tv_mood,item.feelBean!!.name)
        } else {
            holder.setImageResource(R.id.iv_mood,
                R.mipmap.icon_04
            )
            holder.setText(R.id.tv_mood,"幸福")
        }

        if (item.imageBean != null) {
            holder.setImageResource(
                R.id.iv_diary,
                item.imageBean!!.iconId
            )
        } else {
            holder.setImageResource(R.id.iv_diary,
                R.mipmap.icon_02
            )
        }

    }

}
