package co.belvirex.app.utils.pokos

/**
 * A Storefront metafield a query selects, under its own alias so that several can share a selection.
 */
sealed class Metafield(val alias: String, val namespace: String, val key: String) {
    object SisterProductSizeMetafield : Metafield("sisterProductSize", "sister_products", "size")
    object SisterProductPlusMetafield : Metafield("sisterProductPlus", "sister_products", "plus")
    object SisterProductMissesMetafield : Metafield("sisterProductMisses", "sister_products", "misses")
    object SisterProductPetiteMetafield : Metafield("sisterProductPetite", "sister_products", "petite")
}
