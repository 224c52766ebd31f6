/*
 * Helpers that turn a null Int or BigDecimal into zero.
 */
package co.belvirex.utilities.extensions.kotlin.numbers

import java.math.BigDecimal

fun Int?.orZero(): Int = this ?: 0

fun BigDecimal?.orZero(): BigDecimal = this ?: BigDecimal.ZERO
