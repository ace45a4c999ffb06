/*
 * Builds Retrofit services. getService makes an OkHttp client with 10-second connect and read
 * timeouts and lets the subclass add to it in handleBuilder. It then binds the service to the base
 * URL for the host type, with Gson converting bodies.
 */
package com.gm.wifi.yoga.net

import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.WifiYogaApp
import com.gm.wifi.yoga.util.MmkvUtil
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/** Retrofit services with Gson over OkHttp; each host type's base URL is a setting. */
abstract class JSBaseRetrofitClient {

    /**
     * Called on every getService call with a fresh builder before it is built, so interceptors or
     * a cookie jar added here apply to that service only.
     */
    abstract fun handleBuilder(builder: OkHttpClient.Builder)

    fun <S> getService(serviceClass: Class<S>, hostType: Int): S {
        val builder = OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS)
        handleBuilder(builder)
        return Retrofit.Builder()
            .baseUrl(baseUrl(hostType))
            .client(builder.build())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(serviceClass)
    }

    companion object {
        /** The "api_host_<type>" setting, else the api_host resource. */
        fun baseUrl(hostType: Int) = MmkvUtil.getString("api_host_$hostType")
            ?: WifiYogaApp.instance.getString(R.string.api_host)
    }
}
