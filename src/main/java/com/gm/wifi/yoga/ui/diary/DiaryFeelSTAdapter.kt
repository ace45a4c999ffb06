/*
 * Binds each FeelSTBean to an item_feel row by writing its name into the text view and showing its
 * iconId drawable in the image view.
 */
package com.gm.wifi.yoga.ui.diary

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.wifi.yoga.R

class DiaryFeelSTAdapter : BaseQuickAdapter<FeelSTBean, BaseViewHolder>(R.layout.item_feel) {
    override fun convert(holder: BaseViewHolder, item: FeelSTBean) {
        holder.setText(R.id.tv_feel,item.name)
        holder.setImageResource(R.id.iv_weather,item.iconId)
    }

}
