/*
 * Builds Storefront GraphQL documents that create, read and change carts; nothing is sent from
 * here. Every public builder selects the same cart fields through fragmentForCart, and the
 * mutations do so through fragmentForCartPayload, so each answer can be read the same way. Each
 * mutation also asks for its user errors' messages. Builders that take a String wrap it in an ID,
 * while the line builders take an ID already.
 */
package co.belvirex.app.utils.dataSources.shopify.cart

import com.shopify.buy3.Storefront
import com.shopify.graphql.support.ID

/**
 * Storefront cart queries and mutations, each selecting the cart fields that asCheckout reads.
 */
object CartQueries {

    fun createCartQuery(input: Storefront.CartInput): Storefront.MutationQuery = Storefront.mutation { mutation ->
        mutation.cartCreate(input) { it.fragmentForCartPayload() }
    }

    fun fetchCartQuery(id: String): Storefront.QueryRootQuery = Storefront.query { root ->
        root.cart(ID(id)) { it.fragmentForCart() }
    }

    fun applyDiscountCodesQuery(id: String, discountCodes: List<String>): Storefront.MutationQuery = Storefront.mutation { mutation ->
        mutation.cartDiscountCodesUpdate(ID(id), discountCodes) { it.fragmentForCartPayload() }
    }

    /**
     * Lines are added to what the cart already holds; updateCartLines changes existing lines and
     * removeCartLines drops them by line id.
     */
    fun addCartLines(id: ID, lines: List<Storefront.CartLineInput>): Storefront.MutationQuery = Storefront.mutation { mutation ->
        mutation.cartLinesAdd(id, lines) { it.fragmentForCartPayload() }
    }

    fun removeCartLines(id: ID, lineIds: List<ID>): Storefront.MutationQuery = Storefront.mutation { mutation ->
        mutation.cartLinesRemove(id, lineIds) { it.fragmentForCartPayload() }
    }

    fun updateCartLines(id: ID, lines: List<Storefront.CartLineUpdateInput>): Storefront.MutationQuery = Storefront.mutation { mutation ->
        mutation.cartLinesUpdate(id, lines) { it.fragmentForCartPayload() }
    }

    /**
     * A mutation's payload is read as the changed cart plus each user error's message, so a caller
     * can check the errors before reading the cart.
     */
    private fun Storefront.CartPayloadQuery.fragmentForCartPayload() =
        cart { it.fragmentForCart() }.userErrors { it.message() }

    /**
     * Reads the checkout URL, the note, five cost totals, the first 250 lines and each discount
     * code with whether it applies. ShopifyHelper trims checkout items to the same 250, so a cart
     * within that limit is read whole.
     */
    private fun Storefront.CartQuery.fragmentForCart() = checkoutUrl()
        .note()
        .cost { cost ->
            cost.subtotalAmount { it.fragmentForMoney() }
                .totalAmount { it.fragmentForMoney() }
                .checkoutChargeAmount { it.fragmentForMoney() }
                .totalTaxAmount { it.fragmentForMoney() }
                .totalDutyAmount { it.fragmentForMoney() }
        }
        .lines(250) { lines ->
            lines.edges { edge ->
                edge.node { line ->
                    line.quantity()
                        .merchandise { merchandise ->
                            merchandise.onProductVariant { variant ->
                                variant.title()
                                    .price { it.fragmentForMoney() }
                                    .image { it.url() }
                                    .product { it.title() }
                            }
                        }
                        .discountAllocations { it.fragmentForCartDiscountAllocation() }
                }
            }
        }
        .discountCodes { it.code().applicable() }
        .discountAllocations { it.fragmentForCartDiscountAllocation() }

    /**
     * The discounted amount is always read; the code is read only when the allocation came from a
     * discount code.
     */
    private fun Storefront.CartDiscountAllocationQuery.fragmentForCartDiscountAllocation() =
        discountedAmount { it.fragmentForMoney() }.onCartCodeDiscountAllocation { it.code() }

    /**
     * Every money field is read as its amount and currency code.
     */
    private fun Storefront.MoneyV2Query.fragmentForMoney() = amount().currencyCode()
}
