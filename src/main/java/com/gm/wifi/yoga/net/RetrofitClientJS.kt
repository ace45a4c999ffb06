/*
 * Builds a JSApiService for the given hostType through JSBaseRetrofitClient, sharing the cookie
 * jar from JSCookieClass.
 */
package com.gm.wifi.yoga.net

import okhttp3.OkHttpClient

class RetrofitClientJS(
    hostType: Int
) :
    JSBaseRetrofitClient() {
    override fun handleBuilder(builder: OkHttpClient.Builder) { builder.cookieJar(JSCookieClass.getCookieJar()) }
    val service: JSApiService by lazy { getService(JSApiService::class.java, hostType) }
}
