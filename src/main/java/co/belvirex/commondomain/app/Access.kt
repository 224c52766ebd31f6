/*
 * Holds three Gson-mapped feature flags; each defaults to false but may still be null, so readers
 * treat null as false.
 */
package co.belvirex.commondomain.app

import com.google.gson.annotations.SerializedName

data class Access(
    @SerializedName("dev-Multipage-Search")
    val multiPageSearchFlag: Boolean? = false,
    @SerializedName("DEV_Only-cart-v2")
    val isCartV2DevEnabled: Boolean? = false,
    @SerializedName("qa-bottom-nav")
    val isQaBottomNavEnabled: Boolean? = false
)
