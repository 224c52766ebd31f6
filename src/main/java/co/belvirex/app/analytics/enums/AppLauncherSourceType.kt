package co.belvirex.app.analytics.enums

/** What opened the app. */
enum class AppLauncherSourceType {
    APP_ICON,
    DEEP_LINK,
    PUSH_NOTIFICATION
}
