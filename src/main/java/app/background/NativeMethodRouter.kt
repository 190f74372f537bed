/*
 * Serves both as a SQLite open-helper factory and as a Flutter method-call handler. The factory
 * rebuilds each configuration so the database opens from the no-backup directory with data-loss
 * recovery allowed. The handler routes by the channel number given at construction: 2 sends
 * notification calls to PeldeVelNotifier, and any other number handles widget sections, which are
 * committed to the widget preferences before HomeWidgetScheduler refreshes the widgets.
 */
package app.background

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.content.edit
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import app.util.scheduleFromMap
import app.peldevel.PeldeVelNotifier
import app.widget.HomeWidgetScheduler
import app.widget.WidgetStore
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

/**
 * The handler routes only by this value, so 2 means notification calls and every other value means
 * widget calls.
 */
class NativeMethodRouter(val context: Context, val channel: Int) :
    SupportSQLiteOpenHelper.Factory, MethodChannel.MethodCallHandler {

    /**
     * Only the name and callback of the incoming configuration are carried over, and every other
     * setting comes from the new builder.
     */
    override fun create(wrapper: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        val callback = wrapper.callback
        val name = wrapper.name
        // A null or empty name is rejected, since the database file must be placed in the
        // no-backup directory.
        if (name == null || name.length == 0) {
            throw IllegalArgumentException("Must set a non-null database name to a configuration that uses the no backup directory.")
        }
        // opened from the no-backup directory, allowing data loss on recovery
        return FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(context)
                .name(name)
                .callback(callback)
                .noBackupDirectory(true)
                .allowDataLossOnRecovery(true)
                .build()
        )
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (this.channel) {
            2 -> {
                try {
                    when (call.method) {
                        "status" -> {
                            // Before Android 13 there is no runtime notification permission, so
                            // the check passes; from 13 on, POST_NOTIFICATIONS must be granted.
                            val enabled = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                                context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
                            result.success(
                                if (enabled) {
                                    val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                    // App-wide blocking is checked before any channel setting.
                                    if (!manager.areNotificationsEnabled()) {
                                        "disabled"
                                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        // a channel switched off by the user counts as disabled
                                        val channel = manager.getNotificationChannel("shift_countdown")
                                        // A null channel counts as allowed; only an existing
                                        // channel at IMPORTANCE_NONE reports disabled.
                                        if (channel != null && channel.importance == NotificationManager.IMPORTANCE_NONE) "disabled" else "allowed"
                                    } else {
                                        "allowed"
                                    }
                                } else "disabled"
                            )
                        }
                        "show" -> {
                            val args = call.arguments as? Map<*, *>
                            // A non-map argument reaches scheduleFromMap as null; when it yields
                            // null, the call ends with INVALID_ARGS and the notifier is not
                            // called.
                            val plan = scheduleFromMap(args) ?: return result.error("INVALID_ARGS", "bad shift activity", null)
                            // Only show passes the current wall-clock time, while update and
                            // revive pass just the plan.
                            result.success(PeldeVelNotifier.startProgress(context, plan, System.currentTimeMillis()))
                        }
                        "update" -> {
                            val args = call.arguments as? Map<*, *>
                            val plan = scheduleFromMap(args) ?: return result.error("INVALID_ARGS", "bad shift activity", null)
                            result.success(PeldeVelNotifier.startOrResume(context, plan))
                        }
                        "revive" -> {
                            val args = call.arguments as? Map<*, *>
                            val plan = scheduleFromMap(args) ?: return result.error("INVALID_ARGS", "bad shift activity", null)
                            result.success(PeldeVelNotifier.reviveNotification(context, plan))
                        }
                        "end" -> {
                            PeldeVelNotifier.cancelProgress(context)
                            result.success(null)
                        }
                        "openSettings" -> result.success(PeldeVelNotifier.openNotificationSettings(context))
                        else -> result.notImplemented()
                    }
                } catch (t: Exception) {
                    // An exception from any branch is logged under the PeldeVel tag, and the reply
                    // below depends only on the method name, so a failing status call still
                    // reports allowed.
                    Log.w("PeldeVel", "${call.method} failed", t)
                    // answer with a harmless default instead of an error
                    result.success(
                        when (call.method) {
                            "status" -> "allowed"
                            "revive" -> "alive"
                            "show", "update" -> false
                            "openSettings" -> false
                            else -> null
                        }
                    )
                }
            }

            else -> {
                try {
                    when (call.method) {
                        "setSection" -> {
                            val key = call.argument<String>("name")
                            // A missing name argument is rejected the same way as a key outside
                            // WidgetStore.SUPPORTED_KEYS.
                            if (key == null || key !in WidgetStore.SUPPORTED_KEYS) return result.error("INVALID_ARGS", "unknown section", null)
                            val value = call.argument<String>("json")
                            // A null json removes the section instead of storing it, and writing
                            // today_v1 also removes punch_v1 in the same edit; commit = true
                            // writes synchronously, so the refresh below sees the new values.
                            WidgetStore.getWidgetPrefs(context).edit(commit = true) { if (value == null) remove(key) else putString(key, value); if (key == "today_v1") remove("punch_v1") }
                            HomeWidgetScheduler.refreshAll(context)
                            result.success(null)
                        }
                        "clear" -> {
                            WidgetStore.getWidgetPrefs(context).edit(commit = true) {
                                // Besides every supported key, punch_v1 is removed too, matching
                                // what setSection does for today_v1.
                                WidgetStore.SUPPORTED_KEYS.forEach { remove(it) }
                                remove("punch_v1")
                            }
                            HomeWidgetScheduler.refreshAll(context)
                            result.success(null)
                        }
                        else -> result.notImplemented()
                    }
                } catch (t: Exception) {
                    Log.w("HomeWidgets", "${call.method} failed", t)
                    // Widget failures reach Flutter as WIDGET_FAILED, with only the exception's
                    // class name as the message.
                    result.error("WIDGET_FAILED", t::class.java.simpleName, null)
                }
            }
        }
    }

}
