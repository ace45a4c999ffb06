/*
 * Divides through BigDecimal built from the numbers' string forms, so 0.1 / 3 gives 0.0333333333.
 * A zero divisor throws ArithmeticException.
 */
package com.gm.wifi.yoga.util

import java.math.BigDecimal
import java.math.RoundingMode

object ArithUtil {

    /** a / b rounded to ten decimals. */
    fun div(a: Number, b: Number): Double =
        BigDecimal(a.toString()).divide(BigDecimal(b.toString()), 10, RoundingMode.HALF_UP).toDouble()
}
