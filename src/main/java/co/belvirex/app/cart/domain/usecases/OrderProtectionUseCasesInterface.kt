/*
 * Steps for the Route cart item: find the variant for a quote, remove an item from the cart, and
 * add one.
 */
package co.belvirex.app.cart.domain.usecases

import co.belvirex.app.models.app.ObjectResult
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.cart.RouteProtectionQuoteResultAndIcon

interface OrderProtectionUseCasesInterface {
    suspend fun findRouteAsProduct(routeProtection: RouteProtectionQuoteResultAndIcon): ObjectResult<CartItem>
    suspend fun deleteFromProducts(item: CartItem)
    suspend fun addRouteAsProduct(item: CartItem)
}
