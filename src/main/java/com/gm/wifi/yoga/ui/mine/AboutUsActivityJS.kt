/*
 * Shows the About screen. initData pads the top bar clear of the status bar, applies
 * StatusBarUtil's dark mode and fills in the title and app version. initView makes the back icon
 * finish the activity.
 */
package com.gm.wifi.yoga.ui.mine

import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.ui.base.JSBaseActivity
import com.gm.wifi.yoga.util.AppUtils
import com.gm.wifi.yoga.util.StatusBarUtil

// 关于我们
class AboutUsActivityJS : JSBaseActivity() {

    override fun setLayoutId() = R.layout.activity_about_us_js

    override fun initData() {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        findViewById<TextView>(R.id.tv_title).text = "关于我们"
        // The version name gets a "V" prefix, so version name 1.2.0 is shown as V1.2.0.
        findViewById<TextView>(R.id.tv_version).text = "V" + AppUtils.getAppVersionName()
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }
}
