// STAND-IN for CreditCardEntry's card types (com.devmarvel.creditcardentry.library, not served).
package com.devmarvel.creditcardentry.library

import androidx.annotation.DrawableRes
import co.belvirex.app.R

/** The card brand, told from the number's leading digits, with the drawable of its card front. */
enum class CardType(private val prefixes: List<IntRange>, @DrawableRes val frontResource: Int) {
    VISA(listOf(4..4), R.drawable.ic_visa),
    MASTERCARD(listOf(51..55, 2221..2720), R.drawable.menu_icon_cards),
    AMEX(listOf(34..34, 37..37), R.drawable.menu_icon_cards),
    DISCOVER(listOf(6011..6011, 65..65), R.drawable.menu_icon_cards),
    INVALID(emptyList(), R.drawable.menu_icon_cards);

    companion object {
        fun fromNumber(number: String?): CardType {
            val digits = number.orEmpty().filter { it.isDigit() }
            return entries.firstOrNull { type ->
                type.prefixes.any { range ->
                    val length = range.first.toString().length
                    digits.length >= length && digits.take(length).toInt() in range
                }
            } ?: INVALID
        }
    }
}
