package co.belvirex.datamodel.helpers

interface RawIdHelperInterface {
    fun toRawCheckoutId(id: String): String
}
