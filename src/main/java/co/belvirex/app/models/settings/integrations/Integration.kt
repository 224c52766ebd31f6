/*
 * The base of every settings integration: each says whether it is enabled.
 */
package co.belvirex.app.models.settings.integrations

abstract class Integration {
    abstract val enabled: Boolean
}
