/*
 * Maps menu type strings to the app's destinations, each with the kind of view it opens in.
 */
package co.belvirex.app.utils.enums

enum class MenuDestination(val value: String, val viewType: ViewType) {
    CART("cart", ViewType.ACTIVITY),
    COLLECTION("collection", ViewType.FRAGMENT),
    COLLECTIONS("collections", ViewType.FRAGMENT),
    CONTACT_SHARING("contact-sharing", ViewType.ACTIVITY),
    LOCATIONS("locations", ViewType.FRAGMENT),
    MY_ACCOUNT("my-account", ViewType.FRAGMENT),
    NOTIFICATIONS("notifications", ViewType.FRAGMENT),
    ORDERS("orders", ViewType.FRAGMENT),
    DASHBOARD("dashboard", ViewType.FRAGMENT),
    WEB_PAGE("web-page", ViewType.FRAGMENT),
    WISH_LIST("wishlist", ViewType.FRAGMENT),
    SMS_OPTIN("sms-optin", ViewType.ACTIVITY),
    INSTALL_APP("install-app", ViewType.EXTERNAL);

    /**
     * For example "Cart" matches CART ignoring case. An unknown or null type gives WEB_PAGE when
     * the destination starts with "http", and null otherwise.
     */
    companion object {
        /** The destination a menu type names; an unknown type with a web address is a web page. */
        fun fromString(type: String?, destination: String? = null): MenuDestination? =
            entries.firstOrNull { it.value.equals(type, ignoreCase = true) }
                ?: WEB_PAGE.takeIf { destination?.startsWith("http") == true }
    }
}
