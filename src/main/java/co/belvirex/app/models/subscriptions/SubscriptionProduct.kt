package co.belvirex.app.models.subscriptions

/**
 * The subscription chosen for a cart item, by the provider that runs it.
 */
interface SubscriptionProduct
