/*
 * Splits a URL into everything up to its last path segment and that segment; query and fragment
 * are not kept in either part.
 */
package co.belvirex.app.utils.helpers

import android.net.Uri
import co.belvirex.utilities.helpers.AndroidUriProvider
import co.belvirex.utilities.helpers.BaseUrlAndPath

/**
 * AndroidUriProvider on android.net.Uri: "https://host/a/b/redeem" gives "https://host/a/b/" and "redeem".
 */
class RealAndroidUri : AndroidUriProvider {
    override fun getBaseUrlAndPath(url: String): BaseUrlAndPath {
        val uri = Uri.parse(url)
        val lastPathSegment = uri.lastPathSegment
        // Each segment except the last gets a trailing slash, so [a, b, redeem] gives "a/b/".
        val path = uri.pathSegments.dropLast(1).joinToString("") { "$it/" }
        val baseUrl = uri.scheme?.let { scheme -> uri.authority?.let { "$scheme://$it/$path" } }
        return BaseUrlAndPath(baseUrl, lastPathSegment)
    }
}
