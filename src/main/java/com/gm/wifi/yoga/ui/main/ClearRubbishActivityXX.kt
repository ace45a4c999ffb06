/*
 * Runs a junk-cleaning screen as two timed RxJava sequences on the main thread: a scan that
 * animates a growing size readout and ticks off progress rows, then, once the user confirms, a
 * clearing pass that slides the result rows off screen and opens FinishActivityFF. The label of
 * tv_stop serves as the state that decides what a tap does. Both sequences are stored in
 * mdDisposable, so back and onPause cancel whichever one is running. Leaving the screen in any way
 * ends it, because onPause always calls finish.
 */
package com.gm.wifi.yoga.ui.main

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.common.lib.core.dialog.CleanConfirmDialog
import com.common.lib.core.ext.showConfirmDialog
import com.common.lib.core.manager.FloatWindowManager
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.ui.base.JSBaseActivity
import com.gm.wifi.yoga.util.MmkvUtil
import com.gm.wifi.yoga.util.RxUtils
import com.gm.wifi.yoga.util.SizeUtils
import com.gm.wifi.yoga.util.StatusBarUtil
import com.gm.wifi.yoga.view.NumberAnimTextView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.startActivity
import java.util.Locale
import java.util.concurrent.TimeUnit

class ClearRubbishActivityXX : JSBaseActivity() {

    /**
     * Holds the scan sequence, then the clearing sequence; it is disposed on back and in onPause.
     */
    var mdDisposable: Disposable? = null
    /**
     * One tenth of the stored rubbish size, rounded to two decimals; the scan builds its animation
     * steps from multiples of it.
     */
    private var subbish_size: Double = 0.0
    var animator: ValueAnimator? = null

    /**
     * Back is ignored while this is true; onPause resets it to false.
     */
    var isStartLoadGG = false

    override fun setLayoutId() = R.layout.activity_clear_rubbish

    override fun initView(bundle: Bundle?) {
        MmkvUtil.set("isFirst", true)
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_waste))

        StatusBarUtil.darkMode(this, false)

        // Tapping the rl_waste header acts as back.
        RxUtils.doubleClick(findViewById<RelativeLayout>(R.id.rl_waste), object : RxUtils.OnEvent {
            override fun onEventClick() {
                onBackPressed()
            }
        })
        RxUtils.doubleClick(findViewById<TextView>(R.id.tv_stop), object : RxUtils.OnEvent {
            override fun onEventClick() {

                // The label is the state: the initial label means the scan is still running, so a
                // tap leaves; the label set when the scan completes opens the confirm dialog; any
                // other label, such as the one set during clearing, does nothing.
                if (findViewById<TextView>(R.id.tv_stop).text.toString() == "停止") {
                    onBackPressed()
                } else if (findViewById<TextView>(R.id.tv_stop).text.toString() == "放心清理") {

                    showConfirmDialog {
                        // The dialog receives the size text currently shown, so it matches the
                        // number on screen.
                        val dialog = CleanConfirmDialog(this@ClearRubbishActivityXX, findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).text.toString())
                        dialog.setOnAgreeCallback(object: CleanConfirmDialog.Callback {
                            override fun onClickAgree() {
                                // Relabelling first means later taps match neither branch, so
                                // startClear cannot be started twice.
                                findViewById<TextView>(R.id.tv_stop).text = "清理中"
                                findViewById<TextView>(R.id.tv_scan_finish1).text = "清理中"
                                findViewById<TextView>(R.id.tv_scan_finish2).text = "清理中"
                                startClear()
                            }

                            override fun onCancel() {
                            }
                        })
                        dialog.show()
                    }
                }
            }
        })

        subbish_size = String.format(Locale.US, "%.2f", FloatWindowManager.getInstance().rubbishSize / 10).toDouble()

        findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).setDuration(1600)
        // The first animation runs from zero to one tenth of the total.
        findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).setValueRange("0.00", "$subbish_size")
        findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).setPostfixString("MB")

        startTest()
    }

    // Simulated scan: every few ticks one step is marked done and the shown size grows.
    private fun startTest() {
        findViewById<ImageView>(R.id.iv_progress_complate_1).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_progress_complate_3).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_progress_complate_4).visibility = View.GONE
        findViewById<ImageView>(R.id.iv_progress_complate_5).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressbar_1).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressbar_3).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressbar_4).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.progressbar_5).visibility = View.VISIBLE
        // Emits 0 through 9, the first after 800 ms and then every 800 ms, so the scan takes about
        // 8 s; only the odd ticks 1, 3, 5 and 7 change anything.
        mdDisposable = Observable.intervalRange(0, 10, 800, 800, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    when (it) {
                        1L -> {
                            findViewById<ImageView>(R.id.iv_progress_complate_1).visibility = View.VISIBLE
                            findViewById<ProgressBar>(R.id.progressbar_1).visibility = View.GONE
                            findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).setDuration(1600)
                            // With a total of 123.4, the readout steps 12.34 to 37.02 here, then
                            // up to 74.04 and 98.72, each range starting where the previous one
                            // ended.
                            findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).setValueRange(subbish_size.toString(), "${subbish_size * 3}")
                            findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).setPostfixString("MB")
                        }
                        3L -> {
                            findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).setDuration(1600)
                            findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).setValueRange("${subbish_size * 3}", "${subbish_size * 6}")
                            findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).setPostfixString("MB")
                        }
                        5L -> {
                            findViewById<ImageView>(R.id.iv_progress_complate_3).visibility = View.VISIBLE
                            findViewById<ProgressBar>(R.id.progressbar_3).visibility = View.GONE
                            findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).setDuration(1600)
                            findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).setValueRange("${subbish_size * 6}", "${subbish_size * 8}")
                            findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).setPostfixString("MB")
                        }
                        7L -> {
                            findViewById<ImageView>(R.id.iv_progress_complate_4).visibility = View.VISIBLE
                            findViewById<ProgressBar>(R.id.progressbar_4).visibility = View.GONE
                            findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).setDuration(1600)
                            // The last step ends at the full stored size, so the final readout
                            // equals the real total, not a multiple of the tenth.
                            findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).setValueRange("${subbish_size * 8}", "${FloatWindowManager.getInstance().rubbishSize}")
                            findViewById<NumberAnimTextView>(R.id.tv_rubbish_size).setPostfixString("MB")
                        }
                    }
                }.doOnComplete {
                    // Runs after tick 9 and marks the last row done. It then sets the labels that
                    // let a tap on tv_stop open the confirm dialog.
                    findViewById<ImageView>(R.id.iv_progress_complate_5).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.progressbar_5).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_stop).text = "放心清理"
                    findViewById<TextView>(R.id.tv_scan_finish1).text = "扫描完成"
                    findViewById<TextView>(R.id.tv_scan_finish2).text = "扫描完成"
                }.subscribe()
    }

    // Slides each rubbish row off screen one per second, then opens the finish screen.
    fun startClear() {
        // Emits 0 through 5, the first at once and then every second; ticks 0 to 3 each slide one
        // row out, and ticks 4 and 5 only wait before completion, about 5 s in total.
        mdDisposable = Observable.intervalRange(0, 6, 0, 1000, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    when (it) {
                        0L -> {
                            // Moving translationX from 0 to the screen width pushes the row fully
                            // past the right edge over the 1000 ms before the next tick.
                            animator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ll_hclj), "translationX", 0f, SizeUtils.getScreenWidth().toFloat())
                            animator!!.duration = 1000
                            animator!!.start()
                        }
                        1L -> {
                            animator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ll_gglj), "translationX", 0f, SizeUtils.getScreenWidth().toFloat())
                            animator!!.duration = 1000
                            animator!!.start()
                        }
                        2L -> {
                            animator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ll_wyazb), "translationX", 0f, SizeUtils.getScreenWidth().toFloat())
                            animator!!.duration = 1000
                            animator!!.start()
                        }
                        3L -> {
                            animator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ll_qtlj), "translationX", 0f, SizeUtils.getScreenWidth().toFloat())
                            animator!!.duration = 1000
                            animator!!.start()
                        }
                    }
                }.doOnComplete {
                    // Cleans the junk that was found before leaving, so the next visit counts
                    // what is on the device then.
                    FloatWindowManager.getInstance().rubbishSize = 0.0
                    // Runs only if the sequence was not disposed, so leaving early never opens the
                    // finish screen.
                    toFinish()
                }.subscribe()
    }


    override fun initData() {
    }

    override fun onBackPressed() {
        if (!isStartLoadGG) {
            // Stops the running sequence so its callbacks cannot touch views after the activity
            // closes.
            if (mdDisposable != null) mdDisposable!!.dispose()
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing cancels any scan or clearing in progress and closes the screen, so it never
        // resumes halfway through.
        if (mdDisposable != null) mdDisposable!!.dispose()
        isStartLoadGG = false
        finish()
    }

    private fun toFinish() {
        // Opens FinishActivityFF with "from_statu" set to 2, then returns RESULT_OK to the caller
        // and closes this screen.
        startActivity<FinishActivityFF>("from_statu" to 2)
        setResult(RESULT_OK)
        finish()
    }

}
