package app.peldevel

import timing.ShiftTiming
import app.util.parseScheduleJson
import android.Manifest
import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import mn.timegate.R
import mn.timegate.shift.PeldeVelReceiver
import org.json.JSONObject

object PeldeVelNotifier {
  private const val CHANNEL_ID = "shift_countdown"
  private const val NOTIFICATION_ID = 400
  private const val REQUEST_OPEN = 400
  /**
   * Sharing a value with REQUEST_OPEN is harmless: one is a broadcast and the other an activity
   * PendingIntent.
   */
  private const val REQUEST_TICK = 400
  private const val REQUEST_DISMISSED = 401
  private const val PREFS = "timegate_shift_progress"
  private const val KEY_CONTENT = "content"
  private const val KEY_DISMISSED = "dismissed"

  private const val MIN_TICK_MS = 60_000L
  private const val MAX_TICK_MS = 10 * 60_000L

  /**
   * Used both as the length of the single segment and as the legacy bar maximum, so progress is on
   * one 0..MAX_SEGMENTS scale.
   */
  private const val MAX_SEGMENTS = 1000

  // Color of the single segment that spans the whole shift
  private const val SEGMENT_COLOR = 0xFF34C759.toInt()

  fun refresh(context: Context, force: Boolean = false) {
    val now = System.currentTimeMillis()
    try {
      val prefs = context.applicationContext
        .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
      val state = parseScheduleJson(prefs.getString(KEY_CONTENT, null))

      // Nothing stored means no notification either, so only a stray alarm is left to stop.
      if (state == null) {
        cancelTickAlarm(context)
        return
      }
      // Checked before the dismissal flag, so an ended shift clears its stored state even after a
      // swipe.
      if (now >= state.endAt) {
        cancelProgress(context)
        return
      }
      // The user swiped the notification away: keep it hidden and stop ticking.
      if (prefs.getBoolean(KEY_DISMISSED, false)) {
        cancelTickAlarm(context)
        return
      }

      // Without force, a notification that is no longer shown is not brought back.
      if (!force && !isActive(context)) {
        cancelProgress(context)
        return
      }

      postNotification(context, state, now)
      scheduleTick(context, state, now)
    } catch (e: Exception) {
      Log.w("PeldeVel", "refresh failed", e)
    }
  }

  // Re-shows the notification for the stored shift of the same day unless the user
  // dismissed it. Result: "restarted" | "alive" | "failed" | "dismissed" | "none".
  fun reviveNotification(context: Context, state: ShiftState): String {
    val now = System.currentTimeMillis()
    val prefs = context.applicationContext
      .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    val stored = parseScheduleJson(prefs.getString(KEY_CONTENT, null))
    // Only a stored shift for the same day can be revived.
    if (stored == null || stored.day != state.day) {
      return "none"
    }
    if (prefs.getBoolean(KEY_DISMISSED, false)) {
      return "dismissed"
    }
    if (isActive(context)) return "alive"
    // The end time comes from the passed state, not the stored one.
    if (now >= state.endAt || !canPostNotifications(context)) return "failed"
    saveContent(context, state)
    postNotification(context, state, now)
    scheduleTick(context, state, now)
    return "restarted"
  }

  fun startOrResume(context: Context, state: ShiftState): Boolean {
    val now = System.currentTimeMillis()
    val prefs = context.applicationContext
      .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
    val stored = parseScheduleJson(prefs.getString(KEY_CONTENT, null))

    // Nothing stored yet, or only an earlier day's shift: start a fresh notification.
    if (stored == null || stored.day != state.day) {
      return startProgress(context, state, now)
    }

    // Same day, not dismissed and not yet over: update the stored shift and re-post.
    if (stored.day == state.day && !prefs.getBoolean(KEY_DISMISSED, false) && now < state.endAt) {
      saveContent(context, state)
      postNotification(context, state, now)
      scheduleTick(context, state, now)
    }
    return true
  }

  // True when a notification with our id is in the shade.
  fun isActive(context: Context): Boolean = try {
    getNotificationManager(context).activeNotifications.any { it.id == NOTIFICATION_ID }
  } catch (_: Exception) {
    // If the shade cannot be read, assume the notification is still shown.
    true
  }

  // True if the app may post: the API 33+ grant, notifications enabled and the
  // channel not blocked.
  fun canPostNotifications(context: Context): Boolean {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
      context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) !=
      PackageManager.PERMISSION_GRANTED
    ) {
      return false
    }
    val manager = getNotificationManager(context)
    if (!manager.areNotificationsEnabled()) return false
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val channel = manager.getNotificationChannel(CHANNEL_ID)
      // No channel yet is not a block: ensureChannel creates it before posting.
      if (channel != null &&
        channel.importance == NotificationManager.IMPORTANCE_NONE
      ) {
        return false
      }
    }
    return true
  }

  // Opens the system settings where the user can turn the notification back on.
  fun openNotificationSettings(context: Context): Boolean {
    // Channel settings pages exist only from API 26. Below that this reports false without opening
    // anything.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
    return try {
      val manager = getNotificationManager(context)
      val channel = manager.getNotificationChannel(CHANNEL_ID)
      // Only the channel is blocked: open the channel page, else the app page.
      val intent =
        if (manager.areNotificationsEnabled() &&
          channel?.importance == NotificationManager.IMPORTANCE_NONE
        ) {
          Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_CHANNEL_ID, CHANNEL_ID)
        } else {
          Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        }
      intent
        .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      context.startActivity(intent)
      true
    } catch (e: Exception) {
      Log.w("PeldeVel", "open settings failed", e)
      false
    }
  }

  // Creates the channel if needed and posts the notification; false if that failed.
  fun postNotification(context: Context, state: ShiftState, now: Long): Boolean {
    return try {
      ensureChannel(context)
      val manager = getNotificationManager(context)
      manager.notify(NOTIFICATION_ID, buildNotification(context, state, now))
      true
    } catch (e: Exception) {
      Log.w("PeldeVel", "post failed", e)
      false
    }
  }

  fun startProgress(context: Context, state: ShiftState, now: Long): Boolean {
    // An ended shift clears the notification, alarm and stored state instead of posting.
    if (now >= state.endAt) {
      cancelProgress(context)
      return false
    }

    // Gate before persisting: saveContent clears KEY_DISMISSED.
    if (!canPostNotifications(context)) return false

    saveContent(context, state)

    val posted = postNotification(context, state, now)
    // The tick is scheduled even when posting failed, so a later refresh can retry.
    scheduleTick(context, state, now)
    // True only if the post succeeded.
    return posted
  }

  /**
   * clear() also drops KEY_DISMISSED, so the next start for any day posts again.
   */
  fun cancelProgress(context: Context) {
    try {
      getNotificationManager(context).cancel(NOTIFICATION_ID)
    } catch (e: Exception) {
      Log.w("PeldeVel", "cancel failed", e)
    }
    cancelTickAlarm(context)
    context.applicationContext
      .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
      .edit()
      .clear()
      .apply()
  }

  fun saveContent(context: Context, state: ShiftState) {
    val content = JSONObject()
      .put("day", state.day)
      .put("startAt", state.startAt)
      .put("endAt", state.endAt)
      .put("shift", state.shift)
      .put("arrived", state.arrived ?: JSONObject.NULL)
      .put("checkedOut", state.checkedOut)
      .put("title", state.title)
      .put("body", state.body)
      .put("label", state.label)
      .toString()

    // Storing new content also clears an earlier dismissal.
    context.applicationContext
      .getSharedPreferences(PREFS, Context.MODE_PRIVATE)
      .edit()
      .putString(KEY_CONTENT, content)
      .putBoolean(KEY_DISMISSED, false)
      .apply()
  }

  // Schedules the next re-post so the progress keeps up: at the shift start, then every
  // 1% of the shift (clamped to 1..10 minutes), never past the shift end.
  fun scheduleTick(context: Context, state: ShiftState, now: Long) {
    val at = when {
      now >= state.endAt -> null // shift over: nothing to refresh
      now < state.startAt -> state.startAt // not started yet: tick at the start
      else -> {
        val duration = state.endAt - state.startAt
        // Example: an 8-hour shift is 28,800,000 ms, so 1% is 288,000 ms (4.8 min) and stays as
        // is. A 30-minute shift gives 18,000 ms, raised to 60,000; a 24-hour shift gives 864,000
        // ms, lowered to 600,000.
        val interval = (duration / 100).coerceIn(MIN_TICK_MS, MAX_TICK_MS)
        // Capping at endAt puts the last tick exactly at the end, and the refresh there clears the
        // stored shift.
        minOf(state.endAt, now + interval)
      }
    }
    if (at == null) {
      cancelTickAlarm(context)
      return
    }
    try {
      val mgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
      val pi = PendingIntent.getBroadcast(
        context,
        REQUEST_TICK,
        Intent(context, PeldeVelReceiver::class.java)
          .setAction("mn.timegate.shift.TICK"),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
      )
      // Exact alarms on API 31+ only when the app is allowed to schedule them.
      val exact = Build.VERSION.SDK_INT < Build.VERSION_CODES.S || mgr.canScheduleExactAlarms()
      try {
        if (exact) {
          // RTC, not RTC_WAKEUP: the alarm does not wake a sleeping device and is delivered at the
          // next wake-up.
          mgr.setExact(AlarmManager.RTC, at, pi)
        } else {
          // Without the exact-alarm permission use a two-minute window instead.
          mgr.setWindow(AlarmManager.RTC, at, 2 * MIN_TICK_MS, pi)
        }
      } catch (_: SecurityException) {
        // Permission lost between the check and the call: fall back to the window alarm.
        mgr.setWindow(AlarmManager.RTC, at, 2 * MIN_TICK_MS, pi)
      }
    } catch (e: Exception) {
      Log.w("PeldeVel", "schedule failed", e)
    }
  }

  fun buildNotification(context: Context, state: ShiftState, now: Long): Notification {
    val progress = ShiftTiming.progress(state, now)

    val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      Notification.Builder(context, CHANNEL_ID)
    } else {
      @Suppress("DEPRECATION")
      Notification.Builder(context)
        // API < 26 has no channel to own sound/priority — set them per-notification.
        .setPriority(Notification.PRIORITY_DEFAULT)
        .setSound(null)
        .setVibrate(null)
    }

    builder
      .setSmallIcon(R.drawable.notification_icon)
      .setColor(context.getColor(R.color.ic_launcher_monochrome))
      .setContentTitle(state.contentTitle)
      .setContentText(state.contentText)
      .setSubText(state.subText)
      .setCategory(Notification.CATEGORY_STATUS)
      // Shown in full on the lock screen.
      .setVisibility(Notification.VISIBILITY_PUBLIC)
      .setOngoing(true)
      .setAutoCancel(false)
      // Re-posts on each tick must not alert again.
      .setOnlyAlertOnce(true)
      // Chronometer counting down to the time from the state.
      .setShowWhen(true)
      .setWhen(state.whenTime)
      .setUsesChronometer(true)
      .setChronometerCountDown(true)
      // Swiping the notification away is reported as a dismissal.
      .setDeleteIntent(
        PendingIntent.getBroadcast(
          context,
          REQUEST_DISMISSED,
          Intent(context, PeldeVelReceiver::class.java)
            .setAction("mn.timegate.shift.DISMISSED"),
          PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
      )

    context.packageManager.getLaunchIntentForPackage(context.packageName)?.let { intent ->
      builder.setContentIntent(
        PendingIntent.getActivity(
          context,
          REQUEST_OPEN,
          intent,
          PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
      )
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      ChannelConfigurer.applyTimeline(builder, ShiftTiming.timeline(state, now))
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.BAKLAVA) {
      // One segment covering the whole range.
      val segments = listOf(
        Notification.ProgressStyle.Segment(MAX_SEGMENTS).setColor(SEGMENT_COLOR)
      )
      builder.setStyle(
        Notification.ProgressStyle()
          .setStyledByProgress(true)
          .setProgressSegments(segments)
          .setProgress(progress)
      )

      // Ask for promotion of the ongoing notification as a live update.
      builder.addExtras(Bundle().apply {
        putBoolean("android.requestPromotedOngoing", true)
      })
    } else {
      builder.setProgress(MAX_SEGMENTS, progress, false)
    }

    return builder.build()
  }

  /**
   * Returns at once below API 26, where notifications carry their own sound and priority.
   */
  private fun ensureChannel(context: Context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    val manager = getNotificationManager(context)
    // Delete the legacy channel if it exists.
    manager.getNotificationChannel("timegate_shift_progress")?.let {
      manager.deleteNotificationChannel("timegate_shift_progress")
    }
    // Never touch an existing channel: it keeps the user's settings.
    if (manager.getNotificationChannel(CHANNEL_ID) != null) return

    val channel = NotificationChannel(
      CHANNEL_ID,
      "Shift countdown",
      NotificationManager.IMPORTANCE_DEFAULT
    )
    channel.description = "Timer progress toward the scheduled shift end"
    channel.setShowBadge(false)
    channel.enableLights(false)
    channel.enableVibration(false)
    channel.setSound(null, null)
    channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
    manager.createNotificationChannel(channel)
  }

  fun cancelTickAlarm(context: Context) {
    try {
      val mgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
      // Must match the PendingIntent in scheduleTick (same receiver, action and request code) or
      // cancel finds no alarm.
      val pi = PendingIntent.getBroadcast(
        context,
        REQUEST_TICK,
        Intent(context, PeldeVelReceiver::class.java)
          .setAction("mn.timegate.shift.TICK"),
        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
      )
      mgr.cancel(pi)
    } catch (e: Exception) {
      Log.w("PeldeVel", "cancel alarm failed", e)
    }
  }

  fun getNotificationManager(context: Context): NotificationManager =
    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
}
