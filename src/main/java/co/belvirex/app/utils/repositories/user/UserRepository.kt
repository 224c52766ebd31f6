package co.belvirex.app.utils.repositories.user

import co.belvirex.app.models.user.isExpired
import co.belvirex.app.utils.helpers.PreferencesHelper

object UserRepository : UserRepositoryInterface {
    // Signed in while the stored access token has not expired.
    override val isUserLoggedIn: Boolean
        get() = !PreferencesHelper.instance.userToken.isExpired()
}
