/*
 * Turns a Route quote into a cart item, and adds or removes that item through the cart repository.
 * The Route product is fetched from the shop by its handle with at most 100 variants. The variant
 * whose price equals the quoted premium becomes the item, flagged as route protection. Lookup
 * failures come back as ObjectResult.Failure, while cancellation is rethrown.
 */
package co.belvirex.app.cart.domain.usecases

import co.belvirex.app.models.CartAnalyticsParams
import co.belvirex.app.models.app.ObjectResult
import co.belvirex.app.models.cart.CartItem
import co.belvirex.app.models.cart.RouteProtectionQuoteResultAndIcon
import co.belvirex.app.utils.dataSources.shopify.helper.ShopifyHelper
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import co.belvirex.app.utils.sealeds.exceptions.FailedToFindDataException
import com.belvirex.tracker.events.CartAddSource
import com.belvirex.tracker.events.CartAddType
import com.shopify.buy3.Storefront
import kotlinx.coroutines.CancellationException

// The shop's Route Package Protection product: one variant per premium.
private const val ROUTE_PRODUCT_HANDLE = "routeins"

/** Route protection as a cart item: the shop's Route product variant priced at the quote's premium. */
class OrderProtectionUseCases(private val cartRepository: CartRepositoryInterface = CartRepository) : OrderProtectionUseCasesInterface {

    override suspend fun findRouteAsProduct(routeProtection: RouteProtectionQuoteResultAndIcon): ObjectResult<CartItem> = try {
        val premium = routeProtection.routeProtectionQuoteResult.premium.amount
        val product = ShopifyHelper.performQuery(Storefront.query { root ->
            root.product(ROUTE_PRODUCT_HANDLE) { product ->
                product.title().variants({ it.first(100) }) { connection ->
                    connection.edges { edge -> edge.node { it.title().price { price -> price.amount().currencyCode() } } }
                }
            }
        }).product ?: throw FailedToFindDataException.FailedToFindProductException("No Route product in the shop")
        // compareTo is used rather than equals, so 1.5 and 1.50 match (BigDecimal's equals also
        // compares scale). A price that is not a number does not match.
        val variant = product.variants?.edges.orEmpty().map { it.node }
            .firstOrNull { it.price?.amount?.toBigDecimalOrNull()?.compareTo(premium) == 0 }
            ?: throw FailedToFindDataException.FailedToFindProductException("No Route variant at $premium")
        // isRouteProtection is what FetchProtectionQuoteWithIconUseCase uses to leave this item
        // out of the next quote's amount.
        ObjectResult.Success(CartItem(variant, product, isRouteProtection = true))
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        ObjectResult.Failure(e)
    }

    override suspend fun deleteFromProducts(item: CartItem) = cartRepository.removeItem(item)

    /**
     * Added with the cart's order-protection source and a plain cart-add type for the add's
     * analytics.
     */
    override suspend fun addRouteAsProduct(item: CartItem) =
        cartRepository.addProduct(item, CartAnalyticsParams(CartAddSource.cart_order_protection, CartAddType.cart_add))
}
