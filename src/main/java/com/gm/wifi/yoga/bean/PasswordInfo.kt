/*
 * The record a password row shows; every field is nullable and starts as null.
 */
package com.gm.wifi.yoga.bean

/** A stored Wi-Fi password; type is the place: 0 company, 1 home, 2 mall, 3 other. */
class PasswordInfo {
    var id: Int? = null
    var name: String? = null
    var password: String? = null
    var remarks: String? = null
    var type: Int? = null
}
