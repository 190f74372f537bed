package app.widget

import android.app.PendingIntent
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import mn.timegate.R

/** What the three widget updaters share: the tone palette, the tap target and the placeholder. */
internal object WidgetViews {
    /** Colour of a tone name; an unknown tone is grey. */
    fun toneColor(tone: String): Int = when (tone.lowercase()) {
        "success", "ok", "green" -> 0xFF2E7D32.toInt()
        "warning", "late", "orange" -> 0xFFEF6C00.toInt()
        "danger", "error", "absent", "red" -> 0xFFC62828.toInt()
        "info", "active", "primary", "blue" -> 0xFF1565C0.toInt()
        else -> 0xFF757575.toInt()
    }

    /** A tap anywhere on the widget opens the app. */
    fun openAppOnClick(context: Context, views: RemoteViews) {
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        views.setOnClickPendingIntent(
            R.id.widget_root,
            PendingIntent.getActivity(context, 0, launch, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        )
    }

    /** Shows either the message (content hidden) or, with a null message, the content. */
    fun showMessage(views: RemoteViews, messageId: Int, contentId: Int, message: CharSequence?) {
        if (message != null) views.setTextViewText(messageId, message)
        views.setViewVisibility(messageId, if (message != null) View.VISIBLE else View.GONE)
        views.setViewVisibility(contentId, if (message != null) View.GONE else View.VISIBLE)
    }

    /** Sets a text that may be absent; an absent one hides its view. */
    fun setOptionalText(views: RemoteViews, id: Int, text: CharSequence?) {
        if (text != null) views.setTextViewText(id, text)
        views.setViewVisibility(id, if (text != null) View.VISIBLE else View.GONE)
    }
}
