package com.gm.wifi.yoga

import android.app.Application
import com.gm.wifi.yoga.util.MmkvUtil
import com.gm.wifi.yoga.util.ToastUtils

class WifiYogaApp : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        MmkvUtil.init(this)
        ToastUtils.init(this)
    }

    companion object {
        lateinit var instance: WifiYogaApp
    }
}
