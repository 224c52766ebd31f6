package co.belvirex.app.cart.modules.cart

import co.belvirex.app.cart.utils.adapters.CartViewItem

/** Cart changes that concern order protection: the quote must follow the products, or the route item was added. */
sealed class ItemsTransactionsStatesForRoute {
    object ProductAddedOrDeleted : ItemsTransactionsStatesForRoute()
    data class RouteAdded(val items: List<CartViewItem>) : ItemsTransactionsStatesForRoute()
}
