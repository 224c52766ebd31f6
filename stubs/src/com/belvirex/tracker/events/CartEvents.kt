// STAND-IN for the maker's tracker cart event types (com.belvirex.tracker.events, not served): only the
// values the app's code names.
package com.belvirex.tracker.events

/** Where an add to the cart came from. */
enum class CartAddSource { cart_increase_quantity, cart_order_protection }

/** What kind of add to the cart it was. */
enum class CartAddType { cart_add }
