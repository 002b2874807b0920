package expo.modules.widgetbridge.data

/** remaining % threshold'larına göre aciliyet seviyesi. */
enum class UrgencyLevel { NORMAL, WARNING, CRITICAL, COMPLETED }
