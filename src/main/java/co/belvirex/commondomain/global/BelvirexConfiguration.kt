package co.belvirex.commondomain.global

import co.belvirex.commondomain.app.App

/**
 * The app's configuration in memory: start-up stores the fetched app, everything else reads it.
 */
object BelvirexConfiguration : BelvirexConfigurationInterface {
    override var app: App? = null

    override val settings get() = app?.settings

    override val themeOptions get() = settings?.themeOptions
}
