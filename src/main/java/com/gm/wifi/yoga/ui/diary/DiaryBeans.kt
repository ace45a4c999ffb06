/*
 * Data for the diary screens: the diary record with its weather, mood and background choices, the
 * callback for changes, and the fixed lists of choices the dialogs show.
 */
package com.gm.wifi.yoga.ui.diary

import com.gm.wifi.yoga.R

/** A diary; time is [year, month, day] with a 1-based month, id 0 while it is new. */
class WriteRecordSTBean(
    var id: Int = 0,
    var time: IntArray? = null,
    var title: String? = null,
    var content: String? = null,
    var weatherBean: WeatherSTBean? = null,
    var feelBean: FeelSTBean? = null,
    var imageBean: ImageSTBean? = null
)

class WeatherSTBean(var iconId: Int, var name: String)

class FeelSTBean(var iconId: Int, var name: String)

class ImageSTBean(var iconId: Int)

/** Told "add" after a save and "delete" after a deletion. */
interface EditDiaryInterface {
    fun edit(type: String)
}

/** The choices the diary's dialogs offer. */
object DiaryOptionsST {
    /**
     * Each option pairs a drawable with its label, and the option dialogs build their grids from
     * these lists, so the order here is the order shown.
     */
    val weathers = listOf(
        WeatherSTBean(R.mipmap.icon_011, "晴天"),
        WeatherSTBean(R.mipmap.icon_012, "多云"),
        WeatherSTBean(R.mipmap.icon_013, "下雨")
    )
    val feels = listOf(
        FeelSTBean(R.mipmap.icon_04, "幸福"),
        FeelSTBean(R.mipmap.icon_05, "平静"),
        FeelSTBean(R.mipmap.icon_06, "难过")
    )
    val images = listOf(ImageSTBean(R.mipmap.icon_01), ImageSTBean(R.mipmap.icon_02), ImageSTBean(R.mipmap.icon_03))
}
