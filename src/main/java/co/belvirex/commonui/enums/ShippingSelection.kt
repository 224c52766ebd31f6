package co.belvirex.commonui.enums

/** How the order reaches the customer: shipped to them, or to a store for pickup. */
enum class ShippingSelection { SHIP_TO_ME, SHIP_TO_STORE }
