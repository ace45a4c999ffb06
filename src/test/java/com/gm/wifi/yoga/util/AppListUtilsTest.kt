/*
 * Tests of AppListUtils against packages installed into Robolectric's package manager shadow. Apps
 * with the system flag, an empty label, or either of the two package names used here are not
 * counted. So isOpenGetAppListPermission stays false and the size stays 0 until an ordinary
 * labelled app is installed. uniqList is checked for removing equal items.
 */
package com.gm.wifi.yoga.util

import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import org.robolectric.RuntimeEnvironment
import com.gm.wifi.yoga.bean.CustomItemData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppListUtilsTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun install(pkg: String, label: String, flags: Int = 0) {
        val info = PackageInfo()
        info.packageName = pkg
        info.applicationInfo = ApplicationInfo().also {
            it.packageName = pkg
            // The label is given as nonLocalizedLabel, so it is the text the app list reads back
            // as the name.
            it.nonLocalizedLabel = label
            it.flags = flags
        }
        shadowOf(context.packageManager).installPackage(info)
    }

    @Test
    fun listsOnlyLabelledUserAppsOtherThanTheNamedOnes() {
        install("com.cmic.mmnes", "Excluded one")
        install("com.ly.clear.woodpecker", "Excluded two")
        install("com.example.system", "System", ApplicationInfo.FLAG_SYSTEM)
        install("com.example.nolabel", "")
        assertFalse(AppListUtils.isOpenGetAppListPermission(context))
        assertEquals(0, AppListUtils.getAppListSize(context))

        install("com.example.user", "User app")
        assertTrue(AppListUtils.isOpenGetAppListPermission(context))
        assertEquals(1, AppListUtils.getAppListSize(context))
        // Asking for 10 apps returns only the one app that qualifies.
        assertEquals(listOf("User app"), AppListUtils.getRandomApp(context, 10).map { it.name })
    }

    @Test
    fun uniqListDropsEqualItems() {
        val a = CustomItemData("a", "/a", 1L, true, null, 1)
        // a.copy() is equal to a, so uniqList keeps only one of the pair. It returns a new list
        // and leaves the input's three items in place.
        val list = mutableListOf(a, a.copy(), CustomItemData("b", "/b", 2L, true, null, 1))
        assertEquals(setOf("a", "b"), AppListUtils.uniqList(list).map { it.name }.toSet())
        assertEquals(2, AppListUtils.uniqList(list).size)
        assertEquals(3, list.size)
    }
}
