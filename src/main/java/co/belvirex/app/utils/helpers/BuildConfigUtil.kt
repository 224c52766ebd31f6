package co.belvirex.app.utils.helpers

/**
 * Build settings, read from system properties so that a run can point the app at other servers.
 */
class BuildConfigUtil {
    val mobileBelvirexUrl: String = System.getProperty("belvirex.mobileBelvirexUrl", "https://mobile.belvirex.co/")

    val appStoreVersion: String = System.getProperty("belvirex.appStoreVersion", "1.0.0")

    // "scheme://host:port" of the Algolia hosts; unset means Algolia's own hosts.
    val algoliaHosts: String? = System.getProperty("belvirex.algoliaHosts")

    // The Shopify shop: its domain, or the URL of a server standing in for it, and its Storefront token.
    val shopifyStoreUrl: String = System.getProperty("belvirex.shopifyStoreUrl", "belvirex.myshopify.com")

    val shopifyStorefrontAccessToken: String = System.getProperty("belvirex.shopifyStorefrontAccessToken", "")

    // Route's order protection API (quotes).
    val routeApiUrl: String = System.getProperty("belvirex.routeApiUrl", "https://api.route.com/v2/")
    // The app's own link scheme and the web host whose links open the app.
    val deepLinkScheme: String = System.getProperty("belvirex.deepLinkScheme", "belvirex")

    val deepLinkHost: String = System.getProperty("belvirex.deepLinkHost", "shop.belvirex.co")

    // The Firebase project that issues push registration tokens.
    val firebaseApplicationId: String = System.getProperty("belvirex.firebaseApplicationId", "1:000000000000:android:0000000000000000")

    val firebaseApiKey: String = System.getProperty("belvirex.firebaseApiKey", "Abelvirex-placeholder-api-key-000000000")

    val firebaseProjectId: String = System.getProperty("belvirex.firebaseProjectId", "belvirex-app")

    // The shop's card vault, which turns a card into the vault id a credit card payment takes.
    val shopifyCardVaultUrl: String = System.getProperty("belvirex.shopifyCardVaultUrl", "https://elb.deposit.shopifycs.com/sessions")

    // Recharge's API (subscription checkouts) and its token.
    val rechargeUrl: String = System.getProperty("belvirex.rechargeUrl", "https://api.rechargeapps.com/")

    val rechargeAccessToken: String = System.getProperty("belvirex.rechargeAccessToken", "")
}
