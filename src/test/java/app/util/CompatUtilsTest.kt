/*
 * Exercises the top-level helpers of app.util, one area per test: remote message maps, proxy
 * notification set-up, map renderer start-up and text view metrics. It also covers action mode
 * callbacks, crypto objects, resource loading, image metadata, error lists, small collection and
 * text helpers, and the database factory. Each test uses the Robolectric application. resetMaps
 * runs before each test because the renderer variables and MapsModule fields it resets would
 * otherwise carry a cached renderer into the next test.
 */
package app.util

import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.Bundle
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import app.background.NativeMethodRouter
import java.io.Closeable
import java.io.IOException
import java.security.KeyStore
import javax.crypto.Mac
import maps.MapsModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class CompatUtilsTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before
    fun resetMaps() {
        rendererInitialized = false
        loadedRenderer = 1
        w1.a_2.g = null
        MapsModule.availability = 0
        MapsModule.latestPresent = true
    }

    @Test
    fun messageMapRoundTripKeepsFieldsAndNeedsTo() {
        val message = mapOf("to" to "t", "messageId" to "m1", "ttl" to 60, "collapseKey" to "ck", "data" to mapOf("k" to "v"))
        val map = remoteMessageToMap(remoteMessageFromMap(mapOf("message" to message)))
        // Every field survives the round trip, and sentTime, never given, comes back as 0.
        assertEquals(mapOf("collapseKey" to "ck", "to" to "t", "messageId" to "m1", "data" to mapOf("k" to "v"), "ttl" to 60, "sentTime" to 0L), map)

        // A message without to fails with NullPointerException, and an empty to fails with
        // IllegalArgumentException.
        assertThrows(NullPointerException::class.java) { remoteMessageFromMap(mapOf("message" to mapOf("messageId" to "m1"))) }
        assertThrows(IllegalArgumentException::class.java) { remoteMessageFromMap(mapOf("message" to mapOf("to" to ""))) }
    }

    @Test
    fun notificationPartAndBadTtlOfAMessage() {
        val bundle = Bundle().apply {
            // Keys with the gcm.n. prefix form the notification part, and google.ttl holds the
            // time to live.
            putString("gcm.n.e", "1"); putString("gcm.n.title", "Hi"); putString("gcm.n.title_loc_args", "[\"a\"]")
            putString("gcm.n.android_channel_id", "ch"); putString("gcm.n.notification_count", "3"); putString("google.ttl", "x")
        }
        val map = remoteMessageToMap(C2.B_2(bundle))
        // The ttl text x cannot be read as a number and becomes 0.
        assertEquals(0, map["ttl"])
        // The loc args arrive as JSON array text and become a list. The count string becomes the
        // int 3, and the channel id and count are grouped under android.
        assertEquals(mapOf("title" to "Hi", "titleLocArgs" to listOf("a"), "android" to mapOf("channelId" to "ch", "count" to 3)), map["notification"])
    }

    @Test
    fun proxyNotificationIsSetUpOncePerInstall() {
        val manager = context.getSystemService(NotificationManager::class.java)
        initProxyNotification(context)
        // The first call sets the notification delegate and records
        // proxy_notification_initialized; with the flag set, the second call leaves the cleared
        // delegate null.
        assertEquals("com.google.android.gms", manager.notificationDelegate)
        assertTrue(context.getSharedPreferences("com.google.firebase.messaging", 0).getBoolean("proxy_notification_initialized", false))

        manager.notificationDelegate = null
        initProxyNotification(context)
        assertNull(manager.notificationDelegate)
    }

    @Test
    fun initRendererReportsTheLoadedRendererThenAnswersFromTheCache() {
        val reported = mutableListOf<Int>()
        // The first call succeeds with 0 and loads a module. It reports the module's renderer to
        // the callback and caches 2 as loadedRenderer; the module saw the context and the
        // requested preference 0.
        assertEquals(0, initRenderer(context, 0, A3.l_2 { reported += it }))
        val module = MapsModule.last
        assertEquals(listOf(module.renderer), reported)
        assertEquals(2, loadedRenderer)
        assertSame(context, module.loggedContext)
        assertEquals(0, module.loggedPreference)
        assertNotNull(C0.H_2.e)

        // A second call with another preference loads no new module and reports the cached
        // renderer 2 again.
        assertEquals(0, initRenderer(context, 1, A3.l_2 { reported += it }))
        assertSame(module, MapsModule.last)
        assertEquals(listOf(2, 2), reported)
    }

    @Test
    fun initRendererFailsWithoutTheModuleAndFallsBackToLegacy() {
        // With availability 1 the call fails with 1 and leaves rendererInitialized false.
        MapsModule.availability = 1
        assertEquals(1, initRenderer(context, 2, null))
        assertEquals(false, rendererInitialized)

        MapsModule.availability = 0
        // Without the latest renderer the callback hears 1, while the module still logs the
        // requested preference 2.
        MapsModule.latestPresent = false
        val reported = mutableListOf<Int>()
        assertEquals(0, initRenderer(context, 2, A3.l_2 { reported += it }))
        assertEquals(listOf(1), reported)
        assertEquals(2, MapsModule.last.loggedPreference)
    }

    @Test
    fun textViewPaddingAndLineHeight() {
        val view = TextView(context)
        assertThrows(IllegalArgumentException::class.java) { setFirstBaselineToTopHeight(view, -1) }
        setFirstBaselineToTopHeight(view, 40)
        // fontMetricsInt.top is negative, so the top padding is the wanted height less the
        // distance above the baseline.
        assertEquals(40 + view.paint.fontMetricsInt.top, view.paddingTop)

        val bottom = view.paint.fontMetricsInt.bottom
        setLastBaselineToBottomHeight(view, bottom)
        // A wanted height equal to the font's bottom needs no padding; a height of 20 needs 20 −
        // bottom.
        assertEquals(0, view.paddingBottom)
        setLastBaselineToBottomHeight(view, 20)
        assertEquals(20 - bottom, view.paddingBottom)
        assertThrows(IllegalArgumentException::class.java) { setLastBaselineToBottomHeight(view, -1) }

        setLineHeight(view, 40)
        // The extra spacing is the wanted line height minus the font's own line height.
        assertEquals((40 - view.paint.getFontMetricsInt(null)).toFloat(), view.lineSpacingExtra, 0f)
    }

    @Test
    fun textParamsAndActionModeCallbacks() {
        val view = n.a0_2(context)
        val params = createTextParams(view).params
        assertEquals(view.breakStrategy, params.breakStrategy)
        assertEquals(view.hyphenationFrequency, params.hyphenationFrequency)

        val callback = object : ActionMode.Callback {
            override fun onCreateActionMode(mode: ActionMode?, menu: Menu?) = true
            override fun onPrepareActionMode(mode: ActionMode?, menu: Menu?) = true
            override fun onActionItemClicked(mode: ActionMode?, item: MenuItem?) = true
            override fun onDestroyActionMode(mode: ActionMode?) {}
        }
        // Here wrapCallback hands back the same callback. unwrapCallback takes the inner callback
        // out of an M.q_2, and returns a plain callback as it is.
        assertSame(callback, wrapCallback(callback, view))
        assertSame(callback, unwrapCallback(M.q_2(callback, view)))
        assertSame(callback, unwrapCallback(callback))
    }

    @Test
    fun fakeCryptoObjectHoldsACipherOfTheKeyStoreKey() {
        // The key store provider is installed before createFakeCryptoObject, which leaves a key
        // under the androidxBiometric alias.
        keystore.AndroidKeyStoreStandIn.install()
        val crypto = createFakeCryptoObject()!!
        assertTrue(KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.containsAlias("androidxBiometric"))
        // toCryptoObject keeps the cipher of the fake object and the Mac of an L0.i_2, and maps
        // null to null.
        assertSame(crypto.b, toCryptoObject(crypto)!!.cipher)

        val mac = Mac.getInstance("HmacSHA256")
        assertSame(mac, toCryptoObject(L0.i_2(mac))!!.mac)
        assertNull(toCryptoObject(null))
    }

    @Test
    fun resourcesLoadAndColourListsAreCached() {
        assertNotNull(loadDrawable(context, android.R.drawable.ic_delete))
        assertEquals(Color.WHITE, loadColorStateList(context, android.R.color.white)!!.defaultColor)
        val list = loadColorStateList(context, android.R.color.primary_text_light)!!
        assertTrue(list.isStateful)
        // A stateful colour list is cached: a second load returns the same instance.
        assertSame(list, loadColorStateList(context, android.R.color.primary_text_light))
    }

    @Test
    fun imageMetadataFollowsRotation() {
        val format = MediaFormat().apply { setString(MediaFormat.KEY_MIME, "image/heic"); setInteger("rotation-degrees", 90) }
        ShadowMediaExtractor.addTrack(DataSource.toDataSource("rotated"), format, ByteArray(0))
        val extractor = MediaExtractor().apply { setDataSource("rotated") }
        val metadata = l3.d_2().apply { f = 300; g = 400 }
        readImageMetadata(metadata, extractor)
        // a and b come from the preset f and g, and c comes from the track's rotation-degrees, 90.
        assertEquals(listOf(300, 400, 90), listOf(metadata.a, metadata.b, metadata.c))
    }

    @Test
    fun flutterErrorsAsLists() {
        val error = channelError("a.b")
        assertEquals(listOf("channel-error", "Unable to establish connection on channel: a.b.", ""), throwableToList(error))
        val other = throwableToList(IllegalStateException("boom"))
        // Other throwables give their toString, then their simple class name, then a text with the
        // cause and stack trace. throwableToStrings puts the simple name first.
        assertEquals(listOf("java.lang.IllegalStateException: boom", "IllegalStateException"), other.subList(0, 2))
        assertTrue((other[2] as String).startsWith("Cause: null, Stacktrace: java.lang.IllegalStateException: boom"))
        assertEquals(listOf("IllegalStateException", "java.lang.IllegalStateException: boom"), throwableToStrings(IllegalStateException("boom")).subList(0, 2))
    }

    @Test
    fun collectionAndTextHelpers() {
        // interleave takes characters in turn, starting with the first string; a second string
        // longer than the first is rejected.
        assertEquals("abcde", interleave("ace", "bd"))
        assertThrows(IllegalArgumentException::class.java) { interleave("a", "bcd") }
        assertEquals(Thread.State.NEW, enumEntries(Thread.State.values())[0])
        assertEquals(listOf(null), singletonList(null))
        // appendValue writes null as the text null, and numbers and chars as their text.
        assertEquals("null1x", StringBuilder().also { appendValue(it, null, null); appendValue(it, 1, null); appendValue(it, 'x', null) }.toString())

        val builder = K3.c_2().apply { add(1) }
        // markDone returns the builder, after which add throws; an empty builder gives the shared
        // K3.c_2.h instead.
        assertSame(builder, markDone(builder))
        assertThrows(UnsupportedOperationException::class.java) { builder.add(2) }
        assertSame(K3.c_2.h, markDone(K3.c_2()))

        val failing = Closeable { throw IOException("close") }
        val cause = IllegalStateException()
        // A close failure is added to the given cause as suppressed; with no cause it is thrown.
        closeSuppressed(failing, cause)
        assertEquals("close", cause.suppressed.single().message)
        assertThrows(IOException::class.java) { closeSuppressed(failing, null) }
    }

    @Test
    fun databaseFactoryOpensUnderTheNoBackupDirectory() {
        val callback = object : SupportSQLiteOpenHelper.Callback(1) {
            override fun onCreate(db: SupportSQLiteDatabase) {}
            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }
        val router = NativeMethodRouter(context, 1)
        val db = router.create(SupportSQLiteOpenHelper.Configuration.builder(context).name("store.db").callback(callback).build()).writableDatabase
        // NativeMethodRouter.create puts the database under noBackupFilesDir and opens it
        // writable; a configuration without a name is rejected.
        assertTrue(db.path!!.startsWith(context.noBackupFilesDir.path))
        assertTrue(!db.isReadOnly)
        db.close()
        assertThrows(IllegalArgumentException::class.java) {
            router.create(SupportSQLiteOpenHelper.Configuration.builder(context).callback(callback).build())
        }
    }
}
