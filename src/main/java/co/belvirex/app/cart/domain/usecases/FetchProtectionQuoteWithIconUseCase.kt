/*
 * Sums the cart into one amount, then asks the repository for the quote and the icon at the same
 * time. Any failure comes back as ObjectResult.Failure.
 */
package co.belvirex.app.cart.domain.usecases

import co.belvirex.app.cart.data.remote.repository.OrderProtectionRepository
import co.belvirex.app.cart.data.remote.repository.OrderProtectionRepositoryInterface
import co.belvirex.app.models.app.ObjectResult
import co.belvirex.app.models.cart.RouteProtectionQuoteResultAndIcon
import co.belvirex.app.utils.repositories.cart.CartRepository
import co.belvirex.app.utils.repositories.cart.CartRepositoryInterface
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import java.math.BigDecimal

/** A Route quote covering the cart's items (the route item itself left out), fetched with the protection icon. */
class FetchProtectionQuoteWithIconUseCase(
    private val orderProtectionRepository: OrderProtectionRepositoryInterface = OrderProtectionRepository(),
    private val cartRepository: CartRepositoryInterface = CartRepository
) {
    suspend operator fun invoke(): ObjectResult<RouteProtectionQuoteResultAndIcon> = try {
        val covered = cartRepository.products.filterNot { it.isRouteProtection }
        // Example: two of an item at 19.99 and one at 5 give 44.98. A price that is missing or not
        // a number adds zero.
        val amount = covered.fold(BigDecimal.ZERO) { sum, item ->
            sum + (item.variant.price?.amount?.toBigDecimalOrNull() ?: BigDecimal.ZERO) * item.count.toBigDecimal()
        }
        val currency = cartRepository.currency() ?: throw IllegalStateException("The cart is empty")
        // coroutineScope runs both requests in parallel. If either throws, the other is cancelled
        // and the exception reaches the catch below.
        coroutineScope {
            val quote = async { orderProtectionRepository.fetchQuote(amount, currency) }
            val icon = async { orderProtectionRepository.fetchIcon() }
            ObjectResult.Success(RouteProtectionQuoteResultAndIcon(quote.await(), icon.await()))
        }
    } catch (e: CancellationException) {
        // Cancellation is rethrown so that a cancelled caller is not reported as a failed quote.
        throw e
    } catch (e: Exception) {
        ObjectResult.Failure(e)
    }
}
