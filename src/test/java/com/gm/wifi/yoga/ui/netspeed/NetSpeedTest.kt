/*
 * Tests of the speed-test screen, the result and history screens, and NetSpeedHistoryUtils. The
 * test reads its URL from "speed_test_url" in MmkvUtil, so the tests point it at a local
 * MockWebServer: the first queued reply is the download and the next one answers the upload. A
 * completed run saves a NetSpeedBean to history and opens NetSpeedFinishActivity with it under
 * "netspeetbean". A failed run posts a single null to speedLiveData and saves nothing. History
 * keeps at most 20 beans, newest first.
 */
package com.gm.wifi.yoga.ui.netspeed

import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.idleUntil
import com.gm.wifi.yoga.layOut
import com.gm.wifi.yoga.speed.viewmodel.SpeedViewModel
import com.gm.wifi.yoga.util.MmkvUtil
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import speedtest.sdk.core.common.speed.SpeedData
import java.util.Locale
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class NetSpeedTest {

    /**
     * Only downSpeed varies between beans, so the tests tell history entries apart by it.
     */
    private fun bean(down: String) = NetSpeedBean().apply {
        wifiName = "Home"; downSpeed = down; upSpeed = "3"; nds = "12"; createTime = "2026-12-16 08:00"; deviceName = "Pixel"
    }

    @Test
    fun startWithoutNetworkShowsToast() {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, a tap only shows the no-network toast and the button keeps its
        // start label.
        shadowOf(cm).setActiveNetworkInfo(null)
        val activity = Robolectric.buildActivity(NetSpeedActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.tv_start).performClick()
        assertEquals("当前无网络，请连接网络", ShadowToast.getTextOfLatestToast())
        assertEquals("开始测速", activity.findViewById<TextView>(R.id.tv_start).text.toString())
    }

    @Test
    fun speedTestAgainstLocalServerSavesAndOpensResult() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setHeadersDelay(40, TimeUnit.MILLISECONDS).setBody(Buffer().write(ByteArray(512 * 1024))))
            server.enqueue(MockResponse())
            MmkvUtil.set("speed_test_url", server.url("/speed").toString())
            val activity = Robolectric.buildActivity(NetSpeedActivity::class.java).setup().get()
            val start = activity.findViewById<TextView>(R.id.tv_start)
            start.performClick()
            assertEquals("测速中...", start.text.toString())
            val measured = mutableMapOf<Int, Int>()
            // Keeps the last value per SpeedData type. Types 3, 6 and 4 are checked below against
            // nds, download and upload.
            activity.mSpeedViewModel!!.speedLiveData.observeForever { if (it != null) measured[it.type] = it.value }

            var next: android.content.Intent? = null
            // Polls in 10 ms steps until the result screen has been started.
            idleUntil(stepMs = 10) { next = shadowOf(activity).nextStartedActivity; next != null }
            assertEquals(NetSpeedFinishActivity::class.java.name, next!!.component!!.className)
            val saved = next!!.getSerializableExtra("netspeetbean") as NetSpeedBean
            assertEquals(2, server.requestCount)
            server.takeRequest()
            // The second request is the upload, and its body is also 512 KiB.
            assertEquals(512 * 1024L, server.takeRequest().bodySize)
            // The count-ups that start with the test must not overwrite what was measured.
            assertEquals("${measured[3]}", saved.nds)
            // Speeds are saved as value * 1024 * 8 / 1e6 with two decimals in US format; for
            // example, a value of 1000 gives 8.192, saved as "8.19". nds is the type-3 value as
            // text.
            assertEquals(String.format(Locale.US, "%.2f", measured[6]!! * 1024.0 * 8 / 1e6), saved.downSpeed)
            assertEquals(String.format(Locale.US, "%.2f", measured[4]!! * 1024.0 * 8 / 1e6), saved.upSpeed)
            assertEquals(saved.createTime, NetSpeedHistoryUtils.getHistoryList()[0].createTime)
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun speedTestWithUnreachableServerEndsWithoutResult() {
        // Starting the server and then shutting it down leaves a URL that nothing listens on.
        val server = MockWebServer()
        server.start()
        val url = server.url("/speed").toString()
        server.shutdown()
        MmkvUtil.set("speed_test_url", url)
        val model = SpeedViewModel()
        val seen = mutableListOf<SpeedData?>()
        model.speedLiveData.observeForever { seen.add(it) }
        model.startTest()
        idleUntil { seen.isNotEmpty() }
        // A failed run emits exactly one null.
        assertEquals(listOf<SpeedData?>(null), seen)
        assertTrue(NetSpeedHistoryUtils.getHistoryList().isEmpty())
    }

    @Test
    fun resultScreenShowsBeanAndBackCloses() {
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), NetSpeedFinishActivity::class.java)
            .putExtra("netspeetbean", bean("25"))
        val activity = Robolectric.buildActivity(NetSpeedFinishActivity::class.java, intent).setup().get()
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
        assertEquals("Home", text(R.id.tv_wifi_name))
        // As asserted here, the bean's downSpeed appears in tv_up_speed and its upSpeed in
        // tv_down_speed.
        assertEquals("25", text(R.id.tv_up_speed))
        assertEquals("3", text(R.id.tv_down_speed))
        assertEquals("12", text(R.id.tv_nds))
        assertEquals("2026-12-16 08:00", text(R.id.tv_create_time))
        assertEquals("Pixel", text(R.id.tv_device_model))
        activity.findViewById<ImageView>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun historyFromIconListsNewestFirstAndDialogClearsOnlyOnConfirm() {
        // Bean "1" is added before "2", and the list shows "2" first.
        NetSpeedHistoryUtils.addNetSpeed(bean("1"))
        NetSpeedHistoryUtils.addNetSpeed(bean("2"))
        val speed = Robolectric.buildActivity(NetSpeedActivity::class.java).setup().get()
        speed.findViewById<ImageView>(R.id.iv_history).performClick()
        val intent = shadowOf(speed).nextStartedActivity
        assertEquals(NetSpeedHistoryActivity::class.java.name, intent.component!!.className)

        val history = Robolectric.buildActivity(NetSpeedHistoryActivity::class.java, intent).setup().get()
        val recycler = history.findViewById<RecyclerView>(R.id.recycler_view)
        layOut(recycler)
        assertEquals("2", recycler.getChildAt(0).findViewById<TextView>(R.id.tv_download).text.toString())
        assertEquals("1", recycler.getChildAt(1).findViewById<TextView>(R.id.tv_download).text.toString())
        val delete = history.findViewById<ImageView>(R.id.iv_delete)
        // The delete icon is visible while history has entries and turns GONE once history is
        // cleared.
        assertEquals(View.VISIBLE, delete.visibility)

        delete.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_cancel).performClick()
        assertEquals(2, NetSpeedHistoryUtils.getHistoryList().size)

        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        delete.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.btn_sure).performClick()
        assertTrue(NetSpeedHistoryUtils.getHistoryList().isEmpty())
        assertEquals(View.GONE, delete.visibility)
        layOut(recycler)
        // After clearing, the empty view replaces the rows.
        assertNotNull(recycler.findViewById(R.id.tv_empty))
        assertNull(recycler.findViewById<View>(R.id.tv_download))
    }

    @Test
    fun historyKeepsTwentyNewestFirst() {
        // After 21 adds only 20 remain: the oldest, "1", is dropped, leaving "21" first and "2"
        // last.
        for (i in 1..21) NetSpeedHistoryUtils.addNetSpeed(bean("$i"))
        val list = NetSpeedHistoryUtils.getHistoryList()
        assertEquals(20, list.size)
        assertEquals("21", list.first().downSpeed)
        assertEquals("2", list.last().downSpeed)
        NetSpeedHistoryUtils.removeAll()
        assertTrue(NetSpeedHistoryUtils.getHistoryList().isEmpty())
    }
}
