package co.belvirex.app.utils.pokos

import androidx.annotation.StringRes
import co.belvirex.app.R
import co.belvirex.app.utils.repositories.resourcerepository.ResourceRepositoryInterface

/**
 * An error to show the user: the server's message when there is one, else the string messageId.
 */
class UserException(message: String? = null, @StringRes val messageId: Int? = null) : Exception(message) {
    /** The text to show: the message, else messageId's string, else defaultMessageId's. */
    fun errorMessage(resourceRepository: ResourceRepositoryInterface, @StringRes defaultMessageId: Int = R.string.error_message_generic): String =
        message ?: resourceRepository.getString(messageId ?: defaultMessageId)
}
