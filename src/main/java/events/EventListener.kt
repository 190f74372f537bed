package events

/** Receives one geofence transition for the Flutter side (the event channel's sink). */
fun interface EventListener {
    fun onEvent(event: Map<String, Any>)
}
