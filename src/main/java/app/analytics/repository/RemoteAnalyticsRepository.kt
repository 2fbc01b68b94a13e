/*
 * Builds a Flow that fetches a registration status through the data source, parses its message as
 * JSON and emits either a success result or an error result carrying a code name and a message
 * taken from the body. JSON keys come from decodeString, which rebuilds each character by calling
 * helper methods looked up through DexClassResolver, caching each Method in its methodCache under
 * a fixed integer key and reading method names from decodeName. Every counter, seed and table
 * lives in the companion object, so all instances share it, and nothing in this code synchronizes
 * its updates.
 */
package app.analytics.repository

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import app.crypto.Result
import com.decoder.state.DecodeState2
import com.selbevia.origo.analytics.data.remote.RemoteAnalyticsDataSource
import com.selbevia.origo.analytics.error.AnalyticsError
import com.selbevia.origo.analytics.error.MelErrorCode
import com.selbevia.origo.analytics.presentation.MelConfig
import data.AnalyticsRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import loader.DexClassResolver
import org.json.JSONObject
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Processes remote analytics requests.
 */
class RemoteAnalyticsRepository(config: MelConfig) {

    /**
     * Every registration request goes through this data source, built once per instance from the
     * supplied config.
     */
    private val repository: AnalyticsRepository = RemoteAnalyticsDataSource(config)

    /**
     * Observe the registration status flow.
     * @param requestId The identifier passed to the data source for the registration status request.
     * @return A Flow emitting Result objects of JSON data.
     */
    fun observeRegistration(requestId: String): Flow<Result<JSONObject>> {
        // The builder body runs only when the flow is collected, and it runs again for each
        // collector, so each collection triggers a fresh fetchRegistration call.
        val registrationFlow = flow<Result<JSONObject>> {
            try {
                val registrationResponse = repository.fetchRegistration(requestId)

                // Both checks are required because the success branch dereferences message with a
                // non-null assertion.
                if (registrationResponse.isSuccessful && registrationResponse.hasMessage()) {
                    // A malformed body makes the JSONObject constructor throw, which lands in the
                    // catch below and produces the generic failure result.
                    val jsonBody = JSONObject(registrationResponse.message!!)
                    emit(Result.Success(jsonBody))
                } else {
                    // Parse failures here are not handled locally; they fall through to the catch
                    // block below.
                    val jsonBody = JSONObject(registrationResponse.message ?: "")
                    // The message comes from a top-level string when the first decoded key exists,
                    // otherwise from a string inside a nested object; getString and getJSONObject
                    // throw on a missing key, and the catch then turns that into the generic
                    // error.
                    emit(
                        Result.ErrorResult<Int>(
                            AnalyticsError(
                                MelErrorCode.MEL_REGISTRATION_FAILED.name,
                                if (jsonBody.has(
                                        decodeString(
                                            "",
                                            (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                                            "",
                                            "",
                                            -1932838967 - Gravity.getAbsoluteGravity(0, 0),
                                        ).intern()
                                    )
                                ) {
                                    // The message text is parsed again rather than reusing
                                    // jsonBody, but it yields the same content.
                                    JSONObject(
                                        registrationResponse.message ?: ""
                                    ).getString(
                                        decodeString(
                                            "",
                                            (ViewConfiguration.getEdgeSlop() shr 16).toChar(),
                                            "",
                                            "",
                                            TextUtils.getCapsMode("", 0, 0) - 1932838967,
                                        ).intern()
                                    )
                                } else {
                                    JSONObject(
                                        registrationResponse.message ?: ""
                                    ).getJSONObject(
                                        decodeString(
                                            "",
                                            (SystemClock.elapsedRealtimeNanos().sign + 56606).toChar(),
                                            "",
                                            "",
                                            ImageFormat.getBitsPerPixel(0) + 1,
                                        ).intern()
                                    ).getString(
                                        decodeString(
                                            "",
                                            (14687 - Color.green(0)).toChar(),
                                            "",
                                            "",
                                            (ViewConfiguration.getScrollDefaultDelay() shr 16) - 1666320076,
                                        ).intern()
                                    )
                                }
                            )
                        )
                    )
                }

            } catch (e: Exception) {
                // Any exception from the fetch, from parsing or from key decoding ends up here, so
                // the collector always gets exactly one result rather than an error thrown from
                // the flow.
                emit(
                    Result.ErrorResult<Int>(
                        AnalyticsError(
                            MelErrorCode.MEL_REGISTRATION_FAILED.name, MelErrorCode.MEL_REGISTRATION_FAILED.message
                        )
                    )
                )
            }
        }
        val seed = obfuscationSeed
        val doubled = ((seed xor 0x7b) or (seed and 0x7b)) shl 1
        val negated = -((seed.inv() and 0x7b) or (seed and 0x7b.inv()))
        val total = ((doubled or negated) shl 1) - (negated xor doubled)
        obfuscationCounter = total % 128
        // Parity check on the counter; an odd value raises an ArithmeticException.
        if (total % 2 != 0) {
            @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
            val trap = 44 / 0
        }
        // The counter update and the check run when observeRegistration is called, not when the
        // returned flow is collected.
        return registrationFlow
    }

    /**
     * Holds state that is shared by every repository instance and by both decoding helpers.
     */
    companion object {
        /**
         * Stays in 0..127 because it is always assigned a value taken % 128.
         */
        private var obfuscationCounter: Int = 0
        private var obfuscationSeed: Int = 1
        /**
         * Both decode counters are reassigned modulo 128, so they stay in 0..127.
         */
        private var decodeCounterLow: Int = 0
        private var decodeCounterHigh: Int = 1
        private val nameTable: ByteArray = byteArrayOf()
        @Suppress("unused")
        private var nameTableTag: Int = 236
        /**
         * These three seeds are each folded through XOR_MASK and XORed into every output character
         * of decodeString.
         */
        private val xorSeedLong: Long = 7441233431192825791L
        private val xorSeedInt: Int = -405281843
        private val xorSeedChar: Char = '\ue3cd'
        private val XOR_MASK: Long = 0x8aa38227e7d7e3cdUL.toLong()

        /**
         * Decodes an obfuscated string, mixing each character through helper methods
         * that are resolved reflectively and cached by [DexClassResolver].
         */
        @JvmStatic
        private fun decodeString(key: String?, mask: Char, data: String?, seed: String?, offset: Int): String {
            // key, data and seed may be passed as null, but the non-null assertions that follow
            // throw a NullPointerException for any null argument.
            val seedChars = seed?.toCharArray()
            val dataChars = if (data != null) {
                val chars = data.toCharArray()
                decodeCounterLow = (decodeCounterHigh + 97) % 128
                chars
            } else {
                null
            }
            val keyChars = if (key != null) {
                decodeCounterHigh = (decodeCounterLow + 21) % 128
                key.toCharArray()
            } else {
                null
            }
            // The loop keeps its current position in state.index, and the reflective helpers
            // receive this object, so they share the position and the value that is read back from
            // it.
            val state = DecodeState2()
            val seedLength = seedChars!!.size
            val seedCopy = CharArray(seedLength)
            val keyLength = keyChars!!.size
            val keyCopy = CharArray(keyLength)
            // The copies are the working buffers that get rewritten as characters are produced, so
            // later characters depend on earlier ones.
            System.arraycopy(seedChars, 0, seedCopy, 0, seedLength)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyLength)
            // These writes require seed to have at least one character and key at least three;
            // shorter input throws ArrayIndexOutOfBoundsException.
            seedCopy[0] = (seedCopy[0].code xor mask.code).toChar()
            keyCopy[2] = (keyCopy[2].code + offset).toChar()
            // The output has exactly one character per data character.
            val outputLength = dataChars!!.size
            val output = CharArray(outputLength)
            state.index = 0
            while (state.index < outputLength) {
                decodeCounterLow = (decodeCounterHigh + 59) % 128
                // Each helper is resolved on first use and then reused from the cache, so the
                // reflection lookup happens once per key.
                val methodCache = DexClassResolver.methodCache
                // The returned index is used directly into keyCopy, so it must fall within the
                // key's length.
                val keyIndex: Int = try {
                    var method = methodCache[868111226]
                    if (method == null) {
                        val length = PointF.length(0.0f, 0.0f)
                        val resolvedClass = DexClassResolver.resolveClass(
                            713 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                            18 - TextUtils.indexOf("", '0'),
                            (17964 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()
                        ) as Class<*>
                        val marker: Byte = -1
                        method = resolvedClass.getMethod(
                            decodeName(marker.toInt(), (marker.toInt() and 6).toByte(), 0),
                            Any::class.java
                        )
                        methodCache[868111226] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions thrown by the helper, so the cause is
                    // rethrown to surface the helper's own exception.
                    throw e.cause ?: e
                }
                val mixIndex: Int = try {
                    var method = methodCache[-1543929734]
                    if (method == null) {
                        val resolvedClass = DexClassResolver.resolveClass(
                            (KeyEvent.getMaxKeyCode() shr 16) + 1106,
                            20 - Color.red(0),
                            (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                        ) as Class<*>
                        val tableLength = nameTable.size.toByte()
                        method = resolvedClass.getMethod(
                            decodeName(-1, tableLength, (tableLength - 4).toByte()),
                            Any::class.java
                        )
                        methodCache[-1543929734] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The index cycles through the first four seed characters, for example index 5
                // reads seedCopy[1], so the seed needs at least four characters once the index
                // passes 3.
                val seedProduct = seedCopy[state.index % 4].code * 32718
                val keyChar = keyCopy[keyIndex]
                try {
                    var method = methodCache[-706639657]
                    if (method == null) {
                        val resolvedClass = DexClassResolver.resolveClass(
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 1166,
                            66 - AndroidCharacter.getMirror('0').code,
                            TextUtils.getOffsetBefore("", 0).toChar()
                        ) as Class<*>
                        val marker: Byte = -1
                        method = resolvedClass.getMethod(
                            decodeName(marker.toInt(), (marker.toInt() and 7).toByte(), 0),
                            Any::class.java,
                            Integer.TYPE,
                            Integer.TYPE
                        )
                        methodCache[-706639657] = method
                    }
                    (method as Method).invoke(null, state, seedProduct, keyChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val mixedProduct = seedCopy[mixIndex].code * 32718
                val mixKeyChar = keyCopy[keyIndex]
                val mixedChar: Char = try {
                    var method = methodCache[882554922]
                    if (method == null) {
                        val resolvedClass = DexClassResolver.resolveClass(
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 287,
                            View.MeasureSpec.getMode(0) + 26,
                            (TextUtils.lastIndexOf("", '0', 0, 0) + 37480).toChar()
                        ) as Class<*>
                        val marker: Byte = -1
                        val zero = (marker + 1).toByte()
                        method = resolvedClass.getMethod(
                            decodeName(marker.toInt(), zero, zero),
                            Integer.TYPE,
                            Integer.TYPE
                        )
                        methodCache[882554922] = method
                    }
                    (method as Method).invoke(null, mixedProduct, mixKeyChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writing the mixed values back into both buffers feeds them into the next
                // iteration.
                keyCopy[mixIndex] = mixedChar
                val mixedSeedChar = state.value
                seedCopy[mixIndex] = mixedSeedChar
                val position = state.index
                // Each output character is state.value XOR the data character XOR the three folded
                // seeds, and toChar truncates the result to 16 bits.
                output[position] = ((mixedSeedChar.code xor dataChars[position].code).toLong()
                        xor (xorSeedLong xor XOR_MASK)
                        xor (xorSeedInt.toLong() xor XOR_MASK).toInt().toLong()
                        xor (xorSeedChar.code.toLong() xor XOR_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                // Advancing through state lets the helpers see the new position on the next pass.
                state.index = position + 1
            }
            return String(output)
        }

        /**
         * Builds a method name from [nameTable]; each byte is taken as a Latin-1 character.
         */
        @JvmStatic
        private fun decodeName(start: Int, base: Byte, count: Byte): String {
            // The result has 1 - 4 * count bytes, so count must be zero or negative: count 0 gives
            // 1 byte and count -1 gives 5 bytes.
            val lengthOffset = count * 4
            // The first byte is 72 - base; each later byte adds the next table byte to the running
            // value.
            var current = 72 - base
            val table = nameTable
            // tableIndex is incremented before each read, so the first table byte read is at start
            // + 5, which is table[4] when start is -1.
            var tableIndex = start + 4
            val bytes = ByteArray(1 - lengthOffset)
            val last = 0 - lengthOffset
            val firstPosition: Int
            @Suppress("SENSELESS_COMPARISON")
            if (table == null) {
                firstPosition = 0
                current = tableIndex + last
            } else {
                firstPosition = 0
            }
            var position = firstPosition
            while (true) {
                // Only the low 8 bits of the running value are kept, and the bytes are decoded as
                // ISO-8859-1 so each byte maps to one character.
                bytes[position] = current.toByte()
                tableIndex++
                if (position == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                val step = table[tableIndex]
                position++
                current += step
            }
        }
    }
}
