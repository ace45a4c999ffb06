/*
 * Exercises the junk scan and clean screen, the optimisation screen and the finish screen.
 * RxJava's computation scheduler is swapped for a TestScheduler before each test and restored
 * after it. advance steps that scheduler and the main looper together, so timed scan and clean
 * steps run in order without real waiting. makeJunk writes files to the app cache and external
 * storage; the expected sizes count the cache file and the APK but not the photo. Launches are
 * read with nextStartedActivity, and from_statu tells the finish screen which text to show.
 */
package com.gm.wifi.yoga.ui.main

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.app.core.common.junk.JunkManager
import com.common.lib.core.manager.FloatWindowManager
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.answerLatestAlert
import com.gm.wifi.yoga.tap
import com.gm.wifi.yoga.util.MmkvUtil
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CleanTest {

    /**
     * The handler returns this one scheduler for every computation request, so all timers share
     * its virtual clock.
     */
    private val scheduler = TestScheduler()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun useTestScheduler() = RxJavaPlugins.setComputationSchedulerHandler { scheduler }

    @After
    fun reset() = RxJavaPlugins.reset()

    private fun advance(seconds: Long) {
        // Ten 100 ms slices per second, alternating Rx time and the looper, so work one tick posts
        // to the main thread runs before the next tick fires; advance(2) makes 20 steps.
        for (i in 0 until seconds * 10) {
            scheduler.advanceTimeBy(100, TimeUnit.MILLISECONDS)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private fun makeJunk() {
        // 1 MB in the cache plus the 2 MB APK in Download make the 3.0MB the scan reports; the 4
        // KB photo is not counted and must survive cleaning.
        File(app.cacheDir, "old.tmp").writeBytes(ByteArray(1024 * 1024))
        File(Environment.getExternalStorageDirectory(), "Download").apply { mkdirs() }
            .resolve("setup.apk").writeBytes(ByteArray(2 * 1024 * 1024))
        File(Environment.getExternalStorageDirectory(), "photo.jpg").writeBytes(ByteArray(4096))
    }

    @Test
    fun junkManagerFindsCacheAndApkFiles() {
        // Sizes are in megabytes: none at first, then 1 + 2 from makeJunk plus the 1 MB APK in the
        // external cache gives 4.0.
        assertEquals(0.0, JunkManager.getInstance().junkSize, 0.0)
        makeJunk()
        File(app.externalCacheDir, "cached.apk").writeBytes(ByteArray(1024 * 1024))
        assertEquals(4.0, JunkManager.getInstance().junkSize, 0.0)
    }

    @Test
    fun scanCountsUpThenConfirmedCleanSlidesRowsAndFinishes() {
        makeJunk()
        val activity = Robolectric.buildActivity(ClearRubbishActivityXX::class.java).setup().get()
        val stop = activity.findViewById<TextView>(R.id.tv_stop)
        assertEquals("停止", stop.text.toString())
        val size = activity.findViewById<TextView>(R.id.tv_rubbish_size)
        // Each second the size text must not show three decimal places; after ten seconds the scan
        // is done.
        repeat(10) { advance(1); assertFalse(size.text.contains(Regex("\\.\\d{3}"))) }
        for (id in listOf(R.id.iv_progress_complate_1, R.id.iv_progress_complate_3, R.id.iv_progress_complate_4, R.id.iv_progress_complate_5))
            assertEquals(View.VISIBLE, activity.findViewById<ImageView>(id).visibility)
        assertEquals("放心清理", stop.text.toString())
        assertEquals("3.0MB", activity.findViewById<TextView>(R.id.tv_rubbish_size).text.toString())

        tap(stop)
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertTrue(dialog.isShowing)
        // Declining leaves the button ready to clean.
        answerLatestAlert(false)
        assertEquals("放心清理", stop.text.toString())

        tap(stop)
        answerLatestAlert(true)
        assertEquals("清理中", stop.text.toString())
        // Six seconds cover the clean: the ll_qtlj row has slid right, the float-window total is
        // zeroed and the cache file is deleted.
        advance(6)
        assertTrue(activity.findViewById<LinearLayout>(R.id.ll_qtlj).translationX > 0)
        assertEquals(0.0, FloatWindowManager.getInstance().rubbishSize, 0.0)
        assertFalse(File(app.cacheDir, "old.tmp").exists())
        assertTrue(File(Environment.getExternalStorageDirectory(), "photo.jpg").exists())
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(FinishActivityFF::class.java.name, next.component!!.className)
        // Status 2 selects the clean-finished text, as the last test shows, and the screen returns
        // RESULT_OK.
        assertEquals(2, next.getIntExtra("from_statu", 0))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)

        // A later scan counts the junk added since.
        File(app.cacheDir, "new.tmp").writeBytes(ByteArray(512 * 1024))
        val again = Robolectric.buildActivity(ClearRubbishActivityXX::class.java).setup().get()
        advance(10)
        // Only the new 512 KB file is left, shown as 0.5MB, because the earlier junk was deleted.
        assertEquals("0.5MB", again.findViewById<TextView>(R.id.tv_rubbish_size).text.toString())
    }

    @Test
    fun stopDuringScanLeaves() {
        val activity = Robolectric.buildActivity(ClearRubbishActivityXX::class.java).setup().get()
        // Stopping after two seconds, before the scan ends, closes the screen with
        // RESULT_CANCELED.
        advance(2)
        tap(activity.findViewById(R.id.tv_stop))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun optimisationEndsUserAppsRaisesScoreAndFinishes() {
        // No flags are set, so this counts as a user app.
        val info = PackageInfo().apply {
            packageName = "com.example.user"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.user" }
        }
        shadowOf(app.packageManager).installPackage(info)
        // The score starts at 70 and must end between 80 and 90.
        MmkvUtil.set("clear_opt_score", 70)
        val before = System.currentTimeMillis()
        val activity = Robolectric.buildActivity(ClearOptActivityXX::class.java).setup().get()
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The shadow stores the package last passed to killBackgroundProcesses, which shows the
        // user app was ended.
        assertEquals("com.example.user", shadowOf(am).backgroundPackage)
        assertTrue(MmkvUtil.getInt("clear_opt_score") in 80..90)
        // Stored in milliseconds, no earlier than just before launch.
        assertTrue(MmkvUtil.getLong("clear_opt_time") >= before)
        assertFalse(activity.isFinishing)
        // The finish screen, with status 3, opens only after about two seconds on the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(3, next.getIntExtra("from_statu", 0))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun finishScreenSaysWhatWasDoneAndBackCloses() {
        // Each status maps to one finish text: 2 after cleaning, 3 after optimisation.
        for ((status, text) in listOf(2 to "垃圾已清理完成", 3 to "手机已优化完成")) {
            val intent = Intent(app, FinishActivityFF::class.java).putExtra("from_statu", status)
            val activity = Robolectric.buildActivity(FinishActivityFF::class.java, intent).setup().get()
            assertEquals(text, activity.findViewById<TextView>(R.id.tv_finish_text).text.toString())
            activity.findViewById<View>(R.id.iv_back).performClick()
            assertTrue(activity.isFinishing)
        }
    }
}
