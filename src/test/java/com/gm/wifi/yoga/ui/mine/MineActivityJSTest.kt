/*
 * Robolectric tests of the "mine" settings screen and the screens it opens, with a MockWebServer
 * acting as the backend. @Before writes the server's root URL under "api_host_1" before building
 * the activity, so both its requests and its agreement page URLs go to the server; @After shuts
 * the server down. Replies are queued in the order the requests will be made. Because responses
 * are handled off the main thread, checks wait with idleUntil on toast or dialog counts. The class
 * also covers the recommend switch, the CoroutineServices providers and AppVersionUtils.isUpdata.
 */
package com.gm.wifi.yoga.ui.mine

import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.answerLatestAlert
import com.gm.wifi.yoga.idleUntil
import com.gm.wifi.yoga.tap
import com.gm.wifi.yoga.ui.web.WebActivityJS
import com.gm.wifi.yoga.util.AppVersionUtils
import com.gm.wifi.yoga.util.MmkvUtil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.internal.MainDispatcherFactory
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shared.lib.app.common.config.AgreementConfig
import shared.lib.app.common.config.RecommendConfig
import unnamed.CoroutineServices
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MineActivityJSTest {

    private val server = MockWebServer()
    private lateinit var activity: MineActivityJS

    @Before
    fun start() {
        server.start()
        // This must be written before buildActivity, or the screen would not use the server's
        // address.
        MmkvUtil.set("api_host_1", server.url("/").toString())
        activity = Robolectric.buildActivity(MineActivityJS::class.java).setup().get()
    }

    @After
    fun stop() = server.shutdown()

    /**
     * Returns the activity that the tapped row started. The caller builds that activity itself.
     */
    private fun open(row: Int): android.content.Intent {
        tap(activity.findViewById(row))
        return shadowOf(activity).nextStartedActivity
    }

    /**
     * The toast and dialog counts are taken before the tap, so the wait can end on either one and
     * the return tells which one appeared: the toast text or the dialog.
     */
    private fun checkUpdate(): Any {
        val toasts = ShadowToast.shownToastCount()
        val dialogs = ShadowDialog.getShownDialogs().size
        tap(activity.findViewById(R.id.rl_update))
        idleUntil { ShadowToast.shownToastCount() > toasts || ShadowDialog.getShownDialogs().size > dialogs }
        return if (ShadowToast.shownToastCount() > toasts) ShadowToast.getTextOfLatestToast() else ShadowDialog.getLatestDialog()
    }

    /**
     * configValue is JSON carried inside a string, so Gson().toJson quotes and escapes it before
     * it is placed in the reply body.
     */
    private fun answer(status: Int, configValue: String) = server.enqueue(MockResponse().setBody(
        """{"code":200,"data":{"status":$status,"configValue":${com.google.gson.Gson().toJson(configValue)}}}"""))

    private fun version(id: String) = """{"versionId":"$id","versionBody":"Faster","downloadUrl":"http://127.0.0.1/a.apk","mustUpdate":false}"""

    @Test
    fun aboutAndAgreementPagesOpen() {
        assertEquals(AboutUsActivityJS::class.java.name, open(R.id.rl_ahout_mine).component!!.className)
        val pages = mapOf(R.id.rl_sdk to ("sdk_list_agreement" to "第三方SDK列表"), R.id.rl_detailed to ("detailed_list_agreement" to "收集个人信息明示清单"),
            R.id.rl_ys to ("privacy_agreement" to "隐私政策"), R.id.rl_user to ("user_agreement" to "用户协议"))
        for ((row, page) in pages) {
            val intent = open(row)
            val web = Robolectric.buildActivity(WebActivityJS::class.java, intent).setup().get()
            assertEquals(page.second, web.findViewById<TextView>(R.id.tv_title).text.toString())
            // Each agreement page loads the server root plus "<key>.html", so its URL follows
            // api_host_1.
            assertEquals(server.url("/${page.first}.html").toString(), shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        }
    }

    @Test
    fun feedbackNeedsTextAndReportsWhetherSent() {
        val feedback = Robolectric.buildActivity(FeedbackActivityJS::class.java, open(R.id.rl_yjfk_mine)).setup().get()
        tap(feedback.findViewById(R.id.tv_submit))
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        // Submitting empty text sends no request.
        assertEquals(0, server.requestCount)
        feedback.findViewById<EditText>(R.id.et_feedback).setText("Great app")
        // A reply with code 500 shows the failure toast. The counts of 2 and then 3 include the
        // earlier empty-text toast. Only code 200 shows the thanks toast and finishes the screen.
        server.enqueue(MockResponse().setBody("""{"code":500}"""))
        tap(feedback.findViewById(R.id.tv_submit))
        idleUntil { ShadowToast.shownToastCount() == 2 }
        assertEquals("提交失败，请稍后重试", ShadowToast.getTextOfLatestToast())
        server.enqueue(MockResponse().setBody("""{"code":200}"""))
        tap(feedback.findViewById(R.id.tv_submit))
        idleUntil { ShadowToast.shownToastCount() == 3 }
        assertEquals("反馈已提交，感谢您的支持", ShadowToast.getTextOfLatestToast())
        // takeRequest returns the earliest request, which is the failed one; both requests carried
        // the text.
        assertTrue(server.takeRequest().body.readUtf8().contains("Great app"))
        assertTrue(feedback.isFinishing)
    }

    @Test
    fun updateCheckOffersOnlyANewerVersion() {
        // Only status 1 with a versionId newer than the app's 1.0.0 opens a dialog. The same
        // version, status 0, an unparsable value or an unreachable server all end in a toast. The
        // request asks for configKey version_message_info.
        answer(1, version("9.9.9"))
        val dialog = checkUpdate() as AlertDialog
        assertTrue(dialog.isShowing)
        assertTrue(server.takeRequest().body.readUtf8().contains("\"configKey\":\"version_message_info\""))
        dialog.dismiss()

        answer(1, version("1.0.0"))
        assertEquals("您已是最新版本", checkUpdate())
        answer(0, version("9.9.9"))
        assertEquals("您已是最新版本", checkUpdate())
        answer(1, "not json")
        assertEquals("检查更新失败，请稍后重试", checkUpdate())
        // Once the server is shut down, the request fails, which gives the same failure toast as
        // the bad value.
        server.shutdown()
        assertEquals("检查更新失败，请稍后重试", checkUpdate())
    }

    @Test
    fun unregisterAndRevokeExitAfterThreeSeconds() {
        // Unregistering asks for two confirmations, while revoking asks for one. Both clear
        // AgreementConfig.agreed and finish the screen after 3 s: agreed is still true at 2.9 s
        // and false after 0.2 s more.
        AgreementConfig.agreed = true
        tap(activity.findViewById(R.id.rl_delete))
        answerLatestAlert(true)
        answerLatestAlert(true)
        assertEquals("已注销，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertTrue(AgreementConfig.agreed)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertFalse(AgreementConfig.agreed)
        assertTrue(activity.isFinishing)

        AgreementConfig.agreed = true
        val again = Robolectric.buildActivity(MineActivityJS::class.java).setup().get()
        tap(again.findViewById(R.id.rl_delete_user))
        answerLatestAlert(true)
        assertEquals("已撤销协议，3s后将自动退出应用", ShadowToast.getTextOfLatestToast())
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertFalse(AgreementConfig.agreed)
        assertTrue(again.isFinishing)
    }

    @Test
    fun switchStartsFromStoredValueAndStoresChanges() {
        val box = activity.findViewById<CheckBox>(R.id.cb_switch)
        // The checkbox starts from RecommendConfig.isSwitchOn and writes changes back to it, so a
        // new screen built after setting false shows it unchecked.
        assertEquals(RecommendConfig.getInstance().isSwitchOn, box.isChecked)
        box.isChecked = !box.isChecked
        assertEquals(box.isChecked, RecommendConfig.getInstance().isSwitchOn)
        RecommendConfig.getInstance().isSwitchOn = false
        val next = Robolectric.buildActivity(MineActivityJS::class.java).setup().get()
        assertFalse(next.findViewById<CheckBox>(R.id.cb_switch).isChecked)
    }

    @Test
    @OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
    fun coroutineServicesGiveWorkingProviders() {
        assertTrue(CoroutineServices.loadExceptionHandlers().next() is CoroutineExceptionHandler)
        val factory = CoroutineServices.loadDispatcherFactories().next() as MainDispatcherFactory
        var ran = false
        // The dispatcher posts to the main looper, so the runnable runs only once the looper is
        // idled.
        factory.createDispatcher(emptyList()).dispatch(kotlin.coroutines.EmptyCoroutineContext, Runnable { ran = true })
        assertFalse(ran)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(ran)
    }

    @Test
    fun isUpdataComparesSegmentsAsNumbers() {
        // isUpdata(current, candidate) compares segments as numbers, so 1.10.0 is newer than
        // 1.9.0. A shorter version that matches so far counts as older (1.2 before 1.2.1). An
        // equal version, an older candidate or a null current all give false.
        assertTrue(AppVersionUtils.isUpdata("1.9.0", "1.10.0"))
        assertTrue(AppVersionUtils.isUpdata("1.2", "1.2.1"))
        assertFalse(AppVersionUtils.isUpdata("1.2.0", "1.2.0"))
        assertFalse(AppVersionUtils.isUpdata("2.0.0", "1.9.9"))
        assertFalse(AppVersionUtils.isUpdata(null, "1.0"))
    }
}
