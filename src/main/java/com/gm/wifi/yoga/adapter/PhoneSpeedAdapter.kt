/*
 * Binds each app's name, icon and selection flag to a row, and passes item taps to clickListener
 * with the row's position and its item.
 */
package com.gm.wifi.yoga.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.bean.AppListBean

/** The apps to speed up; a tap on a row goes to [clickListener]. */
class PhoneSpeedAdapter(private val activity: Activity) :
    BaseQuickAdapter<AppListBean, BaseViewHolder>(R.layout.item_phone_speed) {

    /**
     * Defaults to a no-op, so a tap does nothing until a caller replaces it.
     */
    var clickListener: (Int, AppListBean) -> Unit = { _, _ -> }

    init {
        setOnItemClickListener { _, _, position -> clickListener(position, data[position]) }
    }

    override fun convert(holder: BaseViewHolder, item: AppListBean) {
        holder.setText(R.id.tv_app_name, item.appName)
        holder.setImageDrawable(R.id.iv_app_icon, item.drawable)
        // The mark follows isSelect only when the row is bound, so after isSelect changes the row
        // must be notified to redraw.
        holder.getView<android.widget.ImageView>(R.id.iv_select).isSelected = item.isSelect
    }
}
