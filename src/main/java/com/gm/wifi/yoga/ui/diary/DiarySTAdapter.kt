/*
 * Binds each ImageSTBean to an item_diary row by showing its iconId drawable in the row's single
 * image view.
 */
package com.gm.wifi.yoga.ui.diary

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.wifi.yoga.R

class DiarySTAdapter : BaseQuickAdapter<ImageSTBean, BaseViewHolder>(R.layout.item_diary) {
    override fun convert(holder: BaseViewHolder, item: ImageSTBean) {
        holder.setImageResource(R.id.iv_diary,item.iconId)
    }

}
