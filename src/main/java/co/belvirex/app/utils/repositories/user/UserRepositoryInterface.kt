package co.belvirex.app.utils.repositories.user

/** The signed-in customer; the ViewModels that use it add its members. */
interface UserRepositoryInterface {
    val isUserLoggedIn: Boolean
}
