package co.belvirex.app.utils.repositories.user

object UserRepository : UserRepositoryInterface
