/*
 * Sends a serialized payload to an endpoint and turns the HTTP outcome into an
 * OrigoInternalIPApiErrorCodes value for a callback. sendRequest builds the request with a JSON
 * body and two fixed headers, then hands it to ApiClient asynchronously. handleResponse first
 * checks the server time in one response header against the local clock. If the difference is too
 * large, it records a flag and a tag and reports an invalid date/time; otherwise it maps the
 * status code and body to an error code. Every header name, header value and preference key is
 * produced at runtime by the private decoders at the end of the object, which write their result
 * into a one-element array.
 */
package origo.sds.request

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import app.error.model.ErrorResponse2
import app.error.model.SdsPayload
import app.network.ApiClient
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.selbevia.origo.api.MobileKeysFacade
import com.selbevia.origo.api.sds.internal.EncryptedPrefsStore
import com.selbevia.origo.service.OrigoInternalIPApiErrorCodes
import com.selbevia.origo.service.TimeFormatter
import com.selbevia.origo.network.apiendpoint.ApiEndpointRequest
import com.strings.cipher.CharCipher
import com.strings.cipher.DecodeState
import okhttp3.Response
import reflection.ReflectionLoader
import java.lang.reflect.Method
import java.util.ArrayList

internal object ApiCallSender {
    /**
     * Receives the outcome of one request; the single-argument overload forwards an empty
     * transaction id, so implementers only need to handle the two-argument form.
     */
    interface ResultCallback {
        fun onResult(apiErrorCodes: OrigoInternalIPApiErrorCodes, transactionId: String)

        fun onResult(apiErrorCodes: OrigoInternalIPApiErrorCodes) {
            onResult(apiErrorCodes, "")
        }
    }

    /**
     * Ten minutes, 600,000 ms. It is only the default tolerance, used when no tolerance is stored
     * in EncryptedPrefsStore.
     */
    private const val MAX_ALLOWED_TIMEDIFFERENCE_IN_MILLI_SECONDS = 10 * 60 * 1000

    // Keys used by the string decoders
    private val longKey = -5469490509364824557L
    private val charKey = 289676182219760958L
    /**
     * Step bytes read by decodeName after its first byte; decodeName takes a separate branch when
     * this is null.
     */
    private val nameData: ByteArray? = byteArrayOf()

    /**
     * The callback is invoked from inside ApiClient's completion lambda, so it runs on whatever
     * thread ApiClient delivers results on, not necessarily the caller's.
     */
    fun sendRequest(
        endPoint: String, sdsPayload: SdsPayload, callback: ResultCallback
    ) {
        val request = ApiEndpointRequest(endPoint, toJson(sdsPayload), buildHeaders())
        ApiClient.getInstance().sendAsync(request) { statusCode, response, errorMsg ->
            handleResponse(callback, statusCode, response, errorMsg)
        }
    }

    /**
     * The callback is called exactly once on each path: with the date/time error and an early
     * return, with a mapped code when a response exists, or with a code and errorMsg when it does
     * not.
     */
    private fun handleResponse(
        callback: ResultCallback, apiResponseCode: Int, response: Response?, errorMsg: String?
    ) {
        if (response != null) {
            // Headers are matched case-insensitively against a runtime-decoded name, so the time
            // check runs for each header with that name, not just the first.
            for (pair in response.headers) {
                val headerName = arrayOfNulls<Any>(1)
                decodeCharString("", Color.green(0), headerName)
                if (pair.first.equals(
                        (headerName[0] as String).intern(), ignoreCase = true
                    )
                ) {
                    val headerValue = TimeFormatter.stripWrapper(pair.second)
                    val timeFormat = arrayOfNulls<Any>(1)
                    decodeCharString("", TextUtils.indexOf("", ""), timeFormat)
                    val httpDateTime = TimeFormatter.parseTime(
                        headerValue, (timeFormat[0] as String).intern()
                    )
                    val nowDateTime = TimeFormatter.currentTimeMillis()
                    val accuracyKey = arrayOfNulls<Any>(1)
                    decodeCharString("", ViewConfiguration.getMaximumFlingVelocity() shr 16, accuracyKey)
                    // The allowed skew is read from encrypted prefs, with the ten-minute constant
                    // as the fallback. Example: header time 1,000,000, tolerance 600,000, local
                    // time 1,700,000; then 1,700,000 > 1,600,000, so the response is rejected.
                    val accuracyMillis = EncryptedPrefsStore.PrefsAccessor.getLong((accuracyKey[0] as String).intern(), MAX_ALLOWED_TIMEDIFFERENCE_IN_MILLI_SECONDS.toLong())
                    // The check is symmetric: the local clock may be up to the tolerance ahead of
                    // or behind the header time, and the boundary itself is accepted.
                    if (nowDateTime > httpDateTime + accuracyMillis || httpDateTime - accuracyMillis > nowDateTime) {
                        val flagKey = arrayOfNulls<Any>(1)
                        decodeLongString("", 14886 - TextUtils.indexOf("", '0', 0, 0), flagKey)
                        // A stored boolean flag is set to true on skew and reset to false at the
                        // end of this block when the time is accepted. The two keys come from
                        // decodeLongString with different key arguments.
                        EncryptedPrefsStore.PrefsAccessor.putBoolean((flagKey[0] as String).intern(), true)
                        val facade = MobileKeysFacade.getInstance()
                        val builder = StringBuilder(64)
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val dateLabel = arrayOfNulls<Any>(1)
                        decodeCharString(
                            "",
                            1 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                            dateLabel
                        )
                        builder.append((dateLabel[0] as String).intern()).append(httpDateTime)
                        val nowLabel = arrayOfNulls<Any>(1)
                        decodeCharString("", ViewConfiguration.getTouchSlop() shr 8, nowLabel)
                        // The tag concatenates a decoded label, the parsed header time, a second
                        // decoded label and the local time, both times in milliseconds.
                        facade.trackTag(builder.append((nowLabel[0] as String).intern()).append(nowDateTime).toString())
                        callback.onResult(OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_INVALID_DATE_TIME)
                        return
                    }
                    val flagKey = arrayOfNulls<Any>(1)
                    decodeLongString("", Drawable.resolveOpacity(0, 0) + 14887, flagKey)
                    EncryptedPrefsStore.PrefsAccessor.putBoolean((flagKey[0] as String).intern(), false)
                }
            }
            val sMapCompiledApiCodeToFQ: OrigoInternalIPApiErrorCodes
            // A 202 with an empty body counts as success. A 202 with a body is parsed as
            // ErrorResponse2 and its code is mapped. Any other status is mapped directly with
            // fromCode.
            sMapCompiledApiCodeToFQ = if (apiResponseCode == 202 && response.body?.let { it.source().exhausted() } == true) {
                OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_NO_ERROR
            } else if (apiResponseCode == 202) {
                // Lenient Gson accepts JSON that strict parsing would reject, such as unquoted
                // names.
                val gson = GsonBuilder().setLenient().create()
                val errorResponse = gson.fromJson(response.body!!.string(), ErrorResponse2::class.java)
                OrigoInternalIPApiErrorCodes.fromCode(errorResponse.getCode())
            } else {
                OrigoInternalIPApiErrorCodes.fromCode(apiResponseCode)
            }
            callback.onResult(sMapCompiledApiCodeToFQ)
        } else {
            // This branch has no response object, so the status code and the client's error
            // message are all there is to report.
            val apiErrorCodes = OrigoInternalIPApiErrorCodes.fromCode(apiResponseCode)
            callback.onResult(apiErrorCodes, errorMsg!!)
        }
    }

    /**
     * Returns two name/value pairs in a fixed order. Each name and value is decoded at runtime,
     * with a key argument computed from platform values and a sign comparison.
     */
    private fun buildHeaders(): ArrayList<Pair<String, String>> {
        val headers = ArrayList<Pair<String, String>>()
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val firstName = arrayOfNulls<Any>(1)
        decodeLongString(
            "",
            (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 22122,
            firstName
        )
        val firstNameText = (firstName[0] as String).intern()
        val firstValue = arrayOfNulls<Any>(1)
        decodeLongString("", 35671 - (ViewConfiguration.getScrollDefaultDelay() shr 16), firstValue)
        val firstValueText = (firstValue[0] as String).intern()
        headers.add(
            Pair(
                firstNameText, firstValueText
            )
        )
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val secondName = arrayOfNulls<Any>(1)
        decodeCharString(
            "",
            (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) - 1,
            secondName
        )
        val secondNameText = (secondName[0] as String).intern()
        val maxVolume = AudioTrack.getMaxVolume()
        val secondValue = arrayOfNulls<Any>(1)
        decodeCharString(
            "",
            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1,
            secondValue
        )
        val secondValueText = (secondValue[0] as String).intern()
        headers.add(Pair(secondNameText, secondValueText))
        return headers
    }

    /**
     * toJsonTree followed by toString yields compact JSON with no pretty-printing.
     */
    private fun toJson(sdsPayload: SdsPayload): String {
        return Gson().toJsonTree(sdsPayload).toString()
    }

    // Decodes an obfuscated string with the long key; the result is stored in out[0]
    private fun decodeLongString(s: String, key: Int, out: Array<Any?>) {
        val chars = s.toCharArray()
        val state = DecodeState()
        state.key = key
        val length = chars.size
        val values = LongArray(length)
        state.index = 0
        while (state.index < chars.size) {
            val index = state.index
            // Each reflected Method is looked up once and stored in the shared cache under a fixed
            // integer id, so later calls skip class loading and name decoding.
            val cache = ReflectionLoader.methodCache
            val value = try {
                var method = cache[-1118805687]
                if (method == null) {
                    method = (ReflectionLoader.loadClass(
                        View.getDefaultSize(0, 0) + 1276,
                        65 - AndroidCharacter.getMirror('0').code,
                        (Color.green(0) + 52868).toChar()
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                    cache[-1118805687] = method
                }
                (method as Method).invoke(null, chars[index].code, state, state) as Long
            } catch (e: Throwable) {
                // Method.invoke wraps exceptions thrown by the target, so the cause is rethrown to
                // surface the real error; a failure with no cause is rethrown as is.
                throw e.cause ?: e
            }
            // Only the low 16 bits of each long survive, because the second pass converts it with
            // toInt().toChar().
            values[index] = value xor (longKey xor 0x9968523b407fe684UL.toLong())
            try {
                var method = cache[-1001046297]
                if (method == null) {
                    val quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val classId = 652 - (if (quartSecDegrees > 0.0) 1 else if (quartSecDegrees == 0.0) 0 else -1)
                    val classSize = View.MeasureSpec.makeMeasureSpec(0, 0) + 17
                    val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val cls = ReflectionLoader.loadClass(
                        classId, classSize,
                        ((if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 17075).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, name)
                    method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    cache[-1001046297] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        val decoded = CharArray(length)
        state.index = 0
        while (state.index < chars.size) {
            val index = state.index
            decoded[index] = values[index].toInt().toChar()
            try {
                val cache = ReflectionLoader.methodCache
                // This reuses the same cache id as the advance step in the first pass, so both
                // passes call one shared method instance.
                var method = cache[-1001046297]
                if (method == null) {
                    val cls = ReflectionLoader.loadClass(
                        652 - View.MeasureSpec.makeMeasureSpec(0, 0),
                        View.combineMeasuredStates(0, 0) + 17,
                        (TextUtils.getCapsMode("", 0, 0) + 17075).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, name)
                    method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    cache[-1001046297] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        out[0] = String(decoded)
    }

    // Decodes an obfuscated string with the char key; the result is stored in out[0]
    private fun decodeCharString(s: String, key: Int, out: Array<Any?>) {
        val chars = s.toCharArray()
        val cipher = CharCipher()
        val decoded = CharCipher.decode(charKey xor 0x38869b755d6c1ba6L, chars, key)
        cipher.index = 4
        while (cipher.index < decoded.size) {
            val index = cipher.index
            // The offset counts from the end of the prefix. Example: index 6 uses prefix char 2
            // and offset 2.
            cipher.offset = index - 4
            val offset = cipher.offset
            val mixed = (decoded[index].code xor decoded[index % 4].code).toLong()
            val cache = ReflectionLoader.methodCache
            val charValue = try {
                var method = cache[-1895170189]
                if (method == null) {
                    val classId = 1166 - Color.green(0)
                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val cls = ReflectionLoader.loadClass(
                        classId,
                        18 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
                        (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0 or 0xf, 0, name)
                    val longType = Long::class.javaPrimitiveType
                    method = cls.getMethod(name[0] as String, longType, longType, longType)
                    cache[-1895170189] = method
                }
                (method as Method).invoke(null, mixed, offset.toLong(), charKey) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            decoded[index] = charValue
            try {
                var method = cache[1149586404]
                if (method == null) {
                    val cls = ReflectionLoader.loadClass(
                        834 - TextUtils.lastIndexOf("", '0', 0),
                        18 - TextUtils.indexOf("", '0'),
                        (44773 - (KeyEvent.getMaxKeyCode() shr 16)).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0 or 0x11, 0, name)
                    method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    cache[1149586404] = method
                }
                (method as Method).invoke(null, cipher, cipher)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        out[0] = String(decoded, 4, decoded.size - 4)
    }

    // Builds a reflective method name from nameData; the result is stored in out[0]
    private fun decodeName(offset: Int, seed: Int, lengthSeed: Int, out: Array<Any?>) {
        val length = 1 - lengthSeed * 4
        var value = seed * 2 + 77
        val data = nameData
        var position = offset * 2 + 4
        val bytes = ByteArray(length)
        var step: Int
        var count: Int
        if (data == null) {
            step = length
            count = 0
        } else {
            count = 0
            bytes[count++] = value.toByte()
            if (count == length) {
                // Masking with 0xff maps each byte to an unsigned char code from 0 to 255 instead
                // of a negative value.
                out[0] = String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
                return
            }
            step = data[position].toInt()
        }
        // Each further byte is the previous value minus the step byte read at the current
        // position, and position advances once per byte.
        while (true) {
            value += -step
            position++
            bytes[count++] = value.toByte()
            if (count == length) {
                break
            }
            step = data!![position].toInt()
        }
        out[0] = String(CharArray(length) { (bytes[it].toInt() and 0xff).toChar() })
    }

}
