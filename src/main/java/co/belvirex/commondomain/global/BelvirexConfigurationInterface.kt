/*
 * The configuration as its readers see it: app can be written, while settings and themeOptions are
 * read through it.
 */
package co.belvirex.commondomain.global

import co.belvirex.commondomain.app.App
import co.belvirex.commondomain.settings.Settings
import co.belvirex.commondomain.themeoptions.ThemeOptions

interface BelvirexConfigurationInterface {
    var app: App?
    val settings: Settings?
    val themeOptions: ThemeOptions?
}
