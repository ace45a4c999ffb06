/*
 * Drives the home screen's two banners and its tool shortcuts under Robolectric. Each test starts
 * MainActivity with the agreement already accepted and reaches the WifiFragmentJS in container fl.
 * It then checks which activity a click started from the shadow's record of started intents.
 * Top-banner slides are built straight from the fragment's adapter, so their texts show the
 * fragment's state at the moment slide is called. Files written to external storage and values set
 * in MmkvUtil feed the junk-size and optimiser-score figures.
 */
package com.gm.wifi.yoga.ui

import android.Manifest
import android.app.Activity
import android.os.Environment
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gm.wifi.yoga.R
import com.gm.wifi.yoga.bean.BannerBean
import com.gm.wifi.yoga.layOut
import com.gm.wifi.yoga.ui.diary.DiaryFragmentST
import com.gm.wifi.yoga.ui.main.AutomaticCleanActivity
import com.gm.wifi.yoga.ui.main.ClearOptActivityXX
import com.gm.wifi.yoga.ui.main.ClearRubbishActivityXX
import com.gm.wifi.yoga.ui.main.KSDChargingHistoryActivity
import com.gm.wifi.yoga.ui.main.KSDPhoneDetailActivity
import com.gm.wifi.yoga.ui.main.MainPhoneCoolingActivity
import com.gm.wifi.yoga.ui.main.PhoneSpeedActivity
import com.gm.wifi.yoga.ui.main.WifiFragmentJS
import com.gm.wifi.yoga.ui.main.WifiPasswordActivityFXL
import com.gm.wifi.yoga.ui.mine.UsageDialogActivityJS
import com.gm.wifi.yoga.ui.netspeed.NetSpeedActivity
import com.gm.wifi.yoga.util.MmkvUtil
import com.gm.wifi.yoga.view.viewpager.BannerImageAdapter
import com.gm.wifi.yoga.view.viewpager.BannerPagerAdapter
import com.gm.wifi.yoga.view.viewpager.BannerViewPager
import com.gm.wifi.yoga.view.viewpager.ZoomPageTransformer
import com.youth.banner.Banner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import shared.lib.app.common.config.AgreementConfig
import java.io.File

@RunWith(RobolectricTestRunner::class)
class HomeBannerTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<MainActivity>
    private val activity get() = controller.get()
    /**
     * A getter, so it always reads the fragment that is current. The cast fails if another
     * fragment sits in fl.
     */
    private val fragment get() = activity.supportFragmentManager.findFragmentById(R.id.fl) as WifiFragmentJS

    @Before
    fun launch() {
        // Set before setup so launching shows no agreement prompt.
        AgreementConfig.agreed = true
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    @After
    fun destroy() {
        controller.destroy()
    }

    private fun slide(type: Int): BannerImageAdapter.BannerViewHolder {
        val adapter = fragment.bannerAdapter
        // A view holder needs a parent, and the first child of ViewPager2 is its inner
        // RecyclerView, which serves only as that parent here.
        val pages = activity.findViewById<Banner<BannerBean, BannerImageAdapter>>(R.id.banner_top).viewPager2.getChildAt(0) as RecyclerView
        // The same number is used as both view type and bound position.
        return adapter.createViewHolder(pages, type).also { adapter.onBindViewHolder(it, type) }
    }

    /**
     * Pops the next recorded start, so each call uses one up; it returns null when nothing was
     * started.
     */
    private fun started(): String? = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun eachSlideButtonOpensItsFeature() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // No junk exists on storage yet, so the cleaner slide only shows a toast and starts
        // nothing.
        slide(2).buttonText.performClick()
        assertEquals("暂无垃圾可清理", ShadowToast.getTextOfLatestToast())
        // A 1 MiB file ending in .apk gives the cleaner something to find; slide 2 later shows it
        // as 1.0.
        File(Environment.getExternalStorageDirectory(), "a.apk").writeBytes(ByteArray(1024 * 1024))
        val expected = listOf(NetSpeedActivity::class, ClearRubbishActivityXX::class, ClearOptActivityXX::class,
            WifiPasswordActivityFXL::class, DiaryFragmentST::class, AutomaticCleanActivity::class)
        // Slide n, counting from 1, must open the n-th screen in expected, and the cleaner slide
        // now opens its screen because junk exists.
        for ((i, screen) in expected.withIndex()) {
            slide(i + 1).buttonText.performClick()
            assertEquals(screen.java.name, started())
        }
        assertEquals("1.0", slide(2).parameterText.text.toString())
    }

    @Test
    fun returnFromCleanerShowsDoneOnlyAfterACleanAndOptimiserScoreHoldsTenMinutes() {
        // The saved score is fresh, so the optimiser slide shows 88 until it is ten minutes old.
        MmkvUtil.set("clear_opt_score", 88)
        MmkvUtil.set("clear_opt_time", System.currentTimeMillis())
        File(Environment.getExternalStorageDirectory(), "a.apk").writeBytes(ByteArray(1024 * 1024))
        @Suppress("DEPRECATION")
        fragment.onActivityResult(999, Activity.RESULT_CANCELED, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("1.0", slide(2).parameterText.text.toString())
        assertEquals("垃圾待清理", slide(2).unitSpeedText.text.toString())
        @Suppress("DEPRECATION")
        fragment.onActivityResult(999, Activity.RESULT_OK, null)
        shadowOf(Looper.getMainLooper()).idle()
        val cleaning = slide(2)
        assertEquals("0.00", cleaning.parameterText.text.toString())
        assertEquals("已完成", cleaning.unitSpeedText.text.toString())
        assertEquals("88", slide(3).parameterText.text.toString())
        // One millisecond past ten minutes, the stored score no longer applies, and rebinding
        // shows a new value within 65..79.
        MmkvUtil.set("clear_opt_time", System.currentTimeMillis() - 10 * 60 * 1000 - 1)
        val score = slide(3).parameterText.text.toString().toInt()
        org.junit.Assert.assertTrue(score in 65..79)
    }

    @Test
    fun bottomPageTapOpensThatSlidesFeatureAndPagesWrap() {
        val pager = activity.findViewById<BannerViewPager>(R.id.banner_bottom).viewPager
        layOut(activity.window.decorView)
        // The bottom pager starts at item 2000, far from both ends, so it can be swiped a long way
        // in either direction.
        assertEquals(2000, pager.currentItem)
        // The page on screen is the one whose left edge equals the pager's scroll position.
        val page = (0 until pager.childCount).map { pager.getChildAt(it) }
            .single { it.left == pager.scrollX }
        assertEquals("手机优化", page.findViewById<TextView>(R.id.banner_title).text.toString())
        page.findViewById<ImageView>(R.id.banner_iv).performClick()
        assertEquals(ClearOptActivityXX::class.java.name, started())

        // Positions wrap modulo the list size: 2003 % 6 = 5 gives the sixth bean, titled t5.
        val adapter = BannerPagerAdapter(List(6) { BannerBean(it + 1, R.mipmap.banner_default, "t$it") }, activity)
        val view = adapter.instantiateItem(FrameLayout(activity), 2003) as View
        assertEquals("t5", view.findViewById<TextView>(R.id.banner_title).text.toString())
        assertEquals(R.mipmap.banner_default, shadowOf((view.findViewById<ImageView>(R.id.banner_iv)).drawable).createdFromResId)
    }

    @Test
    fun zoomTransformerAndBannerListChecks() {
        val view = View(activity)
        // -2 lies outside [-1, 1], so the page gets the smallest scale, 0.85, and the smallest
        // alpha, 0.7.
        ZoomPageTransformer().transformPage(view, -2f)
        assertEquals(0.85f, view.scaleX, 0f)
        assertEquals(0.7f, view.alpha, 0f)
        // Position 0.5 lands halfway between full size and the minimum, giving scale 0.925 and
        // alpha 0.85.
        ZoomPageTransformer().transformPage(view, 0.5f)
        assertEquals(0.925f, view.scaleY, 1e-6f)
        assertEquals(0.85f, view.alpha, 1e-6f)
        val pager = BannerViewPager(activity)
        pager.initBanners(listOf(BannerBean(1, R.mipmap.banner_default, "t")), false)
        assertEquals(0, pager.currentIndex)
        // Pins the exception types for a null list and an empty list, so any change in how they
        // are handled shows up here.
        assertThrows(NullPointerException::class.java) { BannerViewPager(activity, null).initBanners(null, false) }
        assertThrows(ArithmeticException::class.java) { pager.initBanners(emptyList(), false) }
    }

    @Test
    fun toolEntriesOpenTheirScreensAndSpeedUpGuidesToSettingsFirst() {
        // Before any other package is installed, the speed-up tap starts both the app-details
        // settings and the usage dialog screen. generateSequence drains every recorded start, and
        // comparing sets ignores their order.
        activity.findViewById<View>(R.id.tv_phone_speed).performClick()
        val opened = generateSequence { shadowOf(activity).nextStartedActivity }.toList()
        assertEquals(setOf(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, UsageDialogActivityJS::class.java.name),
            opened.map { it.action ?: it.component!!.className }.toSet())
        // With another app installed, each tool entry, speed-up included, is expected to open its
        // own screen directly.
        shadowOf(app.packageManager).installPackage(android.content.pm.PackageInfo().apply {
            packageName = "com.example.user"
            applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = "com.example.user"; nonLocalizedLabel = "User" }
        })
        val tools = mapOf(R.id.tv_phone_speed to PhoneSpeedActivity::class, R.id.tv_phone_cooling to MainPhoneCoolingActivity::class,
            R.id.tv_charging_history to KSDChargingHistoryActivity::class, R.id.tv_phone_detail to KSDPhoneDetailActivity::class)
        for ((id, screen) in tools) {
            activity.findViewById<View>(id).performClick()
            assertEquals(screen.java.name, started())
        }
    }
}
