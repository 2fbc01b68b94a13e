/*
 * Starts an SSO browser activity and sends a pass-creation request, then turns the HTTP result
 * into listener callbacks. createPass connects the shared ApiClient with the first element of
 * cachedPair, builds four header pairs, wraps them in a b_2 endpoint and sends it asynchronously.
 * The callback goes to onResponse, which passes non-null responses on to handleResponse. Header
 * names, header values and the key handed to d_2.b_2 come from decodeString and decodeChars; these
 * read companion tables that the init block fills, and call helper methods found by reflection and
 * cached in ReflectionCache. Most members update the shared static counter pairs, and several
 * branches throw depending on whether a counter sum is odd or even.
 */
package app.pass

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.decoder.state.CharDecodeState
import com.decoder.state.StringDecodeState
import com.google.gson.GsonBuilder
import com.selbevia.origo.api.f_2
import com.selbevia.origo.api.internal.OrigoSSOErrorCode
import com.selbevia.origo.api.sds.internal.d_2
import com.selbevia.origo.network.apiendpoint.b_2
import com.selbevia.origo.sso.browser.a_2
import com.selbevia.origo.sso.listener.CreatePassRequestListener
import com.selbevia.origo.sso.response.CreatePassErrorResponse
import com.selbevia.origo.sso.response.CreatePassResponse
import com.selbevia.origo.sso.response.SSOPassResponse
import java.lang.reflect.Method
import app.network.ApiClient
import okhttp3.Response
import reflection.ReflectionCache

/**
 * Keeps only the Context, which is used to start the activity; every other field lives in the
 * companion, so all instances share it.
 */
class PassCreator(private val context: Context) {

    fun launchSso() {
        // FLAG_ACTIVITY_NEW_TASK is needed because Android requires it when an activity is started
        // from a Context that is not an Activity.
        val i = Intent(context, a_2::class.java)
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(i)
        // Worked example: with guardState at 1, guardCounter becomes (1 + 67) % 128 = 68.
        guardCounter = (guardState + 67) % 128
    }

    fun createPass(listener: CreatePassRequestListener) {
        // Connects before the request is sent; cachedPair.first is always 8, set in the init
        // block.
        ApiClient.getInstance().connect(cachedPair.first)
        // Headers are built on the calling thread, so the reflective decoders run before anything
        // is sent.
        val headers = buildHeaders()
        val endpoint = b_2(headers)
        ApiClient.getInstance().sendAsync(endpoint) { code, resp ->
            onResponse(this, listener, code, resp)
        }
        // The request has already been dispatched when this check runs, so a throw here does not
        // stop it. With guardCounter at 68, exit is 143, which is odd, so nothing is thrown; at 69
        // it would be 144, which is even, and the method throws.
        val exit = guardCounter + 75
        guardState = exit % 128
        if (exit % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
    }

    companion object {
        /**
         * Filled by initTable; decodeLiteral reads it, and decodeString reads index 3 when it
         * builds reflective method names.
         */
        private var encTable: ByteArray? = null

        private var tableSeed = 0

        // Counters that steer the guard branches of the decoders
        private var decodeGuardCounter = 0

        /**
         * Set to 1 in the init block; decodeChars checks the parity of this value plus fixed
         * offsets.
         */
        private var decodeGuardState = 0

        // Counters that steer the guard branches of the other members
        private var guardCounter = 0

        /**
         * Set to 1 in the init block, the starting point for the first counter update in
         * launchSso, createPass or onResponse.
         */
        private var guardState = 0

        /**
         * keyA is combined with the offsets into the tables in decodeString, and is passed to the
         * length helper.
         */
        private var keyA = 0

        /**
         * keyB goes with lengthKey to the length helper, and is mixed into lengths taken from the
         * tables.
         */
        private var keyB = 0

        /**
         * keyC is passed to the helper that produces the first character in decodeString.
         */
        private var keyC = 0

        /**
         * Byte table that decodeString reads backwards; initKeys sets it to a zero-length array.
         */
        private var encBytes: ByteArray? = null

        /**
         * Short table that decodeString uses on the branches taken when encBytes is null.
         */
        private var encShorts: ShortArray? = null

        /**
         * XORed with a fixed constant, then XORed into each value that decodeChars gets from its
         * first helper.
         */
        private var keyLong = 0L

        /**
         * This counter pair is touched only by the cachedPair getter.
         */
        private var getterCounter = 0

        private var getterState = 1

        /**
         * Each read moves the getter counters but never throws. With getterState at 1,
         * getterCounter becomes 70 and getterState becomes (70 + 71) % 128 = 13.
         */
        val cachedPair: Pair<Int, String>
            get() {
                getterCounter = (getterState + 69) % 128
                val pair = field
                getterState = (getterCounter + 71) % 128
                return pair
            }

        // Populates the decoding tables and decodes the endpoint pair
        init {
            initTable()
            decodeGuardCounter = 0
            decodeGuardState = 1
            guardCounter = 0
            guardState = 1
            initKeys()
            // The results of these platform calls are thrown away.
            Color.blue(0)
            MotionEvent.axisFromString("")
            View.resolveSizeAndState(0, 0, 0)
            TextUtils.lastIndexOf("", '0')
            Process.getThreadPriority(0)
            ViewConfiguration.getJumpTapTimeout()
            // getEdgeSlop returns a pixel count, so shifting it right by 16 gives 0 for any value
            // below 65536, and the key is then 47351.
            cachedPair = 8 to decodeChars("", 47351 - (ViewConfiguration.getEdgeSlop() shr 16))
            guardState = (guardCounter + 101) % 128
        }

        /**
         * The guard runs before anything else. With guardState at 13, entry is 50, which is even,
         * so the call goes on; an odd sum throws NullPointerException and the listener is never
         * called. A null response is reported as UNKNOWN_ERROR, and any non-null one goes to
         * handleResponse.
         */
        @JvmStatic
        private fun onResponse(
            self: PassCreator, listener: CreatePassRequestListener, code: Int, resp: Response?
        ) {
            val entry = guardState + 37
            guardCounter = entry % 128
            if (entry % 2 != 0) {
                throw NullPointerException()
            }
            if (resp != null) {
                handleResponse(code, resp, listener)
                return
            }
            // guardCounter is updated only on this null-response path, because the non-null path
            // returns first.
            listener.onCreatePassFailed(CreatePassResponse(OrigoSSOErrorCode.UNKNOWN_ERROR))
            guardCounter = (guardState + 103) % 128
        }

        @JvmStatic
        private fun initKeys() {
            // Setting encBytes to a zero-length array, rather than null, means decodeString takes
            // its byte-table branches, and those branches loop over no elements.
            keyB = 773219563
            keyA = -1532943306
            encBytes = ByteArray(0)
            keyC = -1965050262
            keyLong = -3071456055923718524L
        }

        @JvmStatic
        private fun initTable() {
            // tableSeed is not read anywhere in this class.
            encTable = ByteArray(0)
            tableSeed = 245
        }

        /**
         * Maps the status code to a callback. 201 sends issuanceToken.token to
         * onCreatePassSuccess. 401 clears the session and reports UNAUTHORIZED, and 500 reports
         * INTERNAL_SERVER_ERROR. Any other code parses the body as CreatePassErrorResponse and
         * maps the code together with its subStatusCode. A null body throws at the !! operator,
         * and body.string() consumes the OkHttp body, so it can be read only once.
         */
        @JvmStatic
        private fun handleResponse(code: Int, resp: Response, listener: CreatePassRequestListener) {
            val cs = if (code != 201) {
                if (code != 401) {
                    if (code != 500) {
                        // A new Gson is built on every call, and fromJson returns null for an
                        // empty body, which the safe calls below allow for.
                        val gson = GsonBuilder().e().create()
                        val raw = gson.fromJson(resp.body!!.string(), CreatePassErrorResponse::class.java)
                        // Example: a 404 whose body has no subStatusCode is mapped with a(404,
                        // "").
                        OrigoSSOErrorCode.Companion.a(code, raw?.responseHeader?.subStatusCode ?: "")
                    } else OrigoSSOErrorCode.INTERNAL_SERVER_ERROR
                } else {
                    // The session is cleared before the failure callback runs.
                    clearSession()
                    OrigoSSOErrorCode.UNAUTHORIZED
                }
            } else {
                val token = GsonBuilder().e().create().let { gs ->
                    gs.fromJson(resp.body!!.string(), SSOPassResponse::class.java).issuanceToken.token
                }
                listener.onCreatePassSuccess(token)
                return
            }
            listener.onCreatePassFailed(CreatePassResponse(cs))
        }

        /**
         * Public, and also called from handleResponse on a 401. With Color.blue(0) equal to 0 and
         * the usual small platform values, the arguments come to 1530277283, 54, 1967701885 and
         * -62, which are the same as in decodeSecret; the last argument is -10 when getCapsMode
         * returns 0.
         */
        @JvmStatic
        fun clearSession() {
            guardState = (guardCounter + 115) % 128
            val key = decodeString(
                ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 1530277282,
                (CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0) + 54).toShort(),
                Color.blue(0) + 1967701885,
                (ViewConfiguration.getMinimumFlingVelocity() shr 16) - 62,
                (TextUtils.getCapsMode("", 0, 0) - 10).toByte()
            )
            // Hands the decoded key to d_2.b_2.m.
            d_2.b_2.m(key)
            guardCounter = (guardState + 49) % 128
        }

        @JvmStatic
        private fun buildHeaders(): List<Pair<String, String>> {
            // Each argument adds a platform call to a fixed number; the shifted timeouts and sizes
            // are 0 for ordinary values, and Color.alpha(0) is 0.
            val firstName = decodeString(
                1530277253 - (Process.myTid() shr 22),
                (-83 - Color.alpha(0)).toShort(),
                1967701792 - (ViewConfiguration.getScrollBarSize() shr 8),
                -63 - ExpandableListView.getPackedPositionChild(0L),
                (120 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toByte()
            )
            // The first header's value is a decoded prefix followed by this result. If the result
            // is null, StringBuilder.append writes the text "null" in its place.
            val secret = decodeSecret()
            // The 23 is only an initial capacity; the builder grows if the value is longer.
            val builder = StringBuilder(23)
            val prefix = decodeChars("", 14406 - TextUtils.lastIndexOf("", '0', 0, 0))
            val first = firstName to builder.append(prefix).append(secret).toString()

            val secondName = decodeString(
                TextUtils.indexOf("", '0', 0, 0) + 1530277277,
                (14 - ViewConfiguration.getScrollFriction().compareTo(0.0f)).toShort(),
                1967701806 - SystemClock.currentThreadTimeMillis().compareTo(-1L),
                ((Process.getThreadPriority(0) + 20) shr 6) - 62,
                (AudioTrack.getMinVolume().compareTo(0.0f) - 40).toByte()
            )
            val second = secondName to decodeString(
                TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f) + 1530277237,
                (24 - AudioTrack.getMaxVolume().compareTo(0.0f)).toShort(),
                1967701816 - TextUtils.indexOf("", '0', 0),
                -62 - PointF.length(0.0f, 0.0f).compareTo(0.0f),
                (18 - View.MeasureSpec.getMode(0)).toByte()
            )

            // The third header takes its value from f_2.o().j() at call time, not from a decoded
            // constant.
            val third = decodeChars("", TextUtils.getOffsetAfter("", 0) + 48371) to f_2.o().j()

            val fourthName = decodeChars("", 49663 - TextUtils.getOffsetAfter("", 0))
            val fourth = fourthName to decodeString(
                View.MeasureSpec.makeMeasureSpec(0, 0) + 1530277285,
                (-16777176 - Color.rgb(0, 0, 0)).toShort(),
                1967701823 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0),
                TextUtils.indexOf("", '0', 0) - 61,
                (Color.argb(0, 0, 0, 0) + 5).toByte()
            )

            // The pairs stay in this order: first, second, third, fourth.
            val headers = listOf(first, second, third, fourth)
            guardState = (guardCounter + 111) % 128
            return headers
        }

        @JvmStatic
        fun decodeSecret(): String? {
            // With guardState at 13, guardCounter becomes 62.
            guardCounter = (guardState + 49) % 128
            val key = decodeString(
                1530277283 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                (54 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0)).toShort(),
                Color.green(0) + 1967701885,
                -62 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
                (SystemClock.uptimeMillis().compareTo(0L) - 11).toByte()
            )
            // The result may be null, and the declared return type allows for that.
            val hv = d_2.b_2.e(key)
            // Example: with guardState at 13, exit is 102, which is even, so the value is
            // returned; an odd sum throws NullPointerException after d_2.b_2.e has already run.
            val exit = guardState + 89
            guardCounter = exit % 128
            if (exit % 2 != 0) {
                throw NullPointerException()
            }
            return hv
        }

        // Decodes a string char by char through reflectively resolved helpers
        @JvmStatic
        private fun decodeChars(primary: String, key: Int): String {
            // With decodeGuardState at 1, as the init block sets it, entry is 18, which is even,
            // so decoding goes ahead; an odd sum throws before any work is done.
            val entry = decodeGuardState + 17
            decodeGuardCounter = entry % 128
            if (entry % 2 != 0) {
                throw ArithmeticException("/ by zero")
            }
            // The decode runs in two passes. The first pass turns each input char into a Long
            // through the helpers; the second keeps the low 16 bits of each Long as the output
            // char.
            val chars = primary.toCharArray()
            decodeGuardCounter = (decodeGuardState + 87) % 128
            val fs = CharDecodeState()
            fs.key = key
            val len = chars.size
            val lc = LongArray(len)
            fs.index = 0
            // The loop body never increments fs.index itself, so it relies on the second helper
            // call to move the index forward; without that the loop would not end.
            while (fs.index < chars.size) {
                val index = fs.index
                val cache = ReflectionCache.cache
                val value = try {
                    // Each helper Method is cached under a fixed integer id. The class and method
                    // lookup runs only on the first use of that id, so the differing loadClass
                    // arguments at the other call sites do not matter once the entry is cached.
                    var method = cache[-1118805687]
                    if (method == null) {
                        val klass = ReflectionCache.loadClass(
                            AndroidCharacter.getMirror('0').code + 1228,
                            SystemClock.currentThreadTimeMillis().compareTo(-1L) + 16,
                            (52867 - ImageFormat.getBitsPerPixel(0)).toChar()
                        ) as Class<*>
                        method = klass.getMethod("", Int::class.java, Any::class.java, Any::class.java)
                        cache[-1118805687] = method
                    }
                    (method as Method).invoke(null, chars[index].code, fs, fs) as Long
                } catch (e: Throwable) {
                    // Reflective calls wrap their exceptions in InvocationTargetException, so the
                    // cause is rethrown to surface the helper's own exception.
                    throw e.cause ?: e
                }
                // Both XORs are applied on each step; keyLong is combined with a fixed constant
                // before being XORed into the helper's result.
                lc[index] = value xor (keyLong xor -0x6697adc4bf80197cL)
                try {
                    var method = cache[-1001046297]
                    if (method == null) {
                        val klass = ReflectionCache.loadClass(
                            653 - SystemClock.currentThreadTimeMillis().compareTo(-1L),
                            16 - Process.getGidForName(""),
                            ((Process.myPid() shr 22) + 17075).toChar()
                        ) as Class<*>
                        method = klass.getMethod(decodeLiteral(0, 0, 0), Any::class.java, Any::class.java)
                        cache[-1001046297] = method
                    }
                    (method as Method).invoke(null, fs, fs)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val out = CharArray(len)
            fs.index = 0
            while (fs.index < chars.size) {
                val index = fs.index
                // decodeGuardState does not change inside this loop, so every pass takes the same
                // branch. If the sum is odd, the first pass writes one char and then throws
                // ArithmeticException.
                val step = decodeGuardState + 111
                decodeGuardCounter = step % 128
                if (step % 2 != 0) {
                    out[index] = lc[index].toInt().toChar()
                    try {
                        val cache = ReflectionCache.cache
                        var method = cache[-1001046297]
                        if (method == null) {
                            val klass = ReflectionCache.loadClass(
                                -16776564 - Color.rgb(0, 0, 0),
                                18 - AudioTrack.getMaxVolume().compareTo(0.0f),
                                (17075 - TextUtils.indexOf("", "")).toChar()
                            ) as Class<*>
                            method = klass.getMethod(decodeLiteral(0, 0, 0), Any::class.java, Any::class.java)
                            cache[-1001046297] = method
                        }
                        (method as Method).invoke(null, fs, fs)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    throw ArithmeticException("/ by zero")
                }
                // The Long is cut to an Int and then to a Char, which keeps its low 16 bits.
                out[index] = lc[index].toInt().toChar()
                try {
                    val cache = ReflectionCache.cache
                    var method = cache[-1001046297]
                    if (method == null) {
                        val klass = ReflectionCache.loadClass(
                            (ViewConfiguration.getFadingEdgeLength() shr 16) + 652,
                            18 - AudioTrack.getMaxVolume().compareTo(0.0f),
                            (17075 - TextUtils.getCapsMode("", 0, 0)).toChar()
                        ) as Class<*>
                        method = klass.getMethod(decodeLiteral(0, 0, 0), Any::class.java, Any::class.java)
                        cache[-1001046297] = method
                    }
                    (method as Method).invoke(null, fs, fs)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            val result = String(out)
            // Example: with decodeGuardState at 1 and a non-empty input, decodeGuardCounter is 112
            // here, so exit is 167, which is odd. The string is returned and decodeGuardState
            // becomes 39.
            val exit = decodeGuardCounter + 55
            decodeGuardState = exit % 128
            if (exit % 2 == 0) {
                throw NullPointerException()
            }
            return result
        }

        // Decodes a string from the key tables, using reflectively resolved helpers
        @JvmStatic
        private fun decodeString(seed: Int, shift: Short, offset: Int, lengthKey: Int, mask: Byte): String {
            // dzs carries position, count, current and previous between the helper call and the
            // table loop. sb collects the output chars.
            val dzs = StringDecodeState()
            val sb = StringBuilder()
            // The first helper turns lengthKey and keyB into a length; a result of -1 means the
            // length is read from the tables instead.
            var length = try {
                val cache = ReflectionCache.cache
                var method = cache[-1118461677]
                if (method == null) {
                    val klass = ReflectionCache.loadClass(
                        View.combineMeasuredStates(0, 0) + 1166,
                        Process.getGidForName("") + 19,
                        (TextUtils.indexOf("", '0', 0) + 1).toChar()
                    ) as Class<*>
                    method = klass.getMethod(
                        decodeLiteral(0, 0, (-encTable!![3]).toByte().toShort()),
                        Int::class.java,
                        Int::class.java
                    )
                    cache[-1118461677] = method
                }
                (method as Method).invoke(null, lengthKey, keyB) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // fromBytes is 1 only when the helper returned -1, and it later adds one to the start
            // position.
            val fromBytes = if (length == -1) 1 else 0
            if (fromBytes != 0) {
                var bytes = encBytes
                if (bytes != null) {
                    decodeGuardCounter = (decodeGuardState + 85) % 128
                    val transformed = ByteArray(bytes.size)
                    for (index in bytes.indices) {
                        val value = try {
                            val cache = ReflectionCache.cache
                            var method = cache[-297201932]
                            if (method == null) {
                                val klass = ReflectionCache.loadClass(
                                    1046 - (ViewConfiguration.getTouchSlop() shr 8),
                                    20 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                    (1684 - TypedValue.complexToFloat(0).compareTo(0.0f)).toChar()
                                ) as Class<*>
                                method = klass.getMethod(decodeLiteral(0, 0, 0x23), Int::class.java)
                                cache[-297201932] = method
                            }
                            (method as Method).invoke(null, bytes[index].toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        transformed[index] = value
                    }
                    bytes = transformed
                }
                // Which branch runs depends on the parity of decodeGuardCounter + 29. Both
                // branches index encBytes through a helper applied to offset and keyA; without
                // encBytes, the length comes from encShorts.
                length = if (bytes != null) {
                    val step = decodeGuardCounter + 29
                    decodeGuardState = step % 128
                    val value: Int
                    if (step % 2 == 0) {
                        val table = encBytes
                        val index = try {
                            val cache = ReflectionCache.cache
                            var method = cache[-1118461677]
                            if (method == null) {
                                val klass = ReflectionCache.loadClass(
                                    1165 - TextUtils.indexOf("", '0', 0, 0),
                                    18 - ExpandableListView.getPackedPositionGroup(0L),
                                    TextUtils.getTrimmedLength("").toChar()
                                ) as Class<*>
                                method = klass.getMethod(
                                    decodeLiteral(0, 0, (-encTable!![3]).toByte().toShort()),
                                    Int::class.java,
                                    Int::class.java
                                )
                                cache[-1118461677] = method
                            }
                            (method as Method).invoke(null, offset, keyA) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        value = (table!![index] + -9083864759503788842L).toInt().toByte() %
                            (keyB % -9083864759503788842L).toInt()
                    } else {
                        val table = encBytes
                        val index = try {
                            val cache = ReflectionCache.cache
                            var method = cache[-1118461677]
                            if (method == null) {
                                val klass = ReflectionCache.loadClass(
                                    View.resolveSizeAndState(0, 0, 0) + 1166,
                                    17 - MotionEvent.axisFromString(""),
                                    (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                                ) as Class<*>
                                method = klass.getMethod(
                                    decodeLiteral(0, 0, (-encTable!![3]).toByte().toShort()),
                                    Int::class.java,
                                    Int::class.java
                                )
                                cache[-1118461677] = method
                            }
                            (method as Method).invoke(null, offset, keyA) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        value = (table!![index].toLong() xor -0x7e105eded1e99b2aL).toInt().toByte() +
                            (keyB.toLong() xor -0x7e105eded1e99b2aL).toInt()
                    }
                    value.toByte().toInt()
                } else {
                    ((encShorts!![offset + (keyA.toLong() xor -0x7e105eded1e99b2aL).toInt()].toLong()
                        xor -0x7e105eded1e99b2aL).toInt().toShort() +
                        (keyB.toLong() xor -0x7e105eded1e99b2aL).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less skips decoding, so the builder stays empty.
            if (length > 0) {
                // The table is read from its end backwards, so the start position is the offset
                // plus the length minus two, shifted by the XORed keyA.
                val start = offset + length - 2 + (keyA.toLong() xor -0x7e105eded1e99b2aL).toInt()
                val adjust: Int
                if ((fromBytes xor 1) != 1) {
                    decodeGuardState = (decodeGuardCounter + 31) % 128
                    adjust = 1
                } else {
                    adjust = 0
                }
                dzs.position = start + adjust
                // The helper is given dzs, seed, keyC and sb. It is expected to set dzs.current to
                // the first char and to return a StringBuilder, which the cast below requires.
                val target = try {
                    val cache = ReflectionCache.cache
                    var method = cache[-26226656]
                    if (method == null) {
                        val klass = ReflectionCache.loadClass(
                            949 - Process.getElapsedCpuTime().compareTo(0L),
                            19 - (KeyEvent.getMaxKeyCode() shr 16),
                            (9442 - Color.blue(0)).toChar()
                        ) as Class<*>
                        method = klass.getMethod(
                            decodeLiteral(0, 0, 0x27),
                            Any::class.java,
                            Int::class.java,
                            Int::class.java,
                            Any::class.java
                        )
                        cache[-26226656] = method
                    }
                    (method as Method).invoke(null, dzs, seed, keyC, sb)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (target as StringBuilder).append(dzs.current)
                dzs.previous = dzs.current
                var tableBytes = encBytes
                if (tableBytes != null) {
                    val size = tableBytes.size
                    val transformed = ByteArray(size)
                    var index = 0
                    while (index < size) {
                        val next = (decodeGuardCounter + 1) % 128
                        decodeGuardState = next
                        transformed[index] = (tableBytes[index].toLong() xor -0x7e105eded1e99b2aL).toInt().toByte()
                        index++
                        decodeGuardCounter = (next + 115) % 128
                    }
                    tableBytes = transformed
                }
                // useBytes is 1 when the byte table is not null, which is the case after initKeys,
                // so the byte branch runs.
                val useBytes = (if (tableBytes != null) 0 else 1) xor 1
                dzs.count = 1
                // Each later char is the previous char plus ((tableValue + shift) xor mask).
                // Example: previous 100, value 3, shift 2 and mask 0 give 105. The position counts
                // down on each step.
                while (dzs.count < length) {
                    if (useBytes != 0) {
                        decodeGuardState = (decodeGuardCounter + 117) % 128
                        val value = (encBytes!![dzs.position--].toLong() xor -0x7e105eded1e99b2aL).toInt().toByte()
                        dzs.current = (dzs.previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (encShorts!![dzs.position--].toLong() xor -0x7e105eded1e99b2aL).toInt().toShort()
                        dzs.current = (dzs.previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    sb.append(dzs.current)
                    dzs.previous = dzs.current
                    dzs.count++
                }
            }
            // The result has length chars, or is empty when the length was not positive.
            return sb.toString()
        }

        // Builds a short name from the byte table, used for reflective lookups
        @JvmStatic
        private fun decodeLiteral(count: Int, offset: Byte, seed: Short): String {
            // Writes a first byte from seed, then adds the negated table bytes one after another.
            // count * 4 further bytes follow, so with count 0, as at every call here, the result
            // is a single char that comes from seed alone.
            val table = encTable
            val last = count * 4
            var tableIndex = offset * 2 + 4
            var value = seed + 77
            val buffer = ByteArray(last + 1)
            var index = 0
            if (table == null) {
                // With no table, the first value is negated and offset by last, and reading starts
                // one byte further on.
                value = -value + last
                tableIndex++
            }
            buffer[index] = value.toByte()
            while (index != last) {
                index++
                value = -table!![tableIndex] + value
                tableIndex++
                buffer[index] = value.toByte()
            }
            // Each byte becomes one char with a zero high byte
            return String(CharArray(buffer.size) { (buffer[it].toInt() and 0xff).toChar() })
        }
    }
}
