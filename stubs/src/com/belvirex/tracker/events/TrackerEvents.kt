// STAND-IN for the maker's tracker event types (com.belvirex.tracker.events, not served): only the
// values the app's code names.
package com.belvirex.tracker.events

/** Who sent the push notification that opened the app. */
enum class NotificationType { dashboard, iterable }

/** The page from which the user was sent to create an account or sign in. */
enum class AccountCreateSource { orders_page, favorites_page }

/** Where an item was added to a wishlist from. */
enum class WishlistAddType { cart }
