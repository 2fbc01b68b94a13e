/*
 * Runs a browser-based sign-in in a Custom Tab and reports the outcome to an
 * AuthorizationRequestListener. onCreate gets the listener from the mobile keys singleton, builds
 * the tab intent aimed at the configured login URL, and checks for an installed browser that both
 * opens that URL and exposes a matching service; if none does, it reports
 * BROWSER_APP_NOT_SUPPORTED. The tab opens through an activity-result launcher, and the login
 * redirect comes back through onNewIntent, which sets resultReceived and passes one query
 * parameter to handleAuthResult. If the tab returns and no redirect arrives within a second, the
 * login counts as cancelled. Runtime strings come from the companion's decode helpers, which write
 * into a one-element output array.
 */
package com.selbevia.origo.sso.browser

import android.content.Context
import android.content.Intent
import android.content.pm.ResolveInfo
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import androidx.activity.ComponentActivity
import androidx.activity.result.contract.ActivityResultContract
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent

import authparsing.AuthorizationDetailsParser
import com.decoding.support.ArrayIndexHolder
import com.decoding.support.DecodeState2
import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.api.MobileKeysFacade
import com.selbevia.origo.api.internal.OrigoSSOErrorCode
import com.selbevia.origo.api.sds.internal.EncryptedPrefsStore
import com.selbevia.origo.sso.listener.AuthorizationRequestListener
import com.selbevia.origo.sso.response.AuthResponse
import loggingsetup.LoggerRegistry
import methodcache.ReflectionCache
import ssoconfig.SsoConfig

import java.lang.reflect.Method

internal class BrowserAuthActivity : ComponentActivity() {

    /**
     * Assigned inside buildCustomTabIntent and again by onCreate; it must be set before
     * launchBrowser runs, because the result contract returns this field rather than its input.
     */
    private lateinit var browserIntent: Intent

    /**
     * Nullable, and every callback below uses a safe call, so a missing listener drops results
     * without an error.
     */
    private var authorizationListener: AuthorizationRequestListener? = null

    /**
     * Created when the activity is constructed; the logger name is produced by decodeChars into
     * nameHolder and read back from slot 0.
     */
    private val logger = run {
        val loggerFactory = LoggerRegistry.getFactory()
        val nameHolder = arrayOfNulls<Any>(1)
        decodeChars(true, (ViewConfiguration.getDoubleTapTimeout() shr 16) + 18, "",
            248 - PointF.length(0.0f, 0.0f).compareTo(0.0f), 5 - ExpandableListView.getPackedPositionType(0L), nameHolder)
        loggerFactory.createLogger((nameHolder[0] as String).intern())
    }

    /**
     * Action used in queryCustomTabProviders to ask each browser package whether it also offers a
     * matching service.
     */
    @Suppress("DEPRECATION")
    private val serviceAction: String = run {
        val actionHolder = arrayOfNulls<Any>(1)
        decodeChars(true, (ViewConfiguration.getEdgeSlop() shr 16) + 51, "",
            android.os.Process.getElapsedCpuTime().compareTo(0L) + 249, 39 - ImageFormat.getBitsPerPixel(0), actionHolder)
        (actionHolder[0] as String).intern()
    }

    // Set once the browser hands control back to this activity through a new intent
    private var resultReceived: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the facade returns any other implementation. The
        // listener is fetched before any failure path, so even the no-browser case can be
        // reported.
        val mobileKeys = MobileKeysFacade.getInstance().getOrigoMobileKeys() as OrigoMobileKeysImpl
        authorizationListener = mobileKeys.getOrigoSSOAuthorizationListener()
        browserIntent = buildCustomTabIntent()

        val customTabProviders = queryCustomTabProviders()

        if (customTabProviders.isEmpty()) {

            // finish only schedules destruction, so the failure callback on the next line still
            // runs.
            finish()

            authorizationListener?.onAuthorizationFailed(AuthResponse(OrigoSSOErrorCode.BROWSER_APP_NOT_SUPPORTED))
            return
        }

        // Reached only when at least one provider passed both checks in queryCustomTabProviders.
        launchBrowser(savedInstanceState)
    }

    /**
     * The toolbar colour string comes from decodeKeyed; Color.parseColor throws
     * IllegalArgumentException if the string is not a colour it recognises. The method also stores
     * the intent in browserIntent as a side effect, so onCreate's assignment writes back the same
     * object.
     */
    private fun buildCustomTabIntent(): Intent {

        val colorHolder = arrayOfNulls<Any>(1)
        decodeKeyed("", ExpandableListView.getPackedPositionGroup(0L).toChar(), "", "",
            TextUtils.indexOf("", '0') - 1147983377, colorHolder)
        val customColor = Color.parseColor((colorHolder[0] as String).intern())
        val builder = CustomTabsIntent.Builder().m(2).o(true).c(false).g(false).n(true).i(false).b(false).k(false).h(resources.displayMetrics.heightPixels, 0).setDefaultColorSchemeParams(CustomTabColorSchemeParams.Builder().b(customColor).build())
        this.browserIntent = builder.build().intent
        // The `as String` cast throws if the configured login URL is null.
        val uri = Uri.parse(SsoConfig.getInstance().getLoginUrl() as String)
        this.browserIntent.data = uri
        return this.browserIntent
    }

    /**
     * Filters in two steps: activities that can view the login URL, then only those whose package
     * also resolves a service for serviceAction. For example, if three browsers resolve the URL
     * and only one of their packages has such a service, the list has one entry.
     */
    private fun queryCustomTabProviders(): ArrayList<ResolveInfo> {

        val actionHolder = arrayOfNulls<Any>(1)
        // The decoded action becomes the intent action paired with the login URI for the activity
        // query.
        decodeChars(true, 25 - TextUtils.indexOf("", '0'), "", View.resolveSize(0, 0) + 244,
            ImageFormat.getBitsPerPixel(0) + 7, actionHolder)
        val activityAction = (actionHolder[0] as String).intern()

        val uri = Uri.parse(SsoConfig.getInstance().getLoginUrl() as String)
        val pm = packageManager
        val activityIntent = Intent(activityAction, uri)
        val resolvedActivityList = pm.queryIntentActivities(activityIntent, 0)

        val customTabProviders = ArrayList<ResolveInfo>()
        for (info in resolvedActivityList) {
            val serviceIntent = Intent().apply {
                action = serviceAction
                setPackage(info.activityInfo.packageName)
            }

            // A non-null ResolveInfo means the package declares a service matching serviceAction;
            // packages without one are dropped.
            if (packageManager.resolveService(serviceIntent, 0) != null) {
                customTabProviders.add(info)
            }
        }
        return customTabProviders
    }

    /**
     * Registration happens from onCreate, which the Activity Result API requires, since
     * registering after the activity has started throws IllegalStateException.
     */
    private fun launchBrowser(savedInstanceState: Bundle?) {

        val launcher = registerForActivityResult(object : ActivityResultContract<Intent, Int>() {
            // Ignores input and returns the field, which is the same intent passed to launch.
            override fun createIntent(context: Context, input: Intent): Intent = browserIntent

            // The raw result code is handed on; logResultAndFinish only logs it and does not use
            // it to pick an outcome.
            override fun parseResult(resultCode: Int, intent: Intent?): Int = resultCode
        }) { result -> logResultAndFinish(result) }
        // A recreated activity registers again for the result of the tab it opened before
        if (savedInstanceState == null) launcher.launch(this.browserIntent)
    }

    /**
     * Called once per redirect from onNewIntent and always ends with finish. A non-blank url is
     * stored before validation, so it is kept even when parsing yields no details. Success needs
     * parsed details, a non-blank userId and at least one organization; a blank url or unparsable
     * details give UNKNOWN_ERROR.
     */
    @Suppress("DEPRECATION")
    private fun handleAuthResult(url: String?) {
        if (!url.isNullOrBlank()) {
            val authDetails = AuthorizationDetailsParser.parse(url)

            val keyHolder = arrayOfNulls<Any>(1)
            decodeKeyed("", ((ViewConfiguration.getLongPressTimeout() shr 16) + 29803).toChar(), "", "",
                -961071345 - (ViewConfiguration.getTouchSlop() shr 8), keyHolder)
            // The storage key comes from decodeKeyed; the raw url is stored, not the parsed
            // details.
            EncryptedPrefsStore.putString((keyHolder[0] as String).intern(), url)

            if (authDetails != null && !authDetails.passport.userId.isBlank() && !authDetails.passport.organizations.isEmpty()) {

                authorizationListener?.onAuthorizationSuccess()
            } else if (authDetails != null) {
                // userId is checked first, so details with both a blank userId and no
                // organizations report USER_NOT_FOUND.
                if (authDetails.passport.userId.isBlank()) {
                    val messageHolder = arrayOfNulls<Any>(1)
                    decodeKeyed("", (-1 - TextUtils.lastIndexOf("", '0')).toChar(), "", "",
                        TextUtils.getCapsMode("", 0, 0), messageHolder)
                    logger.debug((messageHolder[0] as String).intern(), authDetails.passport.userId)
                    authorizationListener?.onAuthorizationFailed(AuthResponse(OrigoSSOErrorCode.USER_NOT_FOUND))
                } else {
                    val messageHolder = arrayOfNulls<Any>(1)
                    // Log format string for the empty organizations case; the organizations value
                    // is passed as its argument.
                    decodeChars(false, 82 - (ViewConfiguration.getJumpTapTimeout() shr 16), "",
                        View.MeasureSpec.getMode(0) + 238, SystemClock.elapsedRealtime().compareTo(0L) + 18, messageHolder)
                    logger.debug((messageHolder[0] as String).intern(), authDetails.passport.organizations)
                    authorizationListener?.onAuthorizationFailed(AuthResponse(OrigoSSOErrorCode.ORGANIZATION_NOT_FOUND))
                }
            } else {
                authorizationListener?.onAuthorizationFailed(AuthResponse(OrigoSSOErrorCode.UNKNOWN_ERROR))
            }
        } else {
            authorizationListener?.onAuthorizationFailed(AuthResponse(OrigoSSOErrorCode.UNKNOWN_ERROR))
        }

        finish()
    }

    /**
     * Runs when the tab activity returns. It waits instead of failing at once, so a redirect that
     * reaches onNewIntent shortly after the tab closes can still set resultReceived.
     */
    private fun logResultAndFinish(result: Int?) {
        val messageHolder = arrayOfNulls<Any>(1)
        decodeChars(false, (ViewConfiguration.getKeyRepeatDelay() shr 16) + 14, "", 236 - Color.green(0),
            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 10, messageHolder)
        logger.debug((messageHolder[0] as String).intern() + result)
        // Posting to the main looper keeps the delayed check on the same thread as onNewIntent, so
        // resultReceived is read without a race.
        val handler = Handler(Looper.getMainLooper())

        // If no redirect has arrived within a second, the user left the browser without logging in
        handler.postDelayed({
            // When the redirect already arrived, handleAuthResult has finished the activity and
            // reported the outcome, so the runnable does nothing.
            if (!resultReceived) {
                finish()

                authorizationListener?.onAuthorizationFailed(AuthResponse(OrigoSSOErrorCode.USER_CANCELLED_LOGIN))
            }
        }, 1000)
    }

    override fun onNewIntent(intent: Intent?) {
        // Set before any parsing, so even a redirect without data or without the parameter stops
        // the cancel timer; handleAuthResult then reports UNKNOWN_ERROR.
        resultReceived = true
        super.onNewIntent(intent)
        val data = intent?.data
        val queryParameter = if (data != null) {
            val nameHolder = arrayOfNulls<Any>(1)
            decodeKeyed("", (1 - android.os.Process.getElapsedCpuTime().compareTo(0L)).toChar(), "", "",
                -928329741 - TextUtils.lastIndexOf("", '0', 0, 0), nameHolder)
            // getQueryParameter returns null when the parameter is absent, which leads to
            // UNKNOWN_ERROR.
            data.getQueryParameter((nameHolder[0] as String).intern())
        } else {
            null
        }
        handleAuthResult(queryParameter)
    }

    internal companion object {

        // 0x8aa38227e7d7e3cd as a signed long
        private const val KEY_MASK = -0x755c7dd818281c33L

        /**
         * Read only by decodeBytes, and only when it writes more than one byte.
         */
        private val cipherTable: ByteArray? = byteArrayOf()

        private val cipherOffset = 132

        /**
         * Passed as the second argument to the reflective character transform in decodeChars.
         */
        private const val charKey = 778793486

        /**
         * Used with longKey and charMask in the final XOR of decodeKeyed; all three are first
         * XORed with KEY_MASK.
         */
        private const val intKey = -405281843

        private const val charMask = '\ue3cd'

        private const val longKey = -2233732425788239036L

        // Decodes a shifted character string, optionally rotated and reversed, into output[0]
        @JvmStatic
        @Suppress("DEPRECATION")
        private fun decodeChars(reverse: Boolean, length: Int, encoded: String?, offset: Int, rotation: Int, output: Array<Any?>) {
            // encoded is dereferenced with !!, so it must be non-null and hold at least length
            // characters whenever length is positive.
            val source = encoded?.toCharArray()
            val state = ArrayIndexHolder()
            var chars = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val position = state.index
                state.current = source!![position]
                // Each character is shifted by offset and then replaced by the result of the
                // cached transform called with charKey.
                chars[position] = (offset + state.current.code).toChar()
                // ReflectionCache.methods maps fixed integer ids to Method objects, so each lookup
                // by reflection happens once and later calls reuse the cached entry.
                val cache = ReflectionCache.methods
                chars[position] = try {
                    var transform = cache[740402885]
                    if (transform == null) {
                        val type = ReflectionCache.loadClass(Color.rgb(0, 0, 0) + 16777216,
                            View.resolveSizeAndState(0, 0, 0) + 17,
                            (View.MeasureSpec.getSize(0) + 14076).toChar()) as Class<*>
                        transform = type.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        cache[740402885] = transform
                    }
                    (transform as Method).invoke(null, chars[position].code, charKey) as Char
                } catch (e: Throwable) {
                    // Reflection wraps the callee's exception in InvocationTargetException;
                    // rethrowing the cause surfaces the original exception.
                    throw e.cause ?: e
                }
                // state.index changes in this loop only through this reflective call, so the loop
                // ends only if that method moves the index forward.
                try {
                    var advance = cache[1847850377]
                    if (advance == null) {
                        val type = ReflectionCache.loadClass(ExpandableListView.getPackedPositionChild(0L) + 480,
                            27 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                            (43168 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()) as Class<*>
                        val nameHolder = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0x37, 0, nameHolder)
                        advance = type.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                        cache[1847850377] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by rotation, which must not exceed length or arraycopy throws. For
            // example, with "abcde" and rotation 2, copy[0..1] moves to the end and copy[2..4] to
            // the front, giving "cdeab".
            if (rotation > 0) {
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, chars, 0, length - state.rotation)
            }
            // Reverses the buffer after any rotation, so "cdeab" becomes "baedc". Again, the index
            // advances only through the reflective call.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    try {
                        val cache = ReflectionCache.methods
                        var advance = cache[1847850377]
                        if (advance == null) {
                            val type = ReflectionCache.loadClass(478 - ImageFormat.getBitsPerPixel(0),
                                28 - SystemClock.currentThreadTimeMillis().compareTo(-1L),
                                (ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 43168).toChar()) as Class<*>
                            val nameHolder = arrayOfNulls<Any>(1)
                            decodeBytes(0, 0x37, 0, nameHolder)
                            advance = type.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                            cache[1847850377] = advance
                        }
                        (advance as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = reversed
            }
            output[0] = String(chars)
        }

        // Decodes a string with a rolling key and seed table into output[0]
        @JvmStatic
        @Suppress("DEPRECATION")
        private fun decodeKeyed(seedText: String?, keyMask: Char, cipherText: String?, keyText: String?, seedOffset: Int, output: Array<Any?>) {
            // key, cipher and seed are all dereferenced with !!, so none may be null. key needs at
            // least four characters for the index % 4 lookup, and seed needs at least three for
            // the seedChars[2] adjustment.
            val key = keyText?.toCharArray()
            val cipher = cipherText?.toCharArray()
            val seed = seedText?.toCharArray()
            val state = DecodeState2()
            val keyLength = key!!.size
            val keyChars = CharArray(keyLength)
            val seedLength = seed!!.size
            val seedChars = CharArray(seedLength)
            // Working copies are taken so the mutations below never touch the caller's arrays.
            System.arraycopy(key, 0, keyChars, 0, keyLength)
            System.arraycopy(seed, 0, seedChars, 0, seedLength)
            keyChars[0] = (keyChars[0].code xor keyMask.code).toChar()
            // Only the low 16 bits of seedOffset survive the toChar conversion before the
            // addition.
            seedChars[2] = (seedChars[2].code + seedOffset.toChar().code).toChar()
            val resultLength = cipher!!.size
            val result = CharArray(resultLength)
            state.index = 0
            while (state.index < resultLength) {
                val cache = ReflectionCache.methods
                // Both indices come from reflective methods that read the shared state, so their
                // values depend on all previous iterations.
                val firstIndex = try {
                    var method = cache[868111226]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(713 - Color.green(0),
                            ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 19,
                            ((KeyEvent.getMaxKeyCode() shr 16) + 17964).toChar()) as Class<*>
                        val nameHolder = arrayOfNulls<Any>(1)
                        decodeBytes(0, 1, 0, nameHolder)
                        method = type.getMethod(nameHolder[0] as String, Any::class.java)
                        cache[868111226] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val secondIndex = try {
                    var method = cache[-1543929734]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(ExpandableListView.getPackedPositionType(0L) + 1106,
                            SystemClock.currentThreadTimeMillis().compareTo(-1L) + 19,
                            Color.argb(0, 0, 0, 0).toChar()) as Class<*>
                        val nameHolder = arrayOfNulls<Any>(1)
                        decodeBytes(0, 3, 0, nameHolder)
                        method = type.getMethod(nameHolder[0] as String, Any::class.java)
                        cache[-1543929734] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Multiplies the key character chosen by index % 4; for example, at index 5 it
                // uses keyChars[1].
                val keyProduct = keyChars[state.index % 4].code * 32718
                val seedChar = seedChars[firstIndex]
                // Updates state from the key product and seed character; state.current, read
                // below, is expected to reflect this call.
                try {
                    var method = cache[-706639657]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(PointF.length(0.0f, 0.0f).compareTo(0.0f) + 1166,
                            SystemClock.currentThreadTimeMillis().compareTo(-1L) + 17,
                            View.getDefaultSize(0, 0).toChar()) as Class<*>
                        val nameHolder = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0, 0, nameHolder)
                        method = type.getMethod(nameHolder[0] as String, Any::class.java,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        cache[-706639657] = method
                    }
                    (method as Method).invoke(null, state, keyProduct, seedChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val mixedProduct = keyChars[secondIndex].code * 32718
                val mixedChar = seedChars[firstIndex]
                val replacement = try {
                    var method = cache[882554922]
                    if (method == null) {
                        val type = ReflectionCache.loadClass((ViewConfiguration.getTouchSlop() shr 8) + 287,
                            26 - Drawable.resolveOpacity(0, 0),
                            (37479 - View.MeasureSpec.getSize(0)).toChar()) as Class<*>
                        val nameHolder = arrayOfNulls<Any>(1)
                        decodeBytes(0, 7, 0, nameHolder)
                        method = type.getMethod(nameHolder[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        cache[882554922] = method
                    }
                    (method as Method).invoke(null, mixedProduct, mixedChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writing back into seedChars and keyChars makes each output character depend on
                // every earlier one, so the characters must be decoded in order.
                seedChars[secondIndex] = replacement
                val current = state.current
                keyChars[secondIndex] = current
                val position = state.index
                // Each output char is state.current XOR the cipher char XOR one combined constant
                // built from the three keys; only the low 16 bits survive the final toChar.
                result[position] = ((current.code xor cipher[position].code).toLong() xor (longKey xor KEY_MASK) xor
                        (intKey.toLong() xor KEY_MASK).toInt().toLong() xor
                        (charMask.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                // Unlike decodeChars, the index is advanced directly here, so the loop always runs
                // exactly resultLength times.
                state.index = position + 1
            }
            output[0] = String(result)
        }

        // Decodes a byte string from the cipher table into output[0]
        @JvmStatic
        private fun decodeBytes(lengthSeed: Short, valueSeed: Short, indexSeed: Byte, output: Array<Any?>) {
            // The output length is 1 - 2 * lengthSeed; a lengthSeed of 0 gives one byte, so the
            // loop never runs and the table is never indexed.
            val length = 1 - lengthSeed * 2
            var value = valueSeed + 65
            val table = cipherTable
            var tableIndex = indexSeed * 2 + 4
            val bytes = ByteArray(length)
            var step = length
            var written = 0
            var done = false
            // With a table present, the first byte is valueSeed + 65 itself, and the first step is
            // read from tableIndex.
            if (table != null) {
                bytes[written++] = value.toByte()
                if (written == length) {
                    done = true
                } else {
                    step = table[tableIndex].toInt()
                }
            }
            while (!done) {
                // Each later byte is the previous value minus the current table step, and each
                // step comes from the next table entry.
                tableIndex++
                value += -step
                bytes[written++] = value.toByte()
                if (written == length) {
                    done = true
                } else {
                    step = table!![tableIndex].toInt()
                }
            }
            // Each byte becomes the char with the same low eight bits
            output[0] = String(bytes, Charsets.ISO_8859_1)
        }

    }

}
