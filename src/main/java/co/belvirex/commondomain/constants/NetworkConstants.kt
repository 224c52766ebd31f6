/*
 * Keeps HTTP header names and the JSON media type as compile-time constants, so every request
 * builder uses the same spelling for each header.
 */
package co.belvirex.commondomain.constants

object NetworkConstants {
    const val AUTHORIZATION_HEADER = "Authorization"
    const val PARSE_APPLICATION_ID_HEADER = "X-Parse-Application-Id"
    const val PARSE_CLIENT_KEY_HEADER = "X-Parse-Client-Key"

    const val CONTENT_TYPE_HEADER = "Content-Type"
    const val ACCEPT_HEADER = "Accept"
    const val APPLICATION_JSON = "application/json"

    /**
     * These custom headers use a lowercase brand prefix, unlike the Parse and Shopify header
     * names.
     */
    const val APPLICATION_ID_HEADER = "X-belvirex-app-id"
    const val APPLICATION_VERSION_HEADER = "X-belvirex-app-version"
    const val DEVICE_OS_HEADER = "X-belvirex-device-os"

    /**
     * Customer and storefront tokens go in separate headers, so each needs its own constant.
     */
    const val SHOPIFY_CUSTOMER_ACCESS_TOKEN_HEADER = "X-Shopify-Customer-Access-Token"
    const val SHOPIFY_STOREFRONT_ACCESS_TOKEN_HEADER = "X-Shopify-Storefront-Access-Token"
    const val BELVIREX_SHOPIFY_API_VERSION_HEADER = "X-Shopify-Api-Version"

    //Headers
    const val BELVIREX_APP_STORE_HEADER = "appStore"
    /**
     * These names carry no X- prefix, and BELVIREX_RELEASE_TAG_HEADER's value is "belvirex".
     */
    const val BELVIREX_CUSTOM_BLOCKS_HEADER = "customBlocks"
    const val BELVIREX_RELEASE_TAG_HEADER = "belvirex"
    const val BELVIREX_SHOPIFY_API_IN_APP_UPDATES_HEADER = "shopifyApi"

    //X-Auth header
    const val X_AUTHORIZATION_HEADER = "X-Authorization"

}
