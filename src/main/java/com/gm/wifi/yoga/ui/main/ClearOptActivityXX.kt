/*
 * Runs the phone optimisation as soon as the screen is created. initData kills the user apps'
 * processes, shows their count, and saves a new score and the time. After two seconds it opens the
 * finish screen and closes itself. onDestroy drops the pending step, so that step never runs after
 * the screen is gone.
 */
package com.gm.wifi.yoga.ui.main

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.ui.base.JSBaseActivity
import com.gm.wifi.yoga.util.MmkvUtil
import com.gm.wifi.yoga.util.ProcessUtils
import com.gm.wifi.yoga.util.StatusBarUtil
import org.jetbrains.anko.startActivity
import kotlin.random.Random

/** Phone optimisation: ends the user apps' background processes, raises the score, then finishes. */
class ClearOptActivityXX : JSBaseActivity() {

    private val handler = Handler(Looper.getMainLooper())

    override fun setLayoutId() = R.layout.activity_clear_opt

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        findViewById<TextView>(R.id.tv_title).text = "手机优化"
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        val count = ProcessUtils.killUserApps(this)
        findViewById<TextView>(R.id.tv_opt_status).text = "正在优化 $count 个应用..."
        // The home banner shows this score for the next ten minutes.
        val score = (MmkvUtil.getInt("clear_opt_score").coerceAtLeast(65) + Random.nextInt(10, 21)).coerceAtMost(100)
        MmkvUtil.set("clear_opt_score", score)
        MmkvUtil.set("clear_opt_time", System.currentTimeMillis())
        handler.postDelayed({
            startActivity<FinishActivityFF>("from_statu" to 3)
            finish()
        }, 2000)
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
