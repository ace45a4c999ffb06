/*
 * Screen for the automatic clean. initData fills in today's cleaned amounts, the switch state and
 * the saved time from settings, and the setting button opens AutoCleanDialog. A confirmed time is
 * stored, posted on EventBus as AutoCleanData and shown. The dialog's dismiss listener refreshes
 * the screen again, which also picks up a switch change made without confirming.
 */
package com.gm.wifi.yoga.ui.main

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.autoclean.dialog.AutoCleanDialog
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.bean.AutoCleanData
import com.gm.wifi.yoga.ui.base.JSBaseActivity
import com.gm.wifi.yoga.util.AUTOCLEANISOPEN
import com.gm.wifi.yoga.util.AUTOCLEANTIME
import com.gm.wifi.yoga.util.CleanNumberSaveLocalUtils
import com.gm.wifi.yoga.util.DateUtils
import com.gm.wifi.yoga.util.MmkvUtil
import com.gm.wifi.yoga.util.StatusBarUtil
import org.greenrobot.eventbus.EventBus
import java.util.Date
import java.util.Locale

/** What was cleaned today, and the automatic clean's state and time, which its dialog sets. */
class AutomaticCleanActivity : JSBaseActivity() {

    override fun setLayoutId() = R.layout.activity_automatic_clean

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        findViewById<TextView>(R.id.tv_title).text = "定时清理"
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_setting).setOnClickListener {
            AutoCleanDialog(this).apply {
                onClickListen = object : AutoCleanDialog.OnClickAgreeListener {
                    override fun onClickAgree(time: Long) {
                        // The value is in seconds since the epoch, as makeTimestamp returns it,
                        // which is why initData multiplies by 1000 before formatting.
                        MmkvUtil.set(AUTOCLEANTIME, time)
                        EventBus.getDefault().post(AutoCleanData(time))
                        initData()
                    }
                }
                setOnDismissListener { initData() }
            }.show()
        }
    }

    override fun initData() {
        // Turns a byte count into megabytes with two decimals, e.g. 5,242,880 gives 5.00MB;
        // Locale.US keeps the decimal point a dot.
        fun mb(bytes: Double) = String.format(Locale.US, "%.2fMB", bytes / 1024 / 1024)
        findViewById<TextView>(R.id.tv_clean_sum).text = mb(CleanNumberSaveLocalUtils.getOneDayCleanSumNumebr(0))
        findViewById<TextView>(R.id.tv_clean_system).text = "系统垃圾 " + mb(CleanNumberSaveLocalUtils.getThatDayTypeNumber(0))
        findViewById<TextView>(R.id.tv_clean_pkg).text = "安装包 " + mb(CleanNumberSaveLocalUtils.getThatDayTypeNumber(1))
        findViewById<TextView>(R.id.tv_clean_memory).text = "内存 " + mb(CleanNumberSaveLocalUtils.getThatDayTypeNumber(2))
        findViewById<TextView>(R.id.tv_auto_state).text = if (MmkvUtil.getBoolean(AUTOCLEANISOPEN)) "已开启" else "已关闭"
        val time = MmkvUtil.getLong(AUTOCLEANTIME)
        findViewById<TextView>(R.id.tv_auto_time).text =
            if (time > 0) DateUtils.dateToStr(Date(time * 1000), "yyyy-MM-dd HH:mm") else "未设置"
    }
}
