package notification

/**
 * The notification channels of the app. The auto check-in channel ("auto_checkin") is created
 * where it is first needed (CheckInTask, LocationProvidersChangedReceiver); prepare() is the
 * class set-up that runs before that.
 */
object NotificationChannels {
    fun prepare() = Unit
}
