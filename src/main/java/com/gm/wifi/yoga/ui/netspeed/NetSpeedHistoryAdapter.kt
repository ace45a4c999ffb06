/*
 * Binds each stored NetSpeedBean to one history row, showing its time, download speed, upload
 * speed and latency as text.
 */
package com.gm.wifi.yoga.ui.netspeed

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.wifi.yoga.R

class NetSpeedHistoryAdapter(private val activity: Activity) :
    BaseQuickAdapter<NetSpeedBean, BaseViewHolder>(R.layout.item_speed_history) {
    override fun convert(holder: BaseViewHolder, item: NetSpeedBean) {
        holder.setText(R.id.tv_create_time, item.createTime)
        holder.setText(R.id.tv_download, item.downSpeed)
        holder.setText(R.id.tv_upload, item.upSpeed)
        holder.setText(R.id.tv_nds, item.nds)
    }

}
