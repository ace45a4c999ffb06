/*
 * Holds one speed-test result as strings ready for display, Serializable so it can travel in an
 * intent extra.
 */
package com.gm.wifi.yoga.ui.netspeed

import java.io.Serializable

class NetSpeedBean : Serializable{
    var wifiName:String = ""
    var deviceName:String = ""
    var downSpeed:String = "" //下行
    var upSpeed:String = "" //上行
    var nds:String = "" //延迟
    var createTime:String = ""
}
