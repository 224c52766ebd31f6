/*
 * Null-defaulting helpers for Boolean and Any, and a list insert at index zero.
 */
package co.belvirex.utilities.extensions.kotlin

fun Boolean?.orFalse(): Boolean = this ?: false

fun Boolean?.orTrue(): Boolean = this ?: true

fun Any?.isNotNull(): Boolean = this != null

fun <T> MutableList<T>.addAsFirst(element: T) = add(0, element)
