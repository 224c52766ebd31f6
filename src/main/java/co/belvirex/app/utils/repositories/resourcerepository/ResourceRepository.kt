package co.belvirex.app.utils.repositories.resourcerepository

import co.belvirex.app.BelvirexBaseApplication

/** The app's resources, for code that has no Context. */
object ResourceRepository : ResourceRepositoryInterface {
    override fun getString(resId: Int): String = BelvirexBaseApplication.instance.getString(resId)
}
