/*
 * Shows the result of one speed test, which arrives as a NetSpeedBean in the "netspeetbean" intent
 * extra. initView sets status bar padding and style, fills every field from the bean and wires the
 * back button to finish the activity.
 */
package com.gm.wifi.yoga.ui.netspeed

import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.ui.base.JSBaseActivity
import com.gm.wifi.yoga.util.StatusBarUtil
import com.gm.wifi.yoga.view.NumberAnimTextView
import vendor.statusbar.core.StatusBarStyle
import java.io.Serializable

class NetSpeedFinishActivity : JSBaseActivity() {


    /**
     * With no extra, the method returns and the layout keeps its default text. Any extra that is
     * not a NetSpeedBean makes the cast throw.
     */
    private fun reStart(data: Serializable?) {
        if (data ==null) return
        val bean = data as NetSpeedBean
        findViewById<TextView>(R.id.tv_wifi_name).text = bean.wifiName
        findViewById<NumberAnimTextView>(R.id.tv_down_speed).text = bean.upSpeed
        findViewById<NumberAnimTextView>(R.id.tv_up_speed).text = bean.downSpeed
        findViewById<NumberAnimTextView>(R.id.tv_nds).text = bean.nds
        findViewById<TextView>(R.id.tv_create_time).text = bean.createTime
        findViewById<TextView>(R.id.tv_device_model).text = bean.deviceName
    }


    override fun setLayoutId(): Int {
        return R.layout.activity_speed_finish
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Pads the top bar by the status bar height so its content sits below the status bar.
        StatusBarUtil.setPaddingSmart(this, findViewById<LinearLayout>(R.id.rl_main_top))
        val statusBar = StatusBarStyle.of(this)
        statusBar.setEnabled(true)
        statusBar.commit()
        reStart(intent.getSerializableExtra("netspeetbean"))

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    override fun initData() {

    }
}
