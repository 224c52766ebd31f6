package co.belvirex.app.cart.domain.usecases

/**
 * A new quote becomes the cart's route item when the customer asked for protection, or when the cart
 * changed while protection is on.
 */
class ShouldGetRouteAsProductUseCase {
    operator fun invoke(isUserRequest: Boolean, isProtectionChecked: Boolean): Boolean = isUserRequest || isProtectionChecked
}
