/*
 * showWeb builds a page address from JSBaseRetrofitClient.baseUrl(1) and the name. WebActivityJS
 * shows that page: the title extra goes to the title bar and the url extra is loaded into a
 * WebView.
 */
package com.gm.wifi.yoga.ui.web

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.net.JSBaseRetrofitClient
import com.gm.wifi.yoga.ui.base.JSBaseActivity
import com.gm.wifi.yoga.util.StatusBarUtil

object WebHelperJS {

    /** Opens the named page of the configured host under the given title. */
    fun showWeb(activity: Activity, name: String, title: String) {
        activity.startActivity(
            Intent(activity, WebActivityJS::class.java)
                .putExtra("url", JSBaseRetrofitClient.baseUrl(1) + name + ".html")
                .putExtra("title", title)
        )
    }
}

class WebActivityJS : JSBaseActivity() {

    override fun setLayoutId() = R.layout.activity_web_js

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.setPaddingSmart(this, findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtil.darkMode(this)
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun initData() {
        val web = findViewById<WebView>(R.id.web_view)
        // Setting a plain WebViewClient keeps link taps inside this WebView instead of handing
        // them to another app.
        web.webViewClient = WebViewClient()
        // Without a url extra, initData returns and nothing is loaded.
        web.loadUrl(intent.getStringExtra("url") ?: return)
    }
}
