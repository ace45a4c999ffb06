// Stand-in for a cleaner SDK's junk manager (com.app.core.common.junk), which no registry here
// serves. It finds junk for real: the files in this app's caches and the .apk files left in
// shared storage, each counted once, and deletes what it found last.
package com.app.core.common.junk

import android.app.ActivityThread
import android.os.Environment
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

class JunkManager private constructor() {

    private var found = emptyList<File>()

    /** The junk found now, in MB with two decimals. */
    val junkSize: Double
        get() {
            val app = ActivityThread.currentApplication()
            found = (listOfNotNull(app.cacheDir, app.externalCacheDir).flatMap { files(it) { true } } +
                files(Environment.getExternalStorageDirectory()) { it.name.endsWith(".apk", true) }).distinct()
            return BigDecimal(found.sumOf { it.length() } / 1024.0 / 1024.0).setScale(2, RoundingMode.HALF_UP).toDouble()
        }

    /** Deletes the files that the last count found. */
    fun clean() {
        found.forEach { it.delete() }
        found = emptyList()
    }

    private fun files(dir: File, accept: (File) -> Boolean): List<File> =
        dir.walkTopDown().filter { it.isFile && accept(it) }.toList()

    companion object {
        private val instance = JunkManager()

        @JvmStatic
        fun getInstance() = instance
    }
}
