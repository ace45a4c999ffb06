/*
 * Shows toasts through the application context that init stores. init must run first or the
 * lateinit field throws.
 */
package com.gm.wifi.yoga.util

import android.content.Context
import android.widget.Toast

object ToastUtils {

    private lateinit var context: Context

    fun init(context: Context) {
        this.context = context.applicationContext
    }

    fun showLong(text: String) = Toast.makeText(context, text, Toast.LENGTH_LONG).show()

    fun showShort(text: String) = Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
}
