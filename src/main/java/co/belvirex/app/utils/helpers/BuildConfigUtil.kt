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

    // The shop's card vault, which turns a card into the vault id a credit card payment takes.
    val shopifyCardVaultUrl: String = System.getProperty("belvirex.shopifyCardVaultUrl", "https://elb.deposit.shopifycs.com/sessions")

    // Recharge's API (subscription checkouts) and its token.
    val rechargeUrl: String = System.getProperty("belvirex.rechargeUrl", "https://api.rechargeapps.com/")

    val rechargeAccessToken: String = System.getProperty("belvirex.rechargeAccessToken", "")
}
