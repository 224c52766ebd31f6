package co.belvirex.commondomain.settings

import co.belvirex.commondomain.themeoptions.ThemeOptions
import com.google.gson.JsonObject

/**
 * integrations holds one JSON object per integration, named by its "key" (an IntegrationValues value).
 */
data class Settings(
    val themeOptions: ThemeOptions? = null,
    val integrations: List<JsonObject>? = null,
    val menu: List<SettingsMenu>? = null,
    val settingConfig: SettingConfig? = null
)
