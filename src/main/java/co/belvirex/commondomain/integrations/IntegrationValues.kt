/*
 * Names each third-party integration the app knows, pairing its identifier string with an optional
 * API base URL and version.
 */
package co.belvirex.commondomain.integrations

/**
 * The url defaults to an empty string when an entry gives none, and version stays null unless it
 * is set, as it is for CART_SYNC, ORDER_TRACKING and ORDER_PROTECTION at 1.0.0.
 */
enum class IntegrationValues(val value: String, val url: String = "", val version: String? = null) {
    ALGOLIA("algolia"),
    APPSFLYER("appsflyer"),
    APTOS_GIFT_CARD("aptos-giftcard"),
    ATTENTIVE("attentive"),
    BARCODE_SCANNER("barcode-scanner"),
    CART_SYNC("cart-sync", version = "1.0.0"),
    DYNAMIC_VENDOR_LOGOS("dynamic-vendor-logos"),
    FACEBOOK_SDK("facebook-sdk"),
    FIREBASE_ANALYTICS("firebase-analytics"),
    GOOGLE_ANALYTICS_ECOMMERCE("google-analytics-ecommerce"),
    GOOGLE_PLACES("google-places-autocomplete", "https://maps.googleapis.com/maps/api/"),
    FAST_SIMON("instant-search-plus", "https://api.instantsearchplus.com/"),
    HEAP("heap"),
    KLAVIYO("klaviyo", "https://a.klaviyo.com/api/"),
    /**
     * The value string need not match the constant name; for example, LOCAL_WISHLIST maps to
     * belvirex-wishlist.
     */
    LOCAL_WISHLIST("belvirex-wishlist"),
    LOCAL_WISHLIST_V2("belvirex-wishlist-v2"),
    LOYALTY_LION("loyalty-lion"),
    LOYALTY_SMILE_ENTERPRISE("smile-enterprise"),
    LOYALTY_SWELL("swell"),
    NOSTO("nosto", "https://api.nosto.com/"),
    OKENDO("okendo", "https://api.okendo.io/v1/"),
    ORDER_TRACKING("order-tracking", version = "1.0.0"),
    PROMO_ENGINE("promo-engine"),
    RECHARGE("recharge"),
    SAILTHRU("sailthru-v2", "https://api.sailthru.com/"),
    /**
     * Both Sailthru entries share one base URL and differ only in their value.
     */
    SAILTHRU_MARKETING("sailthru-marketing", "https://api.sailthru.com/"),
    SEARCHANISE("searchanise", "https://www.searchanise.com/"),
    SHOPPABLE_INSTAGRAM("shoppable-instagram", "https://foursixty.com/api/v2/"),
    SIMPLISTIC("simplistic-wishlist"),
    SPOT("spot"),
    STAMPED("stamped", "https://stamped.io/api/"),
    STORE_LOCATOR("store-locator"),
    SWYM("swym"),
    SYTE("syte", "https://cdn.syteapi.com/v1.1/"),
    TALKABLE("talkable-v2"),
    TRUST_SPOT("trust-spot", "https://trustspot.io/api/pub/"),
    YOTPO_REVIEWS("yotpo", "https://api.yotpo.com/v1/widget/"),
    /**
     * The two Yotpo entries share the widget base URL, so only their value strings tell them
     * apart.
     */
    YOTPO_UGC("yotpo-ugc", "https://api.yotpo.com/v1/widget/"),
    ORDER_PROTECTION("order-protection", version = "1.0.0"),
}
