@file:JvmName("MMkvKeyKt")

package com.gm.wifi.yoga.util

/**
 * 本地数据库mmkv key值
 */

//是否自动清理
const val AUTOCLEANISOPEN = "autoCleanIsOpen"

//自动清理时间
const val AUTOCLEANTIME = "autoCleanTime"

//深度时间
const val DEEPCLEANTIME = "deepCleanTime"

//加速时间
const val SPEEDTIME = "speedTime"

//视频
const val VIDEOCLEANTIME = "videoCleanTime"

//微信
const val WEIXINCLEANTIME = "weixinCleanTime"

//首页
const val GETUSER_HOME = "getuser_home"

//我的页面
const val GETUSER_MINE = "getuser_mine"

//优化页面
const val GETUSER_OPTIMIZE = "getuser_optimize"
