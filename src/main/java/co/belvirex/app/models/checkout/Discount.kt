/*
 * Models an applied discount as one of two subclasses: code discounts, which carry an
 * applicability flag, and automatic ones, whose flag stays null. The extra annotated body fields
 * start as null.
 */
package co.belvirex.app.models.checkout

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

sealed class Discount(
    @SerializedName("code") var code: String?,
    @SerializedName("value") val value: BigDecimal?,
    @SerializedName("applicable") var applicable: Boolean? = null,
) {
    @SerializedName("amount")
    val amount: String? = null

    @SerializedName("applied_discount")
    val appliedDiscount: HashMap<String, Any?>? = null

    @SerializedName("non_applicable_reason")
    val nonApplicableReason: String? = null

    @SerializedName("value_type")
    val valueType: String? = null

    class CodeDiscount(
            code: String?,
            value: BigDecimal?,
            applicable: Boolean?
    ): Discount(code, value, applicable)

    class AutomaticDiscount(
            code: String?,
            value: BigDecimal?
    ): Discount(code, value)

    /**
     * Only code, value and applicable are compared. The subclass and the body fields are ignored,
     * so CodeDiscount("A", v, null) equals AutomaticDiscount("A", v). BigDecimal equality counts
     * scale, so 1.0 and 1.00 differ.
     */
    override fun equals(other: Any?): Boolean {
        return (other as? Discount)?.let { discount ->
            code == discount.code &&
            value == discount.value &&
            applicable == discount.applicable
        } ?: false
    }
}
