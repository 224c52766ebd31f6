package co.belvirex.app.utils.repositories.metafield

import co.belvirex.app.utils.pokos.Metafield

/**
 * The metafields every product query and every collection query selects, as the parts of the app
 * that show them register them.
 */
object MetafieldRepository {
    var globalMetafieldsRequired: List<Metafield> = emptyList()

    var collectionMetafieldsRequired: List<Metafield> = emptyList()
}
