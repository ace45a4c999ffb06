/*
 * Renders one cell per day of a month and marks the days that ChargingHistoryUtils reports as
 * having a charge.
 */
package com.gm.wifi.yoga.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.util.ChargingHistoryUtils

/** A month's days (-1 for a blank cell); the days with a recorded charge are marked. */
class KSDChargingHistoryAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_charging_day) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        // Zero and -1 both give an empty label, and the selection check also requires a positive
        // day, so blank cells are never marked.
        holder.setText(R.id.tv_day, if (item > 0) item.toString() else "")
        holder.getView<android.widget.TextView>(R.id.tv_day).isSelected = item > 0 && ChargingHistoryUtils.isCharging(item)
    }
}
