package app.peldevel

import android.app.Notification

/** API 26 builder settings of the shift notification. */
internal object ChannelConfigurer {
    // The system removes the notification once the shift is over, even if the last tick is late.
    fun applyTimeline(builder: Notification.Builder, remainingMs: Long) {
        builder.setTimeoutAfter(remainingMs)
    }
}
