/*
 * Base activity that sets the layout, registers itself with ActivityUtil, then calls
 * initImmersionBar, initView and initData in that order; onDestroy unregisters it.
 */
package com.gm.wifi.yoga.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.gm.wifi.yoga.util.ActivityUtil

abstract class JSBaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayoutId())
        ActivityUtil.getInstance().addActivity(this)
        initImmersionBar()
        initView(savedInstanceState)
        initData()
    }

    /**
     * Does nothing unless overridden, and runs after the layout is set but before initView.
     */
    open fun initImmersionBar() {}

    abstract fun setLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    override fun onDestroy() {
        ActivityUtil.getInstance().removeActivity(this)
        super.onDestroy()
    }
}
