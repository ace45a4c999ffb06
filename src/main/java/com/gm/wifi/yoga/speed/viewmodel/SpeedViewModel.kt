/*
 * Runs one speed test per startTest call on a background thread and reports each step through
 * speedLiveData. Results go through the main looper, so observers receive them in order on the
 * main thread. The download loop reports progress at most every 200 ms. Any exception, including a
 * non-success status, ends the test with a null value.
 */
package com.gm.wifi.yoga.speed.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.WifiYogaApp
import com.gm.wifi.yoga.util.MmkvUtil
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import speedtest.sdk.core.common.speed.SpeedData
import kotlin.concurrent.thread

/**
 * Measures the connection against the test URL (the "speed_test_url" setting, else the resource of
 * that name): the time to the first response is the latency (type 3), then the download speed in
 * KB/s while the body is read (type 5), the upload speed of as much data, up to 4 MB, posted back
 * (type 4), and the download speed at its end (type 6). A failed test posts null.
 */
class SpeedViewModel : ViewModel() {

    private val data = MutableLiveData<SpeedData?>()
    val speedLiveData: LiveData<SpeedData?> = data

    private val main = Handler(Looper.getMainLooper())

    /**
     * Goes through the main handler because it is called from the test thread, where setting a
     * LiveData value directly throws.
     */
    private fun post(item: SpeedData?) {
        main.post { data.value = item }
    }

    fun startTest() {
        val url = MmkvUtil.getString("speed_test_url")
            ?: WifiYogaApp.instance.getString(R.string.speed_test_url)
        thread {
            try {
                val start = System.nanoTime()
                val client = OkHttpClient()
                client.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw java.io.IOException("HTTP ${response.code}")
                    // Latency runs from before the client is built to the response headers, in
                    // milliseconds.
                    post(SpeedData(3, ((System.nanoTime() - start) / 1_000_000).toInt()))
                    val body = response.body!!.byteStream()
                    val buffer = ByteArray(8192)
                    val readStart = System.nanoTime()
                    var lastPost = readStart
                    var total = 0L
                    while (true) {
                        val n = body.read(buffer)
                        if (n < 0) break
                        total += n
                        val now = System.nanoTime()
                        if (now - lastPost > 200_000_000L) {
                            post(SpeedData(5, kbPerSecond(total, now - readStart)))
                            lastPost = now
                        }
                    }
                    val speed = kbPerSecond(total, System.nanoTime() - readStart)
                    post(SpeedData(5, speed))
                    // The upload is as large as the download but capped at 4 MB (4 shl 20 =
                    // 4,194,304 bytes), which also keeps the Int conversion in range.
                    val upload = ByteArray(minOf(total, 4L shl 20).toInt())
                    val upStart = System.nanoTime()
                    client.newCall(Request.Builder().url(url).post(upload.toRequestBody()).build()).execute().close()
                    post(SpeedData(4, kbPerSecond(upload.size.toLong(), System.nanoTime() - upStart)))
                    // The final download speed is posted again after the upload, so the last value
                    // observers see has type 6.
                    post(SpeedData(6, speed))
                }
            } catch (e: Exception) {
                post(null)
            }
        }
    }

    /**
     * Converts bytes over nanoseconds to whole KB/s and treats anything under 1 ms as 1 ms so it
     * never divides by zero: 2,097,152 bytes in 500,000,000 ns gives 2048 / 0.5 = 4096.
     */
    private fun kbPerSecond(bytes: Long, nanos: Long) =
        (bytes / 1024.0 / (maxOf(nanos, 1_000_000L) / 1e9)).toInt()
}
