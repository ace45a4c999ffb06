/*
 * True for null and for an empty sequence; whitespace counts as content.
 */
package com.gm.wifi.yoga.util

object ObjectUtils {

    fun isEmpty(text: CharSequence?) = text.isNullOrEmpty()
}
