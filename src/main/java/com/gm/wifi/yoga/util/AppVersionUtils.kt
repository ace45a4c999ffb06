/*
 * A single static check. It splits two dotted version strings and compares them segment by segment
 * as integers.
 */
package com.gm.wifi.yoga.util

/**
 * 比较版本号
 */

class AppVersionUtils {

    companion object {
        /**
         * @param oldVersion
         * 原版本号
         * @param newVersion
         * 新版本号
         * @return 新版本号是否高于原版本号
         */
        fun isUpdata(oldVersion: String?, newVersion: String?): Boolean {
            // A null on either side gives false, and so do equal versions, for example 1.2 against
            // 1.2.
            if (oldVersion != null && newVersion != null) {
                // split takes a regex, hence the escaped dot. An empty string yields one empty
                // segment, which toInt() rejects.
                val oldVersions: Array<String> =
                    oldVersion.split("\\.".toRegex()).toTypedArray()
                val newVersions: Array<String> =
                    newVersion.split("\\.".toRegex()).toTypedArray()
                // Segments compare left to right as numbers, so "1.10" beats "1.9"; an equal
                // prefix gives false, and extra old segments are ignored.
                for (i in newVersions.indices) {
                    // Each segment must parse as Int, or this throws. A segment that oldVersion
                    // lacks counts as 0, so "1.2.1" beats "1.2".
                    val oldVersions_ = oldVersions.getOrNull(i)?.toInt() ?: 0
                    val newVersions_ = newVersions[i].toInt()
                    if (newVersions_ > oldVersions_) {
                        return true
                    }
                    if (newVersions_ < oldVersions_) {
                        return false
                    }
                }
                // Reached when every newVersion segment equals the matching old one.
                return false
            }
            return false
        }

    }
}
