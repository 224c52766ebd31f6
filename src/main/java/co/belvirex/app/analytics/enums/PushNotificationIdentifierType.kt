package co.belvirex.app.analytics.enums

/** The extra that marks a push notification's sender in the launch intent. */
enum class PushNotificationIdentifierType(val identifier: String) {
    PARSE("notification_id"),
    ITBL("itbl")
}
