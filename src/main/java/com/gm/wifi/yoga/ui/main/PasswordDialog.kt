/*
 * A dialog with cancel and confirm buttons. Its mode is chosen once, in onCreate, from whichever
 * listener is set, so a caller sets the listener before the dialog is first shown. Confirm calls
 * every listener that is present and then always dismisses.
 */
package com.gm.wifi.yoga.ui.main

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.gm.wifi.yoga.R

/**
 * With a [Listener] it asks the password of the named Wi-Fi; with a [DeleteListener] it asks to
 * confirm the deletion of the named entry.
 */
class PasswordDialog(activity: Activity, private val name: String) : Dialog(activity, R.style.mDialog) {

    private var listener: Listener? = null
    private var deleteListener: DeleteListener? = null

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setListener(listener: DeleteListener) {
        this.deleteListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_password)
        val title = findViewById<TextView>(R.id.tv_dialog_title)
        val password = findViewById<EditText>(R.id.et_password)
        // A DeleteListener wins even when a Listener is also set. Confirm then calls both, and the
        // Listener gets the hidden field's text.
        if (deleteListener != null) {
            title.text = "确定删除“$name”吗？"
            password.visibility = View.GONE
        } else {
            title.text = name
        }
        findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.btn_sure).setOnClickListener {
            // The password is passed exactly as typed, without trimming, and an empty field gives
            // an empty string.
            listener?.sure(password.text.toString())
            deleteListener?.sure()
            dismiss()
        }
    }

    interface Listener {
        fun sure(password: String)
    }

    interface DeleteListener {
        fun sure()
    }
}
