/*
 * Binds each saved password's name, password and remarks to a row.
 */
package com.gm.wifi.yoga.adapter

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.bean.PasswordInfo

class JZPasswordAdapter(private val activity: Activity) :
    BaseQuickAdapter<PasswordInfo, BaseViewHolder>(R.layout.item_password) {

    init {
        // These views report taps through the adapter's child-click listener, which lets the
        // screen tell name, password, edit and delete apart; taps on the remarks are not reported.
        addChildClickViewIds(
            R.id.tv_password_name, R.id.tv_password_password,
            R.id.tv_password_edit, R.id.tv_password_delete
        )
    }

    override fun convert(holder: BaseViewHolder, item: PasswordInfo) {
        holder.setText(R.id.tv_password_name, item.name)
        holder.setText(R.id.tv_password_password, item.password)
        holder.setText(R.id.tv_password_remarks, item.remarks)
    }
}
