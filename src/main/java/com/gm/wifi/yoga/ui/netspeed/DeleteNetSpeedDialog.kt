/*
 * Asks the user to confirm deleting the speed history in a centered dialog that only its two
 * buttons can close. The dialog reads the display metrics in onCreate, and onAttachedToWindow
 * later uses them to size the window. Confirming calls the registered OnSelectButtonListener
 * before dismissing.
 */
package com.gm.wifi.yoga.ui.netspeed

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import com.gm.wifi.yoga.R

class DeleteNetSpeedDialog(private val activity: Activity) :
    Dialog(activity, R.style.mDialog) {

    var dm: DisplayMetrics? = null

    var listener: OnSelectButtonListener? = null
    var width = 0
    var widthScale = 1f // 0.0f -- 1.0f

    private fun initView() {
        findViewById<View>(R.id.btn_cancel).setOnClickListener(mClickListener())
        findViewById<View>(R.id.btn_sure).setOnClickListener(mClickListener())
        // The container is hidden, so only the buttons and the message show.
        findViewById<FrameLayout>(R.id.fl_a_container).visibility = View.GONE
    }

    inner class mClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            when (v.id) {
                R.id.btn_cancel -> this@DeleteNetSpeedDialog.dismiss()
                // The listener runs before dismiss, so its work happens while the dialog is still
                // showing.
                R.id.btn_sure -> {
                    listener?.sure()
                    dismiss()
                }
            }
        }
    }

    /**
     * Dialog.show runs onCreate before the window is attached, so dm is already set here. For
     * example, a 1080-pixel-wide screen at a scale of 0.9 gives a width of 972 pixels.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val window = window
        widthScale = 0.9f
        width = if (widthScale == 0.0f) {
            WindowManager.LayoutParams.WRAP_CONTENT
        } else {
            (dm!!.widthPixels * widthScale).toInt()
        }
        val attributes = window!!.attributes
        attributes.width = width
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = attributes
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.dialog_delete_layout)
        // Outside taps and the back key are both ignored, so the user must choose cancel or sure.
        this.setCanceledOnTouchOutside(false)
        this.setCancelable(false)
        val dialogWindow = this.window
        val lp = dialogWindow!!.attributes
        lp.gravity = Gravity.CENTER
        dialogWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dm = activity.resources.displayMetrics
        initView()
    }

    fun setOnSelectButtonListener(listener: OnSelectButtonListener?) {
        this.listener = listener
    }

    interface OnSelectButtonListener {
        fun sure()
    }

}
