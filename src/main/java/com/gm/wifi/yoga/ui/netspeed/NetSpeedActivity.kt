/*
 * Runs a network speed test screen. initView wires the back, start and history buttons, then calls
 * reStart to zero the readouts. A start tap, when the device is online and the button reads idle,
 * calls startSpeed. startSpeed starts the test in SpeedViewModel and observes its speedLiveData,
 * routing each SpeedData by type into the text views and mSpeedInfo. On type 6 a delayed post on
 * the shared handler saves a NetSpeedBean, opens NetSpeedFinishActivity and finishes; onDestroy
 * clears that handler.
 */
package com.gm.wifi.yoga.ui.netspeed

import android.os.Bundle
import android.os.Handler
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.speed.viewmodel.SpeedViewModel
import com.gm.wifi.yoga.ui.base.JSBaseActivity
import com.gm.wifi.yoga.util.DateUtils
import com.gm.wifi.yoga.util.DeviceUtils
import com.gm.wifi.yoga.util.RxUtils
import com.gm.wifi.yoga.util.StatusBarUtil
import com.gm.wifi.yoga.util.ToastUtils
import com.gm.wifi.yoga.util.isInternetAvailable
import java.util.Date
import kotlinx.android.synthetic.main.activity_net_speed.*
import org.jetbrains.anko.startActivity
import speedtest.sdk.core.common.config.SpeedTestConfig
import speedtest.sdk.core.common.ext.runIfAlive
import speedtest.sdk.core.common.ext.runOnMain
import speedtest.sdk.core.common.ext.runSafely
import speedtest.sdk.core.common.speed.SizeUtils
import speedtest.sdk.core.common.speed.SpeedData
import speedtest.sdk.core.common.speed.model.SpeedInfo

/**
 * 网速测试
 */
class NetSpeedActivity : JSBaseActivity() {
    override fun setLayoutId(): Int {
        return R.layout.activity_net_speed
    }

    override fun initData() {
    }

    override fun initView(bundle: Bundle?) {
        iv_back.setOnClickListener {
            finish()
        }
        StatusBarUtil.setPaddingSmart(this, rl_main_top)
        RxUtils.doubleClick(tv_start, object : RxUtils.OnEvent {
            override fun onEventClick() {
                if (!isInternetAvailable()) {
                    ToastUtils.showLong("当前无网络，请连接网络")
                    return
                }
                // The button text doubles as run state: after the first tap it reads "测速中...", so
                // further taps start no second test until reStart restores "开始测速".
                if (tv_start.text == "开始测速") {
                    runIfAlive(this@NetSpeedActivity) {
                        tv_start.text = "测速中..."
                        startSpeed()
                    }
                }
            }
        })
        RxUtils.doubleClick(iv_history, object : RxUtils.OnEvent {
            override fun onEventClick() {
                runSafely(this@NetSpeedActivity) {
                    this@NetSpeedActivity.startActivity<NetSpeedHistoryActivity>()
                }
            }
        })
        // Sets the start button to the exact text the click guard compares against, so the first
        // tap can start a test.
        reStart()
    }

    fun reStart() {
        tv_wifi_name.text = SpeedTestConfig.getInstance().wifiName
        tv_speed.text = "0"
        tv_down_speed.text = "0"
        tv_up_speed.text = "0"
        tv_nds.text = "0"
        tv_start.text = "开始测速"
    }

    val handler = Handler()

    var mSpeedViewModel: SpeedViewModel? = null

    /**
     * 此次测速结果数据
     */
    var mSpeedInfo: SpeedInfo? = null

    fun startSpeed() {

        // Gives the three readouts 2000 ms number animations to show before the observer writes
        // measured values into them.
        tv_nds.animateNumber("10", "20")
        tv_nds.duration = 2000
        tv_up_speed.animateNumber("1.00", "20.00")
        tv_up_speed.duration = 2000
        tv_down_speed.animateNumber("1", "20")
        tv_down_speed.duration = 2000


        // Fetches the SpeedViewModel scoped to this activity and starts it; speedLiveData then
        // delivers typed SpeedData updates to the observer below.
        mSpeedViewModel = ViewModelProviders.of(this).get(SpeedViewModel::class.java)
        mSpeedViewModel!!.startTest()


        //存储此次测速数据
        mSpeedInfo = SpeedInfo()

        mSpeedViewModel!!.speedLiveData.observe(
            this,
            Observer<SpeedData?> { t ->
                if (t == null) {
                    return@Observer
                }

                val speedType = t.type
                val speedValue = t.value //总速度是KB单位
                when (speedType) {
                    3 -> {
                        // NDS 测试结果
                        if (speedValue > 0) {
                            tv_nds.setText("" + speedValue)
                            mSpeedInfo!!.nds = speedValue
                        } else {
                            tv_nds.setText("0.00")
                            mSpeedInfo!!.nds = -1
                        }
                    }
                    4 -> {
                        // 上传测试结果
                        tv_down_speed.setText(SizeUtils.formatDouble(SizeUtils.formartkbSize(speedValue.toLong()).value))
                    }
                    5 -> {
                        // 测速中
                        val entry = SizeUtils.formartkbSize(speedValue.toLong())
                        tv_speed.text = SizeUtils.formatDouble(entry.value)
                        tv_up_speed.setText("" + SizeUtils.formatDouble(entry.value).toString())

                        //缓存此次最大网速
                        if (speedValue > mSpeedInfo!!.maxSpeed) {
                            mSpeedInfo!!.maxSpeed = speedValue
                        }

                        // Publishes the same formatted live speed as a Float to the shared
                        // SpeedTestConfig.
                        SpeedTestConfig.getInstance().updateSpeed(
                            SizeUtils.formatDouble(entry.value).toFloat()
                        )

                    }
                    6 -> {
                        // 测速完成
                        //存储此次测速最终网速
                        mSpeedInfo!!.finalSpeed = speedValue
                        // Delays completion by 500 ms. Clearing the handler first drops other
                        // pending posts, so if several completion events were queued, only the
                        // first saves and navigates.
                        handler.postDelayed(Runnable {
                            handler.removeCallbacksAndMessages(null)
                            this@NetSpeedActivity.runOnMain {
                                ToastUtils.showLong("测速完成")

                                // Builds the history record from the text currently shown on
                                // screen, with a minute-precision timestamp.
                                var netSpeedBean = NetSpeedBean()
                                netSpeedBean.wifiName = tv_wifi_name.text.toString()
                                netSpeedBean.downSpeed = tv_up_speed.text.toString()
                                netSpeedBean.upSpeed = tv_down_speed.text.toString()
                                netSpeedBean.nds = tv_nds.text.toString()
                                netSpeedBean.deviceName = DeviceUtils.getModel()
                                netSpeedBean.createTime = DateUtils.dateToStr(Date(), "yyyy-MM-dd HH:mm")

                                NetSpeedHistoryUtils.addNetSpeed(netSpeedBean)

                                // Resets the readouts and button text before handing off to the
                                // finish screen and closing this one.
                                reStart()
                                this@NetSpeedActivity.startActivity<NetSpeedFinishActivity>(
                                    Pair("netspeetbean", netSpeedBean)
                                )
                                finish()
                            }
                        }, 500)
                    }
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes a still-pending completion post so it cannot save or navigate after this
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null)
    }

}
