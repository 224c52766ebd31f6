/*
 * A sealed set of checkout-creation failures: three throttle-queue outcomes, an unreachable
 * network and a catch-all, some of them carrying the underlying cause.
 */
package co.belvirex.app.utils.sealeds.exceptions

/**
 * Why a checkout could not be created; tag names the step for the log.
 */
sealed class CheckoutCreationException(message: String?, cause: Throwable? = null) : Exception(message, cause) {
    /**
     * Open, but no case here overrides it, so every case reports Checkout Creation.
     */
    open val tag: String = "Checkout Creation"

    class CheckoutThrottleTimedOut : CheckoutCreationException("Checkout throttle queue timed out")
    class CheckoutThrottleQueueFailure(cause: Throwable? = null) : CheckoutCreationException("Checkout throttle queue failed", cause)
    class CheckoutThrottleQueueTokenNotFound : CheckoutCreationException("Checkout throttle queue token not found")
    /**
     * The message is taken from the cause, so it is null when the cause or its message is null.
     */
    class NetworkUnreachableException(cause: Throwable? = null) : CheckoutCreationException(cause?.message, cause)
    class GenericException(message: String? = null, cause: Throwable? = null) : CheckoutCreationException(message, cause)
}
