package co.belvirex.app.models.user

/** The signed-in customer's access token and when it expires (epoch milliseconds). */
data class UserToken(val accessToken: String, val expiresAtMillis: Long)

/** No token, or one past its expiry, counts as expired. */
fun UserToken?.isExpired(nowMillis: Long = System.currentTimeMillis()): Boolean =
    this == null || expiresAtMillis <= nowMillis
