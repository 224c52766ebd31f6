/*
 * Defines the fixed set of account menu entries, each pairing a drawable icon resource with a
 * string resource for its title.
 */
package co.belvirex.app.account.utils.enums

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import co.belvirex.app.account.R

enum class AccountMenuOption(@DrawableRes val iconRes: Int, @StringRes val titleRes: Int) {
    LOYALTY_REWARDS(
        R.drawable.ic_star,
        R.string.account_menu_loyalty_rewards
    ),
    ORDERS(
        R.drawable.ic_order,
        R.string.account_menu_orders
    ),
    CONTACT_SHARING(
        R.drawable.ic_contact_sharing,
        R.string.account_menu_contact_sharing
    ),
    SUBSCRIPTIONS(
        R.drawable.ic_reorder,
        R.string.account_menu_subscriptions
    ),
    /**
     * Uses the same ic_reorder icon as SUBSCRIPTIONS, so the two entries differ only by their
     * title string resource.
     */
    SUBSCRIPTIONS_WEB(
        R.drawable.ic_reorder,
        R.string.account_section_subscriptions_webview
    ),
    WISHLISTS(
        R.drawable.ic_wishlists_heart,
        R.string.account_menu_wishlist
    )
}
