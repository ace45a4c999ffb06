/*
 * Confirmation dialog with a width scale of 0.8 and no enter or exit animation. Cancel only
 * dismisses it. The out button first calls the registered listener's out() and then dismisses.
 */
package com.gm.wifi.yoga.ui.diary

import android.app.Activity
import android.widget.TextView
import com.gm.wifi.yoga.R
import app.autoclean.dialog.BaseDialog

class DiaryOutDialogST(private val activity: Activity) : BaseDialog(activity) {

    override fun setEnterAnim(): Nothing? = null

    override fun setExitAnim(): Nothing? = null

    override fun getContentViewId(): Int {
        return R.layout.dialog_out
    }

    override fun setWidthScale(): Float {
        return 0.8f
    }

    override fun init() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_out).setOnClickListener {
            // Without a registered listener, the out button just closes the dialog.
            if (lisenter != null) {
                lisenter!!.out()
            }
            dismiss()
        }
    }

    var lisenter : OnSelectClickListence? = null

    interface OnSelectClickListence {
        fun out()
    }

    fun setOnSelectClickListence(lisenter: OnSelectClickListence) {
        this.lisenter = lisenter
    }

}
