/*
 * Holds four JSON-mapped string fields of an error reply and gives them field-based equality,
 * hashing and a text form. The text form puts a label before each field, and a closing piece after
 * the last. The companion's decode routine rebuilds each label at call time from a character
 * table, a shift derived from a platform call, and an offset returned by a method found through
 * reflection. Reflective member names come from decodeName, and each found Method is kept in
 * MethodCache.methods under a fixed integer key so later calls skip the lookup. Most members also
 * update the shared counters seqA to seqD with values reduced modulo 128.
 */
package app.error.model

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.decoder.state.CharBuffer
import reflection.MethodCache
import com.google.gson.annotations.SerializedName as JsonName
import java.lang.reflect.Method

class ErrorResponse {
    /**
     * Gson's SerializedName, imported as JsonName, binds each field to its JSON key; because the
     * fields are lateinit, reading one before Gson fills it throws
     * UninitializedPropertyAccessException.
     */
    @JsonName("statusCode")
    private lateinit var statusCode: String

    @JsonName("errorCode")
    private lateinit var errorCode: String

    @JsonName("url")
    private lateinit var url: String

    @JsonName("traceId")
    private lateinit var traceId: String

    /**
     * Compares against another ErrorResponse field by field in the order statusCode, errorCode,
     * url, traceId, and returns true at once for the identical reference before any field is read.
     */
    override fun equals(any: Any?): Boolean {
        val seq = seqD
        // The snapshot of seqD taken into seq is reused in the identity branch below, so both
        // parity checks work from the same counter value.
        val next = seq + 117
        seqC = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        if (this === any) {
            val same = seq + 79
            seqC = same % 128
            if (same % 2 != 0) {
                throw NullPointerException()
            }
            return true
        }
        // A null or any other type returns false here; the smart cast after this line is what lets
        // the code read the other object's private fields.
        if (any !is ErrorResponse) return false
        if (statusCode != any.statusCode) {
            val differs = seqD + 13
            seqC = differs % 128
            return differs % 2 != 0
        }
        if (errorCode != any.errorCode) {
            seqC = (seqD + 87) % 128
            return false
        }
        if (url != any.url) return false
        if (traceId != any.traceId) return false
        return true
    }

    /**
     * Combines the four field hashes with the multiply-by-31 scheme; for field hashes 1, 2, 3 and
     * 4 the result is ((1*31+2)*31+3)*31+4 = 31810.
     */
    override fun hashCode(): Int {
        seqC = (seqD + 83) % 128
        var result = statusCode.hashCode()
        result = 31 * result + errorCode.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + traceId.hashCode()
        val next = seqD + 93
        seqC = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Copies the fields into locals, then appends each field after a label from decode, which is
     * given an empty byte string and a shift near 127 built from a platform call. A final decoded
     * piece closes the text.
     */
    override fun toString(): String {
        val statusCode = this.statusCode
        val errorCode = this.errorCode
        val url = this.url
        val traceId = this.traceId
        // 123 is only the starting capacity; the builder grows if the labels and values are
        // longer.
        val builder = StringBuilder(123)

        val minVolume = AudioTrack.getMinVolume()
        // The sign of the minimum track volume is -1, 0 or 1, so the shift is 126, 127 or 128.
        val shift = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 127
        val decoded = arrayOfNulls<Any>(1)
        decode(null, shift, null, "", decoded)
        // decode stores its output in the one-slot array; the cast expects a String there, and
        // intern() returns the pooled instance of it.
        val builder1 = builder.append((decoded[0] as String).intern()).append(statusCode)

        val shift1 = TextUtils.indexOf("", "", 0) + 127
        val decoded1 = arrayOfNulls<Any>(1)
        decode(null, shift1, null, "", decoded1)
        val builder2 = builder1.append((decoded1[0] as String).intern()).append(errorCode)

        // Shifting the fading-edge length right by 16 keeps only bits above the low 16, so any
        // length under 65536 adds 0 and gives 127.
        val shift2 = (ViewConfiguration.getFadingEdgeLength() shr 16) + 127
        val decoded2 = arrayOfNulls<Any>(1)
        decode(null, shift2, null, "", decoded2)
        val builder3 = builder2.append((decoded2[0] as String).intern()).append(url)

        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        // The sign of the elapsed time is subtracted from 128, so a positive reading gives 127.
        val shift3 = 128 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)
        val decoded3 = arrayOfNulls<Any>(1)
        decode(null, shift3, null, "", decoded3)
        val builder4 = builder3.append((decoded3[0] as String).intern()).append(traceId)

        val complexToFloat = TypedValue.complexToFloat(0)
        val shift4 = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 127
        val decoded4 = arrayOfNulls<Any>(1)
        decode(null, shift4, null, "", decoded4)
        val finalstring = builder4.append((decoded4[0] as String).intern()).toString()
        seqC = (seqD + 53) % 128
        return finalstring
    }

    companion object {
        /**
         * decode checks these two flags to choose its input: when flagB is true it reads the byte
         * string; otherwise flagA true selects the chars string, and false selects the codes
         * array.
         */
        private var flagA = true
        private var flagB = true
        private var charTable: CharArray? = charArrayOf()
        /**
         * initTables sets this to 37, and decode uses keyOffset and 3, which is 1.
         */
        private var keyOffset = 0
        private var seqA = 0
        private var seqB = 1
        private var seqC = 0
        private var seqD = 1
        private var keyBytes: ByteArray? = null
        /**
         * Passed as the only argument to the reflective method whose Int result becomes
         * decodeOffset in decode.
         */
        private var mask = -1833117849

        /**
         * Runs once, when the companion is first initialised, so keyBytes and keyOffset are set
         * before any decode call.
         */
        init {
            initTables()
        }

        private fun initTables() {
            keyBytes = byteArrayOf()
            keyOffset = 37
        }

        // Decodes an obfuscated string from one of the three inputs into result[0].
        private fun decode(codes: IntArray?, shift: Int, chars: String?, bytes: String?, result: Array<Any?>) {
            var seq = seqA
            seqB = (seq + 37) % 128
            // Converts the byte string to a ByteArray only when it is non-null; otherwise
            // byteArray stays null and the byte path cannot be used.
            val byteArray: ByteArray? = if (bytes != null) {
                seq += 25
                seqB = seq % 128
                if (seq % 2 == 0) {
                    val encoded = (bytes as java.lang.String).getBytes("")
                    90 / 0
                    encoded
                } else {
                    (bytes as java.lang.String).getBytes("")
                }
            } else null
            val charArray: CharArray? = if (chars != null) {
                val next = seqA + 97
                seqB = next % 128
                if (next % 2 == 0) {
                    val array = chars.toCharArray()
                    61 / 0
                    array
                } else {
                    chars.toCharArray()
                }
            } else null
            val stringBuilder = CharBuffer()
            // Builds a mapped copy of charTable by passing each char's code to a static int method
            // found by reflection. Only the copy is used for this call, and charTable itself is
            // not reassigned.
            var usedCharTable: CharArray? = charTable
            if (usedCharTable != null) {
                val newCharTable = CharArray(usedCharTable.size)
                var ptr = 0
                while (ptr < usedCharTable.size) {
                    val ch = usedCharTable[ptr]
                    val mapped = try {
                        val args = arrayOf<Any?>(ch.code)
                        val cache = MethodCache.methods
                        // The Method is resolved once and cached under 947494422; later calls skip
                        // loadClass, decodeName and getMethod.
                        var method: Any? = cache[947494422]
                        if (method == null) {
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val type = MethodCache.loadClass(
                                86 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                View.resolveSize(0, 0) + 18,
                                ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) - 1).toChar()
                            ) as Class<*>
                            // With keyOffset 37, base is 1 and sizeFactor is 0, so decodeName
                            // returns a one-character name built from value 114 without reading
                            // keyBytes.
                            val base = (keyOffset and 3).toByte()
                            val sizeFactor = (base - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(base, sizeFactor.toInt(), sizeFactor, name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            cache[947494422] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps the callee's exception in InvocationTargetException;
                        // rethrowing its cause surfaces the original error, and the exception
                        // itself is rethrown when there is no cause.
                        throw e.cause ?: e
                    }
                    newCharTable[ptr] = mapped
                    ptr++
                    seqB = (seqA + 31) % 128
                }
                usedCharTable = newCharTable
            }
            val decodeOffset = try {
                val args = arrayOf<Any?>(mask)
                val cache = MethodCache.methods
                var method: Any? = cache[-1596037560]
                if (method == null) {
                    val type = MethodCache.loadClass(
                        1026 - (KeyEvent.getMaxKeyCode() shr 16),
                        20 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                        (4204 - Color.alpha(0)).toChar()
                    ) as Class<*>
                    // base 2 and sizeFactor 0 give decodeName a size of 1 and a single byte of
                    // value 115.
                    val base = 2.toByte()
                    val sizeFactor = (base - 2).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(base, sizeFactor.toInt(), sizeFactor, name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    cache[-1596037560] = method
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            if (!flagB) {
                if (flagA) {
                    stringBuilder.length = charArray!!.size
                    val decoded = CharArray(stringBuilder.length)
                    stringBuilder.position = 0
                    while (stringBuilder.position < stringBuilder.length) {
                        val index = stringBuilder.position
                        val last = stringBuilder.length - 1
                        // Output is filled back to front: slot i reads input at last - i, so a
                        // three-char input is read at indexes 2, 1 and 0. Each code has shift
                        // removed, is looked up in the mapped table, and is lowered by
                        // decodeOffset.
                        decoded[index] = (usedCharTable!![charArray[last - index].code - shift].code -
                                decodeOffset).toChar()
                        // This loop never sets position itself, so it relies on the invoked
                        // two-argument method to move stringBuilder.position forward before the
                        // next check.
                        try {
                            val args = arrayOf<Any?>(stringBuilder, stringBuilder)
                            val cache = MethodCache.methods
                            var method: Any? = cache[1832922137]
                            if (method == null) {
                                val type = MethodCache.loadClass(
                                    Color.blue(0) + 713,
                                    19 - TextUtils.indexOf("", ""),
                                    (17964 - View.getDefaultSize(0, 0)).toChar()
                                ) as Class<*>
                                // base 0 and sizeFactor 0 make decodeName return one byte of value
                                // 113.
                                val base = 0.toByte()
                                val sizeFactor = base
                                val name = arrayOfNulls<Any>(1)
                                decodeName(base, sizeFactor.toInt(), sizeFactor, name)
                                method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                                cache[1832922137] = method
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        seqB = (seqA + 67) % 128
                    }
                    result[0] = String(decoded)
                    return
                }
                // The codes path reads ints instead of chars and advances position itself, so it
                // needs no reflective call per element.
                stringBuilder.length = codes!!.size
                val decoded = CharArray(stringBuilder.length)
                stringBuilder.position = 0
                while (stringBuilder.position < stringBuilder.length) {
                    var index = stringBuilder.position
                    val last = stringBuilder.length - 1
                    decoded[index] = (usedCharTable!![codes[last - index] - shift].code - decodeOffset).toChar()
                    index++
                    stringBuilder.position = index
                    seqB = (seqA + 7) % 128
                }
                result[0] = String(decoded)
                return
            }
            // byteArray!! needs the bytes argument to be non-null.
            stringBuilder.length = byteArray!!.size
            val decoded = CharArray(stringBuilder.length)
            stringBuilder.position = 0
            while (stringBuilder.position < stringBuilder.length) {
                val index = stringBuilder.position
                val last = stringBuilder.length - 1
                // Bytes are signed, so adding a shift from 126 to 128 moves a value from -128 to
                // 127 into the range -2 to 255 before the table lookup.
                decoded[index] = (usedCharTable!![byteArray[last - index] + shift].code - decodeOffset).toChar()
                try {
                    val args = arrayOf<Any?>(stringBuilder, stringBuilder)
                    val cache = MethodCache.methods
                    var method: Any? = cache[1832922137]
                    if (method == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val type = MethodCache.loadClass(
                            714 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                            20 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1),
                            (17964 - TextUtils.indexOf("", "", 0)).toChar()
                        ) as Class<*>
                        val base = 0.toByte()
                        val sizeFactor = base
                        val name = arrayOfNulls<Any>(1)
                        decodeName(base, sizeFactor.toInt(), sizeFactor, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache[1832922137] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            result[0] = String(decoded)
        }

        // Builds a reflective member name from the key bytes into result[0].
        private fun decodeName(base: Byte, keyStart: Int, sizeFactor: Byte, result: Array<Any?>) {
            // keyStart 0 puts keyIndex at 3, and because it is incremented before any read, the
            // first key byte read is index 4.
            var keyIndex = 3 - keyStart * 4
            // sizeFactor 0 gives a one-byte name, and sizeFactor 1 gives four bytes.
            val size = sizeFactor * 3 + 1
            var value = base + 113
            val key = keyBytes
            val out = ByteArray(size)
            var pos: Int
            if (key == null) {
                value += -size
                pos = 0
            } else {
                pos = 0
            }
            while (true) {
                keyIndex++
                val next = pos + 1
                out[pos] = value.toByte()
                // Returns once size bytes are written, so a one-byte name never reads the key
                // array.
                if (next == size) {
                    // Each byte becomes one char with a zero high byte.
                    result[0] = String(out, Charsets.ISO_8859_1)
                    return
                }
                // Each later byte is the previous value minus the next key byte, and toByte keeps
                // only the low 8 bits when it is stored.
                value += -key!![keyIndex]
                pos = next
            }
        }
    }
}
