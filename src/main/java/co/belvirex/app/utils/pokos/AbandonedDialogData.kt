package co.belvirex.app.utils.pokos

import co.belvirex.commonui.enums.PaymentType

/** An abandoned cart or checkout to offer again: its item images and, for a checkout, the payment type. */
data class AbandonedDialogData(
    val imageUrls: List<String?>,
    val isCheckout: Boolean,
    val paymentType: PaymentType? = null
)
