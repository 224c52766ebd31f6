package co.belvirex.app.utils.pokos

import androidx.annotation.StringRes

/**
 * An error to show the user: the server's message when there is one, else the string messageId.
 */
class UserException(message: String? = null, @StringRes val messageId: Int? = null) : Exception(message)
