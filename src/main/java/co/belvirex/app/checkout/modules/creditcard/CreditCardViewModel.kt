/*
 * Converts card data from a scanner or a manual entry form into the app's CreditCard model.
 * Scanned cards are only posted on creditCardLiveData, so the form can be prefilled. Valid entered
 * cards are saved to the repository with the cardholder name taken from the shipping address, then
 * finishLiveEvent fires. Invalid entries post a string resource id on errorLiveEvent instead.
 */
package co.belvirex.app.checkout.modules.creditcard

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import co.belvirex.app.R
import co.belvirex.app.models.checkout.CheckoutAddress
import co.belvirex.app.utils.helpers.SingleLiveEvent
import co.belvirex.app.utils.pokos.CreditCard
import co.belvirex.app.utils.repositories.checkout.CheckoutRepository
import co.belvirex.app.utils.repositories.checkout.CheckoutRepositoryInterface

class CreditCardViewModel(
    private val checkoutRepository: CheckoutRepositoryInterface = CheckoutRepository
) : ViewModel() {

    val creditCardLiveData = MutableLiveData<CreditCard>()
    val errorLiveEvent = SingleLiveEvent<Int>()
    val finishLiveEvent = SingleLiveEvent<Unit>()

    fun creditCardScanned(creditCard: io.card.payment.CreditCard?) {
        // A null scan result posts nothing.
        creditCard?.let {
            val month = creditCard.expiryMonth
            val year = creditCard.expiryYear
            val code = creditCard.cvv
            val cardNumber = creditCard.cardNumber

            creditCardLiveData.postValue(
                CreditCard(
                    expiryMonth = month,
                    expiryYear = year,
                    cvv = code,
                    cardNumber = cardNumber
                )
            )
        }
    }

    fun addCreditCard(creditCard: com.devmarvel.creditcardentry.library.CreditCard, isValid: Boolean) {
        // Validity is decided by the caller; this method does not check the card itself.
        if (isValid) {
            val month = creditCard.expMonth
            val year = creditCard.expYear
            val code = creditCard.securityCode
            val cardNumber = creditCard.cardNumber
            // The card type's front image resource is stored as cardType.
            val cardResource = creditCard.cardType.frontResource

            checkoutRepository.updateCreditCard(
                    CreditCard(
                    expiryMonth = month,
                    expiryYear = year,
                    cvv = code,
                    cardNumber = cardNumber,
                    firstName = firstName,
                    lastName = lastName,
                    cardType = cardResource
                )
            )

            finishLiveEvent.postCall()

        } else {
            // The invalid-number message is the default. It is replaced by the missing-number
            // message when the number is null or blank, for example "" or "  ".
            var errorStrId = R.string.credit_card_invalid_card_number_error

            if (creditCard.cardNumber.isNullOrBlank()) {
                errorStrId = R.string.credit_card_missing_card_number_error
            }

            errorLiveEvent.postValue(errorStrId)
        }
    }

    /**
     * The name is read when the card is saved, from the current shipping address, and is empty
     * when there is no address.
     */
    private val firstName: String
        get() = shippingAddress?.firstName.orEmpty()

    private val lastName: String
        get() = shippingAddress?.lastName.orEmpty()

    /**
     * This holds the last value set on the LiveData, or null if no value has been set yet.
     */
    private val shippingAddress: CheckoutAddress?
        get() = checkoutRepository.shippingAddressLiveData.value

}
