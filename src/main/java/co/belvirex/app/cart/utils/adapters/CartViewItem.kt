/*
 * The rows a cart list can hold: a product, a gift, the route protection item, the protection
 * toggle with its mutable checked and clickable flags, and an empty row.
 */
package co.belvirex.app.cart.utils.adapters

import co.belvirex.app.models.cart.CartItem

/** A row of the cart list. */
sealed class CartViewItem {
    data class Product(val cartItem: CartItem) : CartViewItem()
    data class GWPItem(val cartItem: CartItem) : CartViewItem()
    data class RouteItem(val item: CartItem) : CartViewItem()
    data class OrderProtectionToggle(var isChecked: Boolean, var isClickable: Boolean) : CartViewItem()
    object EmptyItem : CartViewItem()
}
