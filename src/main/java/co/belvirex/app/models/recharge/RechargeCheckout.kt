package co.belvirex.app.models.recharge

import co.belvirex.app.models.checkout.Checkout
import co.belvirex.app.models.checkout.Discount
import co.belvirex.app.models.checkout.Money
import com.google.gson.annotations.SerializedName

/**
 * A Recharge checkout as its API sends it (read with Gson): known by its token, prices as decimal
 * strings, and at most one discount code whose applied_discount holds the amount taken off.
 */
class RechargeCheckout(
    @SerializedName("token")
    override var id: String = "",
    @SerializedName("subtotal_price")
    private val subtotalAmount: String? = null,
    @SerializedName("total_price")
    private val totalAmount: String? = null,
    @SerializedName("total_tax")
    private val totalTaxAmount: String? = null,
    @SerializedName("discount_code")
    val discountCode: String? = null,
    @SerializedName("applied_discount")
    private val appliedDiscount: Discount.CodeDiscount? = null
) : Checkout() {
    override val ready: Boolean get() = true

    override val appliedDiscounts: List<Discount>
        get() = listOfNotNull(appliedDiscount?.let { Discount.CodeDiscount(discountCode, it.amount?.toBigDecimalOrNull(), it.applicable) })

    override fun getTotal() = Money(totalAmount)

    override fun getSubtotal() = Money(subtotalAmount)

    override fun getTotalTax() = Money(totalTaxAmount)
}

data class RechargeCheckoutResponse(val checkout: RechargeCheckout? = null)
