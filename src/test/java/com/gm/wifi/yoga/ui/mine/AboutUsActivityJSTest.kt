/*
 * Robolectric test of the About screen: its title, a version label made of "V" followed by the
 * manifest's versionName, and the back arrow, which finishes the activity.
 */
package com.gm.wifi.yoga.ui.mine

import android.widget.ImageView
import android.widget.TextView
import com.gm.wifi.yoga.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AboutUsActivityJSTest {

    @Test
    fun showsVersionFromManifestAndBackArrowCloses() {
        val activity = Robolectric.buildActivity(AboutUsActivityJS::class.java).setup().get()
        assertEquals("关于我们", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        val versionName = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
        // This pins the manifest version to 1.0.0, so the label assertion on the next line
        // compares against a known value.
        assertEquals("V1.0.0", "V$versionName")
        assertEquals("V1.0.0", activity.findViewById<TextView>(R.id.tv_version).text.toString())

        activity.findViewById<ImageView>(R.id.iv_back).performClick()
        assertTrue(activity.isFinishing)
    }
}
