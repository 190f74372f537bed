/*
 * Collects standalone helpers used across the app. They read image track rotation, start the maps
 * renderer once, derive widget state and its next refresh time from cached day data and a punch
 * marker, convert push messages between maps and bundles, parse shift schedules, adjust TextView
 * metrics on different platform versions, bridge biometric crypto objects and load cached color
 * state lists. Most functions stand alone. nextScheduledTime calls resolveCacheState so both agree
 * on which state is shown, and parseScheduleJson feeds scheduleFromMap. initRenderer keeps its
 * state in the two top-level variables below, so its setup runs once per process and later calls
 * only report the stored renderer.
 */
package app.util

import app.peldevel.ShiftState
import app.widget.EmptyState
import app.widget.PhaseState
import app.widget.PunchMarker
import app.widget.PunchState
import app.widget.TodayData
import app.widget.WidgetState
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.hardware.biometrics.BiometricPrompt
import android.media.MediaExtractor
import android.media.MediaFormat
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.RemoteException
import android.security.identity.IdentityCredential
import android.security.keystore.KeyProperties
import android.text.InputType
import android.text.TextDirectionHeuristic
import android.text.TextDirectionHeuristics
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.util.SparseArray
import android.util.TypedValue
import android.view.ActionMode
import android.view.View
import android.widget.TextView
import androidx.concurrent.futures.CallbackToFutureAdapter
import java.io.Closeable
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.Signature
import java.util.Collections
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.Mac
import javax.crypto.SecretKey
import kotlin.coroutines.coroutineContext
import kotlin.math.abs
import kotlin.math.min
import kotlinx.coroutines.suspendCancellableCoroutine
import M.n_2
import M.o_2
import M.q_2
import n.M0_2
import n.a0_2
import org.json.JSONObject
import q.w_2
import q.x_2

/** Set once the maps renderer has been initialized. */
var rendererInitialized = false

/** Renderer reported by the maps service; starts at 1 and becomes 2 when the service reports 2. */
var loadedRenderer = 1

/**
 * Scans the extractor's tracks for the first one whose MIME starts with "image/" and writes its
 * rotation into metadata. For 90 or 270 degrees, a gets f and b gets g; for any other rotation the
 * two are swapped. For example, rotation 0 with f=4000 and g=3000 gives a=3000 and b=4000. Any
 * exception is logged and not rethrown.
 */
fun readImageMetadata(metadata: l3.d_2, extractor: MediaExtractor) {
    try {
        // Stays 0 when the image track has no rotation key, which selects the swapped branch
        // below.
        var rotationDegrees = 0
        for (i in 0 until extractor.trackCount) {
            val format = extractor.getTrackFormat(i)
            val mime = format.getString(MediaFormat.KEY_MIME)
            if (mime != null && mime.startsWith("image/")) {
                if (format.containsKey("rotation-degrees")) {
                    rotationDegrees = format.getInteger("rotation-degrees")
                }
                
                val w: Int
                val h: Int
                
                if (rotationDegrees == 90 || rotationDegrees == 270) {
                    w = metadata.f
                    h = metadata.g
                } else {
                    w = metadata.g
                    h = metadata.f
                }
                
                metadata.a = w
                metadata.b = h
                metadata.c = rotationDegrees
                // Only the first image track is used; any later image tracks are ignored.
                break
            }
        }
    } catch (e: Exception) {
        Log.e("MediaMetadataReader", "Failed to decode HEIF image using MediaExtractor", e)
    }
}

fun <E : Enum<E>> enumEntries(entries: Array<E>): P3.b_2<E> {
    return P3.b_2(entries)
}

@Synchronized
fun initRenderer(context: Context, preferredRenderer: Int, callback: A3.l_2?): Int {
    q1.u_2.h("Context is null", context)
    Log.d("g", "preferredRenderer: ${C0.n_2.w(preferredRenderer)}")
    if (rendererInitialized) {
        if (callback != null) {
            callback.c(loadedRenderer)
        }
    } else {
        val creator: I1.e_2
        try {
            creator = L0.f_2.F(context, preferredRenderer)
        } catch (e: n1.f_2) {
            return e.e
        }

        try {
            val cameraUpdateDelegate = creator.i()
            q1.u_2.g(cameraUpdateDelegate)
            // Delegates are kept in static fields. w1.a_2.g is assigned only while it is still
            // null, so an existing value is kept. A RemoteException from either call is rethrown
            // wrapped in E1.b_2.
            C0.H_2.e = cameraUpdateDelegate

            val bitmapDescriptorDelegate = creator.k()
            if (w1.a_2.g == null) {
                q1.u_2.h("delegate must not be null", bitmapDescriptorDelegate)
                w1.a_2.g = bitmapDescriptorDelegate
            }
        } catch (e: RemoteException) {
            throw E1.b_2(e)
        }

        // rendererType follows preferredRenderer. A value of 0 gives 0. Otherwise the ordinal from
        // Q.i_2.b decides: ordinal 0 keeps 1, ordinal 1 gives 2, and any other gives 0.
        // rendererInitialized is set before the remote calls below, so a failure there still
        // counts as initialized.
        var rendererType = 1
        rendererInitialized = true
        if (preferredRenderer != 0) {
            val ordinal = Q.i_2.b(preferredRenderer)
            if (ordinal != 0) {
                rendererType = if (ordinal == 1) 2 else 0
            }
        } else {
            rendererType = 0
        }

        try {
            // Transaction code 9 returns an int. Only the value 2 changes loadedRenderer;
            // otherwise it stays 1. The parcel is recycled right after it is read.
            val parcel = creator.c(creator.e(), 9)
            val readInt = parcel.readInt()
            parcel.recycle()
            if (readInt == 2) {
                loadedRenderer = 2
            }

            val contextWrapper = x1.b_2(context)
            val request = creator.e()
            D1.o_2.d(request, contextWrapper)
            // The context wrapper is written first and then rendererType, and both go out in one
            // code 10 call. A RemoteException here is only logged, and the function still returns
            // 0.
            request.writeInt(rendererType)
            creator.h(request, 10)
        } catch (e: RemoteException) {
            Log.e("g", "Failed to retrieve renderer type or log initialization.", e)
        }

        Log.d("g", "loadedRenderer: ${C0.n_2.w(loadedRenderer)}")
        if (callback != null) {
            callback.c(loadedRenderer)
        }
    }
    return 0
}

/**
 * Builds the error reported when a channel cannot connect: code "channel-error" and a message
 * naming the channel.
 */
fun channelError(channelName: String): A3.y_2 {
    return A3.y_2("channel-error", "Unable to establish connection on channel: $channelName.", "")
}

/**
 * Chooses what the widget shows at nowMs, in priority order. First comes a punch that has already
 * happened and is still valid. Then DEFAULT when no data is cached, EMPTY when the data has
 * expired, and otherwise the current phase with its ring progress. A punch is valid until
 * data.validUntil if that is later than the punch, else until 12 hours after it. For example, a
 * punch at 1,000 with no data lasts until 1,000 + 43,200,000 ms.
 */
fun resolveCacheState(data: TodayData?, punch: PunchMarker?, nowMs: Long): WidgetState {
    // A null punch becomes 0 here, but the punch != null check still excludes it.
    val at = punch?.at ?: 0L
    if (punch != null && at <= nowMs) {
        val fallbackValidUntil = if (data == null) at + 12L * 60L * 60L * 1000L else data.validUntil
        val validUntil = if (fallbackValidUntil > at) fallbackValidUntil else at + 12L * 60L * 60L * 1000L
        if (nowMs < validUntil) {
            return PunchState(punch, validUntil)
        }
    }
    if (data == null) {
        return EmptyState.DEFAULT
    }
    if (nowMs >= data.validUntil) {
        return EmptyState.EMPTY
    }
    // Picks the last phase in list order whose at is not after nowMs. If every phase lies in the
    // future, the first one is used; an empty list gives EMPTY.
    val currentPhase = data.phases.lastOrNull { it.at <= nowMs } ?: data.phases.firstOrNull()
    if (currentPhase == null) {
        return EmptyState.EMPTY
    }
    val ring = currentPhase.ring
    val value = ring.value
    val from = ring.from
    val to = ring.to
    val progress = if (value != null) {
        L0.f_2.i(value)
    } else if (from != null && to != null && to > from) {
        L0.f_2.i((nowMs - from).toDouble() / (to - from).toDouble())
    } else {
        0.0
    }
    return PhaseState(data, currentPhase, progress)
}

/**
 * Packs a throwable into a three-item list for a channel reply. For A3.y_2 the items are its e,
 * message and f fields. For any other throwable they are toString, the simple class name, and the
 * cause with the stack trace.
 */
fun throwableToList(e: Throwable): ArrayList<Any?> {
    val err = ArrayList<Any?>(3)
    if (e is A3.y_2) {
        err.add(e.e)
        err.add(e.message)
        err.add(e.f)
    } else {
        err.add(e.toString())
        err.add(e.javaClass.simpleName)
        err.add("Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}")
    }
    return err
}

/**
 * Callable only from a coroutine whose context element under e4.u_2.f is this exact scope (an
 * identity check); otherwise it throws IllegalStateException. It suspends until the scope's close
 * handler fires. block runs in finally, so it also runs when the waiting coroutine is cancelled or
 * fails.
 */
suspend fun awaitClose(scope: g4.q_2, block: () -> Unit) {
    if (coroutineContext[e4.u_2.f] !== scope) {
        throw IllegalStateException("awaitClose() can only be invoked from the producer context")
    }
    try {
        suspendCancellableCoroutine<Unit> { cont ->
            scope.invokeOnClose { cont.resumeWith(Result.success(Unit)) }
        }
    } finally {
        block()
    }
}

/** Marks the builder read-only; an empty builder yields the shared empty instance instead. */
fun markDone(builder: K3.c_2): K3.c_2 {
    builder.k()
    builder.g = true
    return if (builder.f <= 0) K3.c_2.h else builder
}

/**
 * A negative height throws IllegalArgumentException. On API 28 and later, o_2.d handles it.
 * Earlier versions set the top padding so the first baseline sits that far from the top, measured
 * from top when font padding is included and from ascent otherwise. For example, ascent -20 and a
 * target of 30 give top padding 10; a target of 20 or less leaves the padding unchanged.
 */
fun setFirstBaselineToTopHeight(view: TextView, firstBaselineToTopHeight: Int) {
    if (firstBaselineToTopHeight < 0) {
        throw IllegalArgumentException()
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        o_2.d(view, firstBaselineToTopHeight)
        return
    }
    val fontMetrics = view.paint.fontMetricsInt
    val currentTop = if (view.includeFontPadding) fontMetrics.top else fontMetrics.ascent
    if (firstBaselineToTopHeight > abs(currentTop)) {
        view.setPadding(view.paddingLeft, firstBaselineToTopHeight + currentTop, view.paddingRight, view.paddingBottom)
    }
}

/**
 * Follows the same rule for the bottom, with no API branch. The padding is the target minus bottom
 * or descent: descent 5 and a target of 12 give bottom padding 7, and a target of 5 or less leaves
 * the padding unchanged.
 */
fun setLastBaselineToBottomHeight(view: TextView, lastBaselineToBottomHeight: Int) {
    if (lastBaselineToBottomHeight < 0) {
        throw IllegalArgumentException()
    }
    val fontMetrics = view.paint.fontMetricsInt
    val currentBottom = if (view.includeFontPadding) fontMetrics.bottom else fontMetrics.descent
    if (lastBaselineToBottomHeight > abs(currentBottom)) {
        view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, lastBaselineToBottomHeight - currentBottom)
    }
}

/**
 * Adds the difference from the font's natural height as extra spacing with multiplier 1. For
 * example, font height 19 and a target of 24 add 5. A target equal to the font height changes
 * nothing, and a smaller target gives negative extra spacing.
 */
fun setLineHeight(view: TextView, lineHeight: Int) {
    if (lineHeight < 0) {
        throw IllegalArgumentException()
    }
    val fontHeight = view.paint.getFontMetricsInt(null)
    if (lineHeight != fontHeight) {
        view.setLineSpacing((lineHeight - fontHeight).toFloat(), 1f)
    }
}

/**
 * Builds text measuring parameters for the view. On API 28 and later they come from o_2.c. Earlier
 * versions copy the paint, read the break strategy and hyphenation frequency, and work out a text
 * direction heuristic.
 */
fun createTextParams(textView: a0_2): F.b_2 {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        return F.b_2(o_2.c(textView))
    }

    val textPaint = TextPaint(textView.getPaint())
    var textDir: TextDirectionHeuristic = TextDirectionHeuristics.FIRSTSTRONG_LTR
    val breakStrategy = M.m_2.a(textView)
    val hyphenationFrequency = M.m_2.d(textView)

    // Password fields are always measured left to right, whatever the layout direction.
    if (textView.transformationMethod is PasswordTransformationMethod) {
        textDir = TextDirectionHeuristics.LTR
    } else {
        val isPhoneInput = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) &&
                (textView.inputType and InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE

        if (isPhoneInput) {
            // Phone numbers follow the direction of the locale's digits.
            val locale = n_2.a(textView.getTextLocale())
            val digits = o_2.b(locale)
            // Only the first entry returned by o_2.b is examined; the directionality of its first
            // code point picks RTL or LTR.
            val directionality = Character.getDirectionality(digits[0].codePointAt(0))
            textDir = if (directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                    directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                TextDirectionHeuristics.RTL
            } else {
                TextDirectionHeuristics.LTR
            }
        } else {
            val isRtl = textView.layoutDirection == View.LAYOUT_DIRECTION_RTL

            // Explicit text directions map one to one onto heuristics. Any other value falls back
            // to first-strong, with the default side taken from the view's layout direction.
            textDir = when (textView.textDirection) {
                View.TEXT_DIRECTION_ANY_RTL -> TextDirectionHeuristics.ANYRTL_LTR
                View.TEXT_DIRECTION_LTR -> TextDirectionHeuristics.LTR
                View.TEXT_DIRECTION_RTL -> TextDirectionHeuristics.RTL
                View.TEXT_DIRECTION_LOCALE -> TextDirectionHeuristics.LOCALE
                View.TEXT_DIRECTION_FIRST_STRONG_LTR -> TextDirectionHeuristics.FIRSTSTRONG_LTR
                View.TEXT_DIRECTION_FIRST_STRONG_RTL -> TextDirectionHeuristics.FIRSTSTRONG_RTL
                else -> if (isRtl) TextDirectionHeuristics.FIRSTSTRONG_RTL else TextDirectionHeuristics.FIRSTSTRONG_LTR
            }
        }
    }

    return F.b_2(textPaint, textDir, breakStrategy, hyphenationFrequency)
}

/**
 * Generates an AES key under a fixed alias in the Android keystore and returns a cipher
 * initialized for encryption with it, wrapped in L0.i_2. Every call generates a key under the same
 * alias. Keystore and crypto errors, and IO errors while loading, are logged and return null.
 */
fun createFakeCryptoObject(): L0.i_2? {
    return try {
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        // The keystore must be loaded, here with null parameters, before getKey can be called on
        // it.
        keyStore.load(null as KeyStore.LoadStoreParameter?)

        val alias = "androidxBiometric"

        val keySpecBuilder = w_2.b("androidxBiometric", KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
        w_2.d(keySpecBuilder)
        w_2.e(keySpecBuilder)
        val keySpec = w_2.a(keySpecBuilder)

        val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        w_2.c(keyGenerator, keySpec)
        keyGenerator.generateKey()

        // The key is read back from the keystore by alias rather than taken from generateKey's
        // return value.
        val secretKey = keyStore.getKey(alias, null) as SecretKey?

        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secretKey)

        L0.i_2(cipher)
    } catch (e: GeneralSecurityException) {
        Log.w("CryptoObjectUtils", "Failed to create fake crypto object.", e)
        null
    } catch (e: IOException) {
        Log.w("CryptoObjectUtils", "Failed to create fake crypto object.", e)
        null
    }
}

/**
 * Wraps the callback in q_2 only on API 26 and 27. A callback that is already a q_2, or is null,
 * is returned unchanged, so repeated calls do not nest wrappers.
 */
fun wrapCallback(callback: ActionMode.Callback?, view: TextView): ActionMode.Callback? {
    if (
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
        Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1 &&
        callback !is q_2 &&
        callback != null
    ) {
        return q_2(callback, view)
    }
    return callback
}

/**
 * On API 26 and later, returns q_2's inner field a; any other callback is returned as is, so this
 * reverses wrapCallback.
 */
fun unwrapCallback(callback: ActionMode.Callback?): ActionMode.Callback? {
    return if (callback is q_2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        callback.a
    } else {
        callback
    }
}

/**
 * Returns the next time the widget should refresh, or null for DEFAULT and EMPTY. A punch
 * refreshes when its validity ends. For a phase, the candidates are data.validUntil, each future
 * phase start, each future countdown end, and for an estimated ring min(now + 10 min, to); the
 * earliest one after nowMs wins. For example, now=0, validUntil=5,000,000, next phase at 2,000,000
 * and ring to=1,000,000 give 600,000.
 */
fun nextScheduledTime(data: TodayData?, punch: PunchMarker?, nowMs: Long): Long? {
    val state = resolveCacheState(data, punch, nowMs)
    return when (state) {
        EmptyState.DEFAULT, EmptyState.EMPTY -> null
        is PunchState -> state.validUntil
        is PhaseState -> {
            val candidates = arrayListOf(state.data.validUntil)
            for (phase in state.data.phases) {
                if (phase.at > nowMs) {
                    candidates.add(phase.at)
                }
                phase.countdown?.to?.takeIf { it > nowMs }?.let { candidates.add(it) }
            }
            val ring = state.phase.ring
            if (ring.value == null) {
                val from = ring.from
                if (from != null) {
                    val to = ring.to
                    if (to != null && to > from && nowMs < to) {
                        // Refresh an estimated ring at least every 10 minutes.
                        candidates.add(min(nowMs + 600000L, to))
                    }
                }
            }
            // PhaseState is only returned while nowMs < data.validUntil, so that candidate always
            // passes the filter and this branch always yields a time. Any other WidgetState
            // subtype throws E1.b_2.
            candidates.filter { it > nowMs }.minOrNull()
        }
        else -> throw E1.b_2()
    }
}

/**
 * Builds an outgoing message bundle from the map under "message". "to" is required: a missing or
 * non-string value fails the cast, and an empty one throws IllegalArgumentException. Optional
 * fields are copied under bundle keys, with ttl stored as a string. Data values must be strings or
 * null, or the cast fails.
 */
fun remoteMessageFromMap(map: Map<String, Any?>): C2.B_2 {
    val message = map["message"] as Map<String, Any?>
    val to = message["to"] as String
    val intentData = Bundle()
    val data = s.b_2<String, Any?>()
    
    if (TextUtils.isEmpty(to)) {
        throw IllegalArgumentException("Invalid to: $to")
    }
    intentData.putString("google.to", to)
    
    val collapseKey = message["collapseKey"] as String?
    val messageId = message["messageId"] as String?
    val messageType = message["messageType"] as String?
    val ttl = message["ttl"] as Int?
    val messageData = message["data"] as Map<String, Any?>?
    
    collapseKey?.let { intentData.putString("collapse_key", it) }
    messageType?.let { intentData.putString("message_type", it) }
    messageId?.let { intentData.putString("google.message_id", it) }
    ttl?.let { intentData.putString("google.ttl", it.toString()) }
    
    messageData?.let {
        data.clear()
        data.putAll(it)
    }
    
    val bundle = Bundle()
    for (entry in data.entries) {
        bundle.putString(entry.key, entry.value as String?)
    }
    // Data entries go in first and the fixed keys are added after, so a data key with the same
    // name is overwritten. "from" is always removed at the end.
    bundle.putAll(intentData)
    bundle.remove("from")
    return C2.B_2(bundle)
}

/**
 * Returns an immutable one-element list that may hold null.
 */
fun <T> singletonList(obj: T?): List<T?> {
    return Collections.singletonList<T?>(obj)
}

fun createFlow(context: M3.i_2, block: V3.p_2): t.l_2 {
    C0.n_2.r("start", 1)
    return CallbackToFutureAdapter.getFuture(C0.q_2(context, 1, block))
}

/**
 * Closes the closeable and ignores null. With no pending cause, a close error propagates. With a
 * cause, a close error is added to it as suppressed, so the original exception stays primary.
 */
fun closeSuppressed(closeable: Closeable?, cause: Throwable?) {
    if (closeable == null) return
    
    if (cause == null) {
        closeable.close()
    } else {
        try {
            closeable.close()
        } catch (suppressed: Throwable) {
            cause.addSuppressed(suppressed)
        }
    }
}

/**
 * Appends one element the way joinToString does: the transform result if a transform is given,
 * null as "null", CharSequence and Char directly, and anything else through toString.
 */
fun appendValue(builder: StringBuilder, obj: Any?, transform: ((Any?) -> CharSequence?)?) {
    if (transform != null) {
        builder.append(transform(obj) as CharSequence?)
    } else if (obj == null) {
        builder.append(obj as CharSequence?)
    } else if (obj is CharSequence) {
        builder.append(obj)
    } else if (obj is Char) {
        builder.append(obj)
    } else {
        builder.append(obj.toString())
    }
}

/**
 * Merges two strings character by character, starting with s1. s1 must be the same length or one
 * longer, otherwise it throws IllegalArgumentException. For example, "ace" and "bd" give "abcde".
 */
fun interleave(s1: String, s2: String): String {
    val diff = s1.length - s2.length
    if (diff < 0 || diff > 1) {
        throw IllegalArgumentException("Invalid input received")
    }

    val capacity = s1.length + s2.length
    val builder = StringBuilder(capacity)

    for (i in 0 until s1.length) {
        builder.append(s1[i])
        if (s2.length > i) {
            builder.append(s2[i])
        }
    }
    return builder.toString()
}

fun loadDrawable(context: Context, resId: Int): Drawable? {
    return M0_2.b().d(context, resId)
}

/**
 * Returns a color state list for resId. It checks a cache keyed by resources and theme, then
 * inflates the XML with the theme, and finally falls back to x.i_2.b. The lock is held only while
 * the cache is read or written, not during inflation, so two threads can inflate the same id.
 */
fun loadColorStateList(context: Context, resId: Int): ColorStateList? {
    val resources = context.resources
    val theme = context.theme
    val wrappedResources = x.k_2(resources, theme)
    
    var colorStateList: ColorStateList? = null
    
    synchronized(x.l_2.c) {
        val cache = x.l_2.b[wrappedResources] as SparseArray<x.j>?
        if (cache != null && cache.size() > 0) {
            val cached = cache[resId]
            if (cached != null) {
                // A cached entry is dropped when the configuration differs or the stored theme
                // hash differs; 0 stands for no theme. Either change forces a fresh inflation.
                if (cached.b != resources.configuration || 
                    (theme == null && cached.c != 0) || 
                    (theme != null && cached.c != theme.hashCode())) {
                    cache.remove(resId)
                } else {
                    colorStateList = cached.a
                }
            }
        }
    }
    
    if (colorStateList != null) {
        return colorStateList
    }
    
    val typedValue = x.l_2.a.get() as TypedValue? ?: TypedValue().also { x.l_2.a.set(it) }
    resources.getValue(resId, typedValue, true)
    
    // Plain color values skip inflation and reach x.i_2.b at the end; only XML resources go
    // through the parser and the cache. Inflation errors are logged and also fall back.
    if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
        colorStateList = null
    } else {
        val parser = resources.getXml(resId)
        try {
            colorStateList = x.c_2.a(resources, parser, theme)
        } catch (e: Exception) {
            Log.w("ResourcesCompat", "Failed to inflate ColorStateList, leaving it to the framework", e)
        }
    }
    
    if (colorStateList != null) {
        synchronized(x.l_2.c) {
            val key = x.l_2.b
            var cache = key[wrappedResources] as SparseArray<x.j>?
            if (cache == null) {
                cache = SparseArray()
                key.put(wrappedResources, cache)
            }
            // The entry records the wrapped resources' configuration and the theme used, which the
            // validity check above compares on later lookups.
            cache.append(resId, x.j(colorStateList!!, wrappedResources.a.configuration, theme))
        }
        return colorStateList
    }
    
    return x.i_2.b(resources, resId, theme)
}

/**
 * Carries the same data as the generic branch of throwableToList, but with the class name first
 * and toString second.
 */
fun throwableToStrings(e: Throwable): List<String> {
    return listOf(e.javaClass.simpleName, e.toString(), "Cause: ${e.cause}, Stacktrace: ${Log.getStackTraceString(e)}")
}

/**
 * Converts the wrapper to the platform type. It checks cipher, then signature, then mac, then an
 * identity credential on API 30 and later, and the first non-null one wins. A null argument, or a
 * wrapper with none of these set, gives null.
 */
fun toCryptoObject(cryptoObject: L0.i_2?): BiometricPrompt.CryptoObject? {
    if (cryptoObject == null) {
        return null
    }
    val cipher = cryptoObject.b as Cipher?
    if (cipher != null) {
        return x_2.b(cipher)
    }
    val signature = cryptoObject.a as Signature?
    if (signature != null) {
        return x_2.a(signature)
    }
    val mac = cryptoObject.c as Mac?
    if (mac != null) {
        return x_2.c(mac)
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        val identityCredential = cryptoObject.d as IdentityCredential?
        if (identityCredential != null) {
            return q.y_2.a(identityCredential)
        }
    }
    return null
}

/**
 * Maps an incoming message to the channel's map form. Bundle string fields are added only when
 * present, while data is always added, possibly empty. ttl and sentTime default to 0 and accept a
 * number or a numeric string; an unparsable string is logged and keeps 0.
 */
fun remoteMessageToMap(remoteMessage: C2.B_2): Map<String, Any> {
    val messageMap = mutableMapOf<String, Any>()
    val dataMap = mutableMapOf<String, Any?>()

    if (remoteMessage.a.getString("collapse_key") != null) {
        messageMap["collapseKey"] = remoteMessage.a.getString("collapse_key")!!
    }
    if (remoteMessage.a.getString("from") != null) {
        messageMap["from"] = remoteMessage.a.getString("from")!!
    }
    if (remoteMessage.a.getString("google.to") != null) {
        messageMap["to"] = remoteMessage.a.getString("google.to")!!
    }
    if (remoteMessage.b() != null) {
        messageMap["messageId"] = remoteMessage.b()!!
    }
    if (remoteMessage.a.getString("message_type") != null) {
        messageMap["messageType"] = remoteMessage.a.getString("message_type")!!
    }
    if (!remoteMessage.a().isEmpty()) {
        for (entry in remoteMessage.a().entries) {
            dataMap[entry.key as String] = entry.value as Any?
        }
    }
    messageMap["data"] = dataMap

    var ttl = 0
    val ttlObj = remoteMessage.a["google.ttl"]
    if (ttlObj is Int) {
        ttl = ttlObj
    } else if (ttlObj is String) {
        try {
            ttl = ttlObj.toInt()
        } catch (e: NumberFormatException) {
            Log.w("FirebaseMessaging", "Invalid TTL: $ttlObj")
        }
    }
    messageMap["ttl"] = ttl

    var sentTime = 0L
    val sentTimeObj = remoteMessage.a["google.sent_time"]
    if (sentTimeObj is Long) {
        sentTime = sentTimeObj
    } else if (sentTimeObj is String) {
        try {
            sentTime = sentTimeObj.toLong()
        } catch (e: NumberFormatException) {
            Log.w("FirebaseMessaging", "Invalid sent time: $sentTimeObj")
        }
    }
    messageMap["sentTime"] = sentTime

    // Notification fields are added only when a notification exists. They are split into a
    // top-level map and a nested "android" map, and null fields are omitted.
    val notification = remoteMessage.c()
    if (notification != null) {
        val notificationMap = mutableMapOf<String, Any>()
        val androidMap = mutableMapOf<String, Any>()

        notification.a?.let { notificationMap["title"] = it }
        notification.b?.let { notificationMap["titleLocKey"] = it }
        notification.c?.let { notificationMap["titleLocArgs"] = it.asList() }
        notification.d?.let { notificationMap["body"] = it }
        notification.e?.let { notificationMap["bodyLocKey"] = it }
        notification.f?.let { notificationMap["bodyLocArgs"] = it.asList() }
        
        notification.m?.let { androidMap["channelId"] = it }
        notification.l?.let { androidMap["clickAction"] = it }
        notification.k?.let { androidMap["color"] = it }
        notification.g?.let { androidMap["smallIcon"] = it }
        
        // The image URL is parsed into a Uri and stored as that Uri's string form.
        notification.h?.let { Uri.parse(it) }?.let { androidMap["imageUrl"] = it.toString() }
        notification.n?.let { androidMap["link"] = it.toString() }
        notification.r?.let { androidMap["count"] = it }
        notification.p?.let { androidMap["priority"] = it }
        notification.i?.let { androidMap["sound"] = it }
        notification.o?.let { androidMap["ticker"] = it }
        notification.q?.let { androidMap["visibility"] = it }
        notification.j?.let { androidMap["tag"] = it }

        notificationMap["android"] = androidMap
        messageMap["notification"] = notificationMap
    }

    return messageMap
}

/**
 * Returns null for null, blank or malformed input, or for any exception while mapping. startAt and
 * endAt are read only when present, so missing keys become null and scheduleFromMap then rejects
 * the input. arrived is checked with isNull first, so an explicit JSON null is not read as text.
 */
fun parseScheduleJson(raw: String?): ShiftState? {
    if (raw == null || raw.isBlank()) {
        return null
    }
    return try {
        val json = JSONObject(raw)
        scheduleFromMap(
            mapOf(
                "day" to json.optString("day", null),
                "startAt" to if (json.has("startAt")) json.getLong("startAt") else null,
                "endAt" to if (json.has("endAt")) json.getLong("endAt") else null,
                "shift" to json.optString("shift", null),
                "arrived" to if (json.isNull("arrived")) null else json.optString("arrived", null),
                "checkedOut" to json.optBoolean("checkedOut", false),
                "title" to json.optString("title", null),
                "body" to json.optString("body", null),
                "label" to json.optString("label", null),
            ),
        )
    } catch (_: Exception) {
        null
    }
}

/**
 * Requires day, startAt, endAt and shift, with endAt after startAt, otherwise it returns null.
 * Numbers of any Number type are accepted and converted to Long. A blank or missing title, body or
 * label gets fixed default text: the title includes the shift, and the body depends on whether
 * arrived is set. checkedOut defaults to false.
 */
fun scheduleFromMap(map: Map<*, *>?): ShiftState? {
    if (map == null) return null
    val day = map["day"] as? String ?: return null
    val startAt = (map["startAt"] as? Number)?.toLong() ?: return null
    val endAt = (map["endAt"] as? Number)?.toLong() ?: return null
    val shift = map["shift"] as? String ?: return null
    if (endAt <= startAt) return null
    val arrived = map["arrived"] as? String
    val checkedOut = map["checkedOut"] as? Boolean ?: false
    val title = (map["title"] as? String)?.takeIf { !it.isBlank() } ?: "Ээлж $shift"
    val body = (map["body"] as? String)?.takeIf { !it.isBlank() } ?: run {
        if (arrived == null) "Ирц бүртгэгдсэн" else "Ирсэн $arrived"
    }
    val label = (map["label"] as? String)?.takeIf { !it.isBlank() } ?: "Дуусахад"
    return ShiftState(
        day = day,
        startAt = startAt,
        endAt = endAt,
        shift = shift,
        arrived = arrived,
        checkedOut = checkedOut,
        title = title,
        body = body,
        label = label,
    )
}

/**
 * Returns at once when the proxy_notification_initialized flag in private preferences is true. The
 * delegation flag comes from manifest meta-data and defaults to true when the key, the metadata,
 * the package manager or the package info is missing. On API 29 and later, C2.y_2 runs
 * synchronously on this thread with a new N1.k_2; earlier versions call w1.a_2.o(null).
 */
fun initProxyNotification(context: Context) {
    if (context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE).getBoolean("proxy_notification_initialized", false)) {
        return
    }
    var delegationEnabled: Boolean
    try {
        val applicationContext = context.applicationContext
        val packageManager = applicationContext.packageManager
        if (packageManager != null) {
            val applicationInfo = packageManager.getApplicationInfo(applicationContext.packageName,
                    PackageManager.GET_META_DATA)
            if (applicationInfo != null) {
                val metaData = applicationInfo.metaData
                if (metaData != null && metaData.containsKey("firebase_messaging_notification_delegation_enabled")) {
                    delegationEnabled = applicationInfo.metaData.getBoolean("firebase_messaging_notification_delegation_enabled")
                } else {
                    delegationEnabled = true
                }
            } else {
                delegationEnabled = true
            }
        } else {
            delegationEnabled = true
        }
    } catch (e: PackageManager.NameNotFoundException) {
        delegationEnabled = true
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        val completion = N1.k_2()
        C2.y_2(context, delegationEnabled, completion).run()
    } else {
        w1.a_2.o(null)
    }
}

/**
 * Declares field-update operations for t.h_2 futures and their t.g_2 waiter nodes, with the
 * mechanism left to subclasses. The three compareAndSet methods take an expected and an update
 * value and report the outcome as a Boolean; the two setters change a waiter's next link and its
 * thread.
 */
abstract class AtomicHelper {
    abstract fun compareAndSetListeners(future: t.h_2?, expect: t.d_2?, update: t.d_2?): Boolean

    abstract fun compareAndSetValue(future: t.h_2?, expect: Any?, update: Any?): Boolean

    abstract fun compareAndSetWaiters(future: t.h_2?, expect: t.g_2?, update: t.g_2?): Boolean

    abstract fun setNextWaiter(waiter: t.g_2?, next: t.g_2?)

    abstract fun setWaiterThread(waiter: t.g_2?, thread: Thread?)
}
