/*
 * Declares MMkvKey as an empty class with no members or behavior.
 */
package com.gm.wifi.yoga.util

class MMkvKey {

}
