/*
 * Accumulates cleaning amounts per category in MmkvUtil and reads them back. Keys are
 * DateUtil.getBeforeDay(index) plus a suffix of system, pkg, memory or sum. saveLocalInfo only
 * adds to the index-0 keys, and only the sum can be read for earlier indexes.
 */
package com.gm.wifi.yoga.util

/**
 * 一键清理各种类型需要的存储各自的值
 */

class CleanNumberSaveLocalUtils {

    companion object {
        /**
         *  数字累计： 按类型累计当天的数值并存储于本地mmkv
         */
        fun saveLocalInfo(
            systemNumber: Double = 0.0,
            pkgNumber: Double = 0.0,
            memoryNumber: Double = 0.0
        ) {
            // Each category is added only when its argument is positive; otherwise its key is left
            // unchanged.
            if (systemNumber > 0) {
                val oldNumber = MmkvUtil.getDouble(DateUtil.getBeforeDay(0) + "_" + "system")
                MmkvUtil.set(
                    DateUtil.getBeforeDay(0) + "_" + "system",
                    oldNumber + systemNumber
                )
            }

            if (pkgNumber > 0) {
                val oldNumber = MmkvUtil.getDouble(DateUtil.getBeforeDay(0) + "_" + "pkg")
                MmkvUtil.set(
                    DateUtil.getBeforeDay(0) + "_" + "pkg",
                    oldNumber + pkgNumber
                )
            }

            if (memoryNumber > 0) {
                val oldNumber = MmkvUtil.getDouble(DateUtil.getBeforeDay(0) + "_" + "memory")
                MmkvUtil.set(
                    DateUtil.getBeforeDay(0) + "_" + "memory",
                    oldNumber + memoryNumber
                )
            }


            // The sum key is written on every call and adds all three arguments.
            val oldSum = MmkvUtil.getDouble(DateUtil.getBeforeDay(0) + "_" + "sum")
            MmkvUtil.set(
                DateUtil.getBeforeDay(0) + "_" + "sum",
                oldSum + systemNumber + pkgNumber + memoryNumber
            )
        }

        /**
         * 返回 几天之前数据
         */
        fun getOneDayCleanSumNumebr(index: Int): Double {
            val sum = MmkvUtil.getDouble(DateUtil.getBeforeDay(index) + "_" + "sum")
            // An empty index-0 total is reported as 0.001 rather than 0.0, while other indexes
            // return the stored value as is.
            return if (index == 0 && sum == 0.0) {
                0.001
            } else {
                sum
            }
        }

        /**
         * 获取当天某个类型的数据
         */
        fun getThatDayTypeNumber(index: Int): Double {
            // Index picks the category (0 system, 1 pkg, 2 memory), always for getBeforeDay(0);
            // any other index gives 0.0.
            return when (index) {
                0 -> MmkvUtil.getDouble(DateUtil.getBeforeDay(0) + "_" + "system")
                1 -> MmkvUtil.getDouble(DateUtil.getBeforeDay(0) + "_" + "pkg")
                2 -> MmkvUtil.getDouble(DateUtil.getBeforeDay(0) + "_" + "memory")
                else -> 0.0
            }
        }
    }
}
