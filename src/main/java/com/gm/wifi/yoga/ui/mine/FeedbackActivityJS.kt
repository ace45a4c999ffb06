/*
 * A feedback form. The submit button, throttled by RxUtils.doubleClick, trims the typed text and
 * calls submit. submit rejects empty input and otherwise sends a JSFeedbackRequest through
 * RetrofitClientJS inside a coroutine, then shows the outcome in a toast.
 */
package com.gm.wifi.yoga.ui.mine

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.bean.JSFeedbackRequest
import com.gm.wifi.yoga.net.RetrofitClientJS
import com.gm.wifi.yoga.ui.base.JSBaseActivity
import com.gm.wifi.yoga.util.RxUtils
import com.gm.wifi.yoga.util.StatusBarUtil
import com.gm.wifi.yoga.util.ToastUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Sends the user's feedback to the app's server. */
class FeedbackActivityJS : JSBaseActivity() {

    override fun setLayoutId() = R.layout.activity_feedback_js

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        findViewById<TextView>(R.id.tv_title).text = "用户反馈"
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        RxUtils.doubleClick(findViewById(R.id.tv_submit), object : RxUtils.OnEvent {
            override fun onEventClick() = submit(findViewById<EditText>(R.id.et_feedback).text.toString().trim())
        })
    }

    private fun submit(content: String) {
        // Input that is blank or only whitespace is empty after the trim in initView, so it never
        // reaches the server.
        if (content.isEmpty()) {
            ToastUtils.showShort("请输入反馈内容")
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            // Any exception counts as a failure, as does a response code other than 200. The
            // screen then stays open so the user can try again.
            val sent = try {
                RetrofitClientJS(1).service.feedback(JSFeedbackRequest("yjwf", content)).code == 200
            } catch (e: Exception) {
                false
            }
            ToastUtils.showShort(if (sent) "反馈已提交，感谢您的支持" else "提交失败，请稍后重试")
            if (sent) finish()
        }
    }

    override fun initData() {}
}
