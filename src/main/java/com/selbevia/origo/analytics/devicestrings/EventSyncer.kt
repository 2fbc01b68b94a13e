/*
 * Wraps a remote analytics status fetch in a cold coroutine Flow that emits either the parsed JSON
 * payload or an error result. syncEvents reaches the repository through the companion's
 * getRepository and parses the response message. When the request fails, it reads an error message
 * out of that JSON using key strings that SyncFlow.buildString produces at runtime. SyncFlow keeps
 * process-wide mutable fields (cursors, key characters, an offset) that every call shares. It
 * resolves its helper methods reflectively on first use and caches them in ReflectionCache.methods
 * under fixed integer keys, so later calls skip the class load and name building.
 */
package com.selbevia.origo.analytics.devicestrings

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.guard.runtime.CharBuffer
import com.selbevia.origo.analytics.data.remote.RemoteAnalyticsDataSource
import com.selbevia.origo.analytics.error.AnalyticsError
import com.selbevia.origo.analytics.error.MelErrorCode
import com.selbevia.origo.analytics.presentation.MelConfig
import data.AnalyticsRepository
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import org.json.JSONObject
import reflect.ReflectionCache
import app.crypto.Result
import java.lang.reflect.Method

/**
 * The presenter is handed straight to RemoteAnalyticsDataSource, and that data source is the only
 * other instance state.
 */
internal class EventSyncer(
    private val presenter: MelConfig
) {
    /**
     * Built once per EventSyncer; syncEvents reaches it only through getRepository, never through
     * this field directly.
     */
    private val repository: AnalyticsRepository = RemoteAnalyticsDataSource(presenter)

    companion object {
        // Only read in the shown code; sState receives values derived from it, reduced modulo 128.
        private var sCounter = 0
        private var sState = 1

        /**
         * Returns the repository used by [syncer].
         */
        @JvmStatic
        fun getRepository(syncer: EventSyncer): AnalyticsRepository {
            // (c and m) + (c or m) always equals c + m, so i is sCounter plus 0x55, e.g. 85 when
            // sCounter is 0, and sState becomes 85.
            val c = sCounter
            val i = (c and 0x55) + (c or 0x55)
            sState = i % 128
            val repository = syncer.repository
            if (i % 2 == 0) {
                val r = 27 / 0
            }
            return repository
        }
    }

    /**
     * Syncs events with the remote endpoint and emits the parsed response or an error.
     */
    fun syncEvents(eventName: String): Flow<Result<JSONObject>> {
        // The flow builder is cold: nothing inside it runs, including the network call, until a
        // collector starts collecting, and each new collection repeats the fetch.
        val flow = flow<Result<JSONObject>> {
            try {
                // Running the fetch inside the builder means any exception it throws lands in the
                // catch blocks below rather than escaping syncEvents.
                val response = getRepository(this@EventSyncer).fetchStatus(eventName)
                // Success needs both a successful response and a message; a successful response
                // without one falls through to the error parsing below.
                if (response.isSuccessful && response.hasMessage()) {
                    val hashCodeObject = JSONObject(response.message ?: "")
                    emit(Result.Success(hashCodeObject))
                    // Ends the builder here so the generic error at the bottom is not emitted as a
                    // second item after the success.
                    return@flow
                }

                // A missing message becomes an empty string, which org.json rejects with a
                // JSONException, sending control to the generic error at the bottom.
                val errorObject = JSONObject(response.message ?: "")

                // buildString returns nothing; it writes the decoded key into element 0 of this
                // one-element array, which is then cast to String.
                val errorKey = arrayOfNulls<Any>(1)
                // Shifting the fling velocity right by 16 leaves 0 for any value below 65536, so
                // the seed passed is 127 in that case.
                SyncFlow.buildString(
                    null,
                    127 - (android.view.ViewConfiguration.getMinimumFlingVelocity() shr 16),
                    null,
                    "",
                    errorKey
                )
                // If the top-level error object holds the first decoded key, its string value
                // becomes the message; otherwise the message is taken from a nested object stored
                // under a second decoded key.
                val valueObject = if (errorObject.has((errorKey[0] as String).intern())) {
                    val messageObject = JSONObject(response.message ?: "")
                    val messageKey = arrayOfNulls<Any>(1)
                    SyncFlow.buildString(
                        null,
                        TextUtils.getOffsetAfter("", 0) + 127,
                        null,
                        "",
                        messageKey
                    )
                    // The message text is parsed again into a fresh JSONObject here and in the
                    // other branch; each parse is independent of errorObject.
                    messageObject.getString((messageKey[0] as String).intern())
                } else {
                    val nestedObject = JSONObject(response.message ?: "")
                    val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                    val objectKey = arrayOfNulls<Any>(1)
                    // The sign of the elapsed CPU time is -1, 0 or 1, so the seed is 125, 126 or
                    // 127; for a positive CPU time it is 127.
                    SyncFlow.buildString(
                        null,
                        (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 126,
                        null,
                        "",
                        objectKey
                    )
                    // getJSONObject and getString throw JSONException when the key is absent or
                    // holds the wrong type, which skips the status-coded error and ends in the
                    // generic error instead.
                    val jsonObject = nestedObject.getJSONObject((objectKey[0] as String).intern())
                    val messageKey = arrayOfNulls<Any>(1)
                    SyncFlow.buildString(
                        null,
                        126 - TextUtils.indexOf("", '0', 0, 0),
                        null,
                        "",
                        messageKey
                    )
                    jsonObject.getString((messageKey[0] as String).intern())
                }

                // The error code name is fixed to the sync-failed code; only the message text
                // comes from the server body.
                val err = AnalyticsError(
                    MelErrorCode.MEL_EVENTS_SYNC_FAILED.name,
                    valueObject
                )
                // Unlike the generic error below, this result carries the response status code.
                emit(Result.ErrorResult(err, response.statusCode))
                return@flow
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Any failure falls through to the generic sync error below.
            }
            // Reached after any non-cancellation exception in the try block; it uses the enum's
            // own message and passes no status code.
            val code = MelErrorCode.MEL_EVENTS_SYNC_FAILED
            val err = AnalyticsError(
                code.name,
                code.message
            )
            emit(Result.ErrorResult<Int>(err))
        }
        // Runs when syncEvents is called, not when the flow is collected.
        val c = sCounter
        val i = (c or 0x59) shl 1
        val i1 = -(c xor 0x59)
        // The expression reduces to (sCounter + 0x59) % 128: with sCounter 0, i is 178 and i1 is
        // -89, (i or i1) shl 1 is -146, i1 xor i is -235, and -146 + 235 gives 89.
        sState = (((i or i1) shl 1) - (i1 xor i)) % 128
        return flow
    }

    /**
     * Holds the string decoding state used by [syncEvents].
     */
    private object SyncFlow {
        /**
         * Byte table that buildLookupName subtracts from while building names; init leaves it
         * empty.
         */
        private var lookupBytes: ByteArray? = ByteArray(0)
        private var slotSeed: Int = 0
        private var cursorA: Int = 0
        private var cursorB: Int = 1
        /**
         * Passed to the reflectively resolved Int method in buildString, whose result is the flag
         * subtracted from each decoded character.
         */
        private var keyOffset: Int = -1833118137
        /**
         * Both pass flags are set true in init and never changed, so buildString always takes the
         * reverse pass when it reaches that check.
         */
        private var useForwardPass: Boolean = true
        /**
         * Characters indexed by computed positions during decoding; buildString transforms a local
         * copy and leaves this field unchanged.
         */
        private var keyChars: CharArray? = CharArray(0)
        private var useReversePass: Boolean = true

        /**
         * initTables runs before the other assignments, so slotSeed ends up 201, not 0; the
         * remaining lines repeat the field initializers.
         */
        init {
            slotSeed = 0
            initTables()
            cursorA = 0
            cursorB = 1
            keyOffset = -1833118137
            useForwardPass = true
            keyChars = CharArray(0)
            useReversePass = true
        }

        private fun initTables() {
            lookupBytes = ByteArray(0)
            slotSeed = 201
        }

        /**
         * Builds the name of a reflectively looked-up method into out[0].
         */
        private fun buildLookupName(
            start: Short,
            bias: Short,
            xorMask: Int,
            out: Array<Any?>
        ) {
            // Writes total + 1 bytes: the first is 115 - start, and each later byte subtracts
            // table[cursor] after cursor is incremented.
            var index = 115 - start
            val total = bias * 2
            var cursor = 3 - xorMask * 3
            val table = lookupBytes
            val result = ByteArray(total + 1)
            var idx = -1
            // When the table is null, the starting value is reset to total minus the initial
            // cursor.
            if (table == null) {
                index = total + -cursor
                idx = -1
            }
            // With bias 0, total is 0, so the loop writes one byte and returns before it ever
            // reads the table; every call in this file passes a bias of 0.
            while (true) {
                idx++
                cursor++
                result[idx] = index.toByte()
                if (idx == total) {
                    // ISO-8859-1 maps each byte to exactly one char, so the name has total + 1
                    // characters.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                index += -table!![cursor]
            }
        }

        /**
         * Decodes a string from one of the given sources into out[0].
         */
        fun buildString(
            indices: IntArray?,
            seedChar: Int,
            secondaryIndices: String?,
            primaryInput: String?,
            out: Array<Any?>
        ) {
            var srcBytes: ByteArray? = null
            // The parity of cursorA + 11 picks the branch; cursorB keeps the step modulo 128.
            if (primaryInput != null) {
                val step = cursorA + 11
                cursorB = step % 128
                if (step % 2 == 0) {
                    srcBytes = primaryInput.toByteArray(charset(""))
                    val r = 59 / 0
                } else {
                    srcBytes = primaryInput.toByteArray(charset(""))
                }
            }
            // Characters of secondaryIndices feed only the forward pass.
            val indexList = secondaryIndices?.toCharArray()
            val builder = CharBuffer()
            var innerKeyChars = keyChars
            // Each key character is mapped through a reflected static method taking an Int and
            // returning a Char.
            if (innerKeyChars != null) {
                val length = innerKeyChars.size
                val decodedKeyChars = CharArray(length)
                var i = 0
                while (i < length) {
                    // cursorA is not changed inside this loop, so the step stays fixed; with
                    // cursorA at 0 it is 89, which is odd, and the branch that increments i runs.
                    val step = cursorA + 89
                    cursorB = step % 128
                    if (step % 2 == 0) {
                        val c = innerKeyChars[i]
                        val charValue = try {
                            val args = arrayOf<Any?>(c.code)
                            val methods = ReflectionCache.methods
                            // The Method is cached under this key, so the class load and name
                            // building happen only on the first call.
                            var method = methods[947494422]
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    (ViewConfiguration.getLongPressTimeout() shr 16) + 86,
                                    KeyEvent.getDeadChar(0, 0) + 18,
                                    TextUtils.indexOf("", "", 0, 0).toChar()
                                ) as Class<*>
                                // With slotSeed 201, slotSeed and 7 is 1, so b1 is 1 and b2 (the
                                // bias) is 0.
                                val b1 = (slotSeed and 7).toByte()
                                val b2 = (b1 - 1).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                buildLookupName(b1.toShort(), b2.toShort(), b2.toInt(), nameOut)
                                method = cls.getMethod(nameOut[0] as String, Int::class.java)
                                methods[947494422] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            // Reflective invoke wraps thrown exceptions in
                            // InvocationTargetException; rethrowing the cause surfaces the
                            // underlying exception to the caller.
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        decodedKeyChars[i] = charValue
                        i %= 0
                    } else {
                        val c = innerKeyChars[i]
                        val charValue = try {
                            val args = arrayOf<Any?>(c.code)
                            val methods = ReflectionCache.methods
                            var method = methods[947494422]
                            if (method == null) {
                                val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                                val cls = ReflectionCache.loadClass(
                                    86 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
                                    18 - ExpandableListView.getPackedPositionGroup(0L),
                                    View.resolveSizeAndState(0, 0, 0).toChar()
                                ) as Class<*>
                                val b1 = (slotSeed and 7).toByte()
                                val b2 = (b1 - 1).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                buildLookupName(b1.toShort(), b2.toShort(), b2.toInt(), nameOut)
                                method = cls.getMethod(nameOut[0] as String, Int::class.java)
                                methods[947494422] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        decodedKeyChars[i] = charValue
                        i++
                    }
                }
                // Only the local reference is replaced; later passes index the transformed copy.
                innerKeyChars = decodedKeyChars
            }
            val keyInts = keyOffset

            // The flag comes from a second reflected Int-to-Int method, cached under its own key
            // and applied to keyOffset.
            val flag = try {
                val args = arrayOf<Any?>(keyInts)
                val methods = ReflectionCache.methods
                var method = methods[-1596037560]
                if (method == null) {
                    val classIndex = Color.argb(0, 0, 0, 0) + 1026
                    val minVolume = AudioTrack.getMinVolume()
                    val cls = ReflectionCache.loadClass(
                        classIndex,
                        20 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                        (-16773012 - Color.rgb(0, 0, 0)).toChar()
                    ) as Class<*>
                    val b1 = 0.toByte()
                    val b2 = b1
                    val nameOut = arrayOfNulls<Any>(1)
                    buildLookupName(b1.toShort(), b2.toShort(), b2.toInt(), nameOut)
                    method = cls.getMethod(nameOut[0] as String, Int::class.java)
                    methods[-1596037560] = method
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }

            // Reverse pass: each output character reads a source byte counted from the end, adds
            // seedChar, looks up that key character and subtracts flag.
            if (useReversePass) {
                builder.limit = srcBytes!!.size
                val result = CharArray(builder.limit)

                builder.position = 0
                // The loop body never advances builder.position itself; termination depends on the
                // reflected two-argument method, which receives the builder in both arguments.
                while (builder.position < builder.limit) {
                    val index = builder.position
                    cursorB = (cursorA + 71) % 128
                    result[index] = (innerKeyChars!![srcBytes[(builder.limit - 1) - index] + seedChar].code - flag).toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = builder
                        args[0] = builder
                        val methods = ReflectionCache.methods
                        var method = methods[1832922137]
                        if (method == null) {
                            val classIndex = (ViewConfiguration.getPressedStateDuration() shr 16) + 713
                            val classSize = 18 - MotionEvent.axisFromString("")
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val cls = ReflectionCache.loadClass(
                                classIndex,
                                classSize,
                                ((if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 17964).toChar()
                            ) as Class<*>
                            val b1 = 2.toByte()
                            val b2 = (b1 - 2).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            buildLookupName(b1.toShort(), b2.toShort(), b2.toInt(), nameOut)
                            // This lookup matches a static method with two Object parameters,
                            // which is why the builder is passed twice.
                            method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            methods[1832922137] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                }
                out[0] = String(result)
                return
            }

            // Forward pass over secondaryIndices; cursorB is set once before the loop and cursorA
            // from it on each iteration, so the step parity picks which formula builds each
            // character.
            if (useForwardPass) {
                cursorB = (cursorA + 55) % 128
                builder.limit = indexList!!.size
                val result = CharArray(builder.limit)

                builder.position = 0
                while (builder.position < builder.limit) {
                    val index = builder.position
                    val step = cursorB + 65
                    cursorA = step % 128
                    if (step % 2 != 0) {
                        result[index] = (innerKeyChars!![indexList[builder.limit shl index].code + seedChar].code / flag).toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = builder
                            args[0] = builder
                            val methods = ReflectionCache.methods
                            var method = methods[1832922137]
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    713 - Color.alpha(0),
                                    19 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                    (ImageFormat.getBitsPerPixel(0) + 17965).toChar()
                                ) as Class<*>
                                val b1 = 2.toByte()
                                val b2 = (b1 - 2).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                buildLookupName(b1.toShort(), b2.toShort(), b2.toInt(), nameOut)
                                method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                methods[1832922137] = method
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        continue
                    }
                    // On an even step, the index character is read from the end, seedChar is
                    // subtracted, and flag is subtracted from the looked-up key character.
                    result[index] = (innerKeyChars!![indexList[(builder.limit - 1) - index].code - seedChar].code - flag).toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = builder
                        args[0] = builder
                        val methods = ReflectionCache.methods
                        var method = methods[1832922137]
                        if (method == null) {
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            val cls = ReflectionCache.loadClass(
                                714 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1),
                                (ViewConfiguration.getTouchSlop() shr 8) + 19,
                                (17963 - android.os.Process.getGidForName("")).toChar()
                            ) as Class<*>
                            val b1 = 2.toByte()
                            val b2 = (b1 - 2).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            buildLookupName(b1.toShort(), b2.toShort(), b2.toInt(), nameOut)
                            method = cls.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            methods[1832922137] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                }
                out[0] = String(result)
                return
            }

            // Fallback pass over the integer indices, read from the end with seedChar subtracted;
            // unlike the other passes, it advances builder.position directly.
            builder.limit = indices!!.size
            val result = CharArray(builder.limit)

            builder.position = 0
            while (builder.position < builder.limit) {
                val index = builder.position
                result[index] = (innerKeyChars!![indices[(builder.limit - 1) - index] - seedChar].code - flag).toChar()
                builder.position = index + 1
            }
            out[0] = String(result)
        }
    }
}
