package co.belvirex.app.utils.enums

/** How a menu destination opens: in the main screen, as its own screen, or outside the app. */
enum class ViewType {
    FRAGMENT,
    ACTIVITY,
    EXTERNAL
}
