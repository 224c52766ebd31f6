package co.belvirex.commondomain.settings

/**
 * The settings' switches, by the service they concern.
 */
data class SettingConfig(val shopify: ShopifySettingConfig? = null)

data class ShopifySettingConfig(val priceRanges: FeatureSetting? = null)

data class FeatureSetting(val enabled: Boolean? = null)
