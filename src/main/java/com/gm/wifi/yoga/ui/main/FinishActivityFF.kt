/*
 * A result screen with two steps. initView pads and titles the top bar and makes the back arrow
 * call finish(). initData then picks the message from the integer extra.
 */
package com.gm.wifi.yoga.ui.main

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.ui.base.JSBaseActivity
import com.gm.wifi.yoga.util.StatusBarUtil

/** Says what was done: from_statu 2 junk cleaning, 3 phone optimisation. */
class FinishActivityFF : JSBaseActivity() {

    override fun setLayoutId() = R.layout.activity_finish_ff

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        findViewById<TextView>(R.id.tv_title).text = "完成"
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        // A missing extra reads as 0 and, like any value other than 2 or 3, gives the plain 已完成
        // text.
        findViewById<TextView>(R.id.tv_finish_text).text = when (intent.getIntExtra("from_statu", 0)) {
            2 -> "垃圾已清理完成"
            3 -> "手机已优化完成"
            else -> "已完成"
        }
    }
}
