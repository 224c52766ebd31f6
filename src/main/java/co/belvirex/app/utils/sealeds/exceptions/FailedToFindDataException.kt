/*
 * A sealed failure for data not found, with one case, for products.
 */
package co.belvirex.app.utils.sealeds.exceptions

sealed class FailedToFindDataException(message: String? = null) : Exception(message) {
    class FailedToFindProductException(message: String? = null) : FailedToFindDataException(message)
}
