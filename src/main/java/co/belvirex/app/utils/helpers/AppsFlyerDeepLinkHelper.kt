// STAND-IN for the AppsFlyer SDK's deep link callback (attribution SDK, not available here): holds
// the deep link AppsFlyer resolved until the start screen takes it.
package co.belvirex.app.utils.helpers

import co.belvirex.app.models.ResolvedDeepLink

object AppsFlyerDeepLinkHelper {
    private var resolvedDeepLink: ResolvedDeepLink? = null

    /** Where the SDK's onDeepLinking callback hands over a resolved link. */
    fun onDeepLinkResolved(deepLink: ResolvedDeepLink) {
        resolvedDeepLink = deepLink
    }

    fun hasResolvedDeepLink() = resolvedDeepLink != null

    /** The pending link, given once. */
    fun consumeResolvedDeepLink(): ResolvedDeepLink? = resolvedDeepLink.also { resolvedDeepLink = null }
}
