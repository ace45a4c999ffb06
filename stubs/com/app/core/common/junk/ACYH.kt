// Stand-in for a cleaner SDK's junk manager (com.app.core.common.junk), which no registry here
// serves. It finds junk for real: the files in this app's caches and the .apk files left in
// shared storage.
package com.app.core.common.junk

import android.app.ActivityThread
import android.os.Environment
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

class ACYH private constructor() {

    /** The junk found now, in MB with two decimals. */
    val junkSize: Double
        get() {
            val app = ActivityThread.currentApplication()
            val caches = listOfNotNull(app.cacheDir, app.externalCacheDir).sumOf { size(it) { true } }
            val apks = size(Environment.getExternalStorageDirectory()) { it.name.endsWith(".apk", true) }
            return BigDecimal((caches + apks) / 1024.0 / 1024.0).setScale(2, RoundingMode.HALF_UP).toDouble()
        }

    private fun size(dir: File, accept: (File) -> Boolean): Long =
        dir.walkTopDown().filter { it.isFile && accept(it) }.sumOf { it.length() }

    companion object {
        private val instance = ACYH()

        @JvmStatic
        fun getInstance() = instance
    }
}
