/*
 * Defines a two-case result type: Success wraps one value, and ErrorResult wraps an AnalyticsError
 * plus an optional value. Each case defines equals, hashCode and toString over its fields.
 * toString builds its text prefix at runtime through companion helpers. Those helpers call static
 * methods found by reflection through RuntimeLoader.loadClass and memoized in
 * RuntimeLoader.methodCache under fixed integer keys. Each companion keeps its own counters, which
 * nearly every member updates modulo 128 through plain static fields with no locking, so
 * concurrent calls share and race on them.
 */
package app.crypto

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.decoder.state.ArrayIndexHolder
import com.decoder.state.DecodeState2
import com.selbevia.origo.analytics.error.AnalyticsError
import java.lang.reflect.Method
import loader.RuntimeLoader

/**
 * Declared with out T, so ErrorResult, a Result<Nothing>, can be returned wherever any Result<T>
 * is expected.
 */
sealed class Result<out T> {
    /**
     * Holds one value of type R, which may itself be null. Equality and hashing delegate to that
     * value.
     */
    class Success<R>(private val value: R) : Result<R>() {
        companion object {
            /**
             * Byte source read by decodeName. initKeys sets it before any decode can run.
             */
            private var keyBytes: ByteArray? = null
            private var keySeed = 0
            private var cursor = 0
            private var cursorNext = 1
            private var offset = 0
            private var phase = 1
            /**
             * Passed unchanged as the second argument to the first reflective call for every
             * character in decodeChars.
             */
            private var seed = 778793607

            /**
             * Runs once when the companion is first initialised, so keyBytes is already non-null
             * when decodeName first checks it.
             */
            init { initKeys() }

            private fun initKeys() {
                keyBytes = byteArrayOf()
                keySeed = 151
            }

            /**
             * Builds length*2+1 bytes and returns them as an ISO-8859-1 string, one char per byte.
             * The first byte is the starting value derived from base. Each later byte subtracts
             * the next key byte, starting just after offset+4, from the running value.
             */
            private fun decodeName(offset: Byte, length: Byte, base: Short): String {
                var value = base * 2 + 120
                val keys = keyBytes
                var index = offset + 4
                val last = length * 2
                val bytes = ByteArray(last + 1)
                var i = 0
                // Only reached if keyBytes was never set; it shifts the starting value by the
                // start index instead.
                if (keys == null) {
                    value = -index + value
                }
                while (true) {
                    index++
                    bytes[i] = value.toByte()
                    // The exit check comes before the next key read. With length 0, last is 0, so
                    // one byte is written and keyBytes is never indexed.
                    if (i == last) return String(bytes, Charsets.ISO_8859_1)
                    val step = keys!![index]
                    i++
                    value = -step + value
                }
            }

            /**
             * Transforms name into length chars. It shifts each char, passes it through a
             * reflective mixing call, then optionally rotates and reverses the buffer. The text
             * comes back in result[0] rather than as a return value.
             */
            private fun decodeChars(flag: Boolean, length: Int, name: String, shift: Int, rotation: Int, result: Array<String?>) {
                // Advances the shared counter pair. For example, cursor 0 gives cursorNext 95.
                cursorNext = (cursor + 95) % 128
                val chars = name.toCharArray()
                val holder = ArrayIndexHolder()
                var hexChars = CharArray(length)

                holder.index = 0
                // The loop reads holder.index, but nothing in its body changes that field. Only
                // the reflective call at the bottom, which receives holder, can advance it.
                while (holder.index < length) {
                    val index = holder.index
                    holder.current = chars[index]
                    // Adds shift to the char code. For example, shift 3 turns 'a' (97) into 'd'
                    // (100).
                    val shifted = (shift + holder.current.code).toChar()
                    hexChars[index] = shifted
                    val key = seed
                    val cache = RuntimeLoader.methodCache
                    val mixed: Char
                    // Reflective helpers are resolved once and cached by key.
                    try {
                        // Resolves the method on first use only. Later calls reuse the cached
                        // Method, skipping loadClass and getMethod.
                        var method = cache[740402885]
                        if (method == null) {
                            val type = RuntimeLoader.loadClass(
                                (Process.getThreadPriority(0) + 20) shr 6,
                                17 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                (14076 - TextUtils.indexOf("", "", 0, 0)).toChar()
                            ) as Class<*>
                            // The two int parameter types must match the invoke arguments below,
                            // or getMethod fails.
                            method = type.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            cache[740402885] = method
                        }
                        // A null receiver means a static method is invoked. Its return value is
                        // unboxed as the replacement char.
                        mixed = (method as Method).invoke(null, shifted.code, key) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps an exception thrown by the target method in
                        // InvocationTargetException. Rethrowing the cause surfaces the original
                        // exception to the caller.
                        throw e.cause ?: e
                    }
                    // Overwrites the shifted char written just above, so only the mixed char
                    // survives in the buffer.
                    hexChars[index] = mixed
                    try {
                        var method = cache[1847850377]
                        if (method == null) {
                            val type = RuntimeLoader.loadClass(
                                479 - View.resolveSizeAndState(0, 0, 0),
                                (ViewConfiguration.getDoubleTapTimeout() shr 16) + 27,
                                (TextUtils.indexOf("", '0', 0, 0) + 43169).toChar()
                            ) as Class<*>
                            // Uses the same cache key as the calls in the reversal loop. Whichever
                            // site runs first fills the cache, and the others reuse it.
                            method = type.getMethod(decodeName(-1, 0, 0), Any::class.java, Any::class.java)
                            cache[1847850377] = method
                        }
                        (method as Method).invoke(null, holder, holder)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }

                // Skipped when rotation is zero or negative, leaving the buffer as mixed.
                if (rotation > 0) {
                    holder.rotation = rotation
                    // Rotate the buffer left by the given number of positions
                    val tempArray = CharArray(length)
                    // Example: length 5, rotation 2 and buffer "abcde". The copies put "ab" at
                    // positions 3 to 4 and "cde" at positions 0 to 2, giving "cdeab".
                    System.arraycopy(hexChars, 0, tempArray, 0, length)
                    System.arraycopy(tempArray, 0, hexChars, length - holder.rotation, holder.rotation)
                    System.arraycopy(tempArray, holder.rotation, hexChars, 0, length - holder.rotation)
                    cursor = (cursorNext + 117) % 128
                }

                // Builds a new array and swaps it in afterwards, so reads from hexChars never see
                // chars already moved.
                if (flag) {
                    val reversed = CharArray(length)
                    holder.index = 0
                    while (holder.index < length) {
                        val index = holder.index
                        // The parity of this shared counter step picks which branch fills the
                        // current slot.
                        val step = cursorNext + 115
                        cursor = step % 128
                        if (step % 2 != 0) {
                            reversed[index] = hexChars[length * index]
                            try {
                                val cache = RuntimeLoader.methodCache
                                var method = cache[1847850377]
                                if (method == null) {
                                    val type = RuntimeLoader.loadClass(
                                        (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 479,
                                        (ViewConfiguration.getDoubleTapTimeout() shr 16) + 27,
                                        (43168 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar()
                                    ) as Class<*>
                                    method = type.getMethod(decodeName(-1, 0, 0), Any::class.java, Any::class.java)
                                    cache[1847850377] = method
                                }
                                (method as Method).invoke(null, holder, holder)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        } else {
                            // Mirrors the position. For example, with length 4, index 0 reads slot
                            // 3 and index 3 reads slot 0.
                            reversed[index] = hexChars[length - index - 1]
                            try {
                                val cache = RuntimeLoader.methodCache
                                var method = cache[1847850377]
                                if (method == null) {
                                    val type = RuntimeLoader.loadClass(
                                        Process.getGidForName("") + 480,
                                        -16777189 - Color.rgb(0, 0, 0),
                                        (43168 - ExpandableListView.getPackedPositionType(0L)).toChar()
                                    ) as Class<*>
                                    method = type.getMethod(decodeName(-1, 0, 0), Any::class.java, Any::class.java)
                                    cache[1847850377] = method
                                }
                                (method as Method).invoke(null, holder, holder)
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                        }
                    }
                    hexChars = reversed
                }
                // Only the final buffer, after the optional rotate and reverse, is published to
                // the caller.
                result[0] = String(hexChars)
            }
        }

        /**
         * Returns the wrapped value. It also advances the shared phase counter from offset, so
         * this call changes state that other instances read.
         */
        fun getValue(): R {
            val current = offset
            val oldValue = this.value
            val step = current + 71
            phase = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            return oldValue
        }

        /**
         * The identity check returns first. Otherwise equality depends on the type of other and
         * then on the wrapped values.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Success<*>) {
                val step = offset + 67
                phase = step % 128
                return step % 2 == 0
            }
            // Kotlin's != on the values calls equals and handles nulls, so two Success wrapping
            // null compare equal.
            if (value != other.value) {
                phase = (offset + 51) % 128
                return false
            }
            return true
        }

        /**
         * Updates offset from phase before hashing. A null value hashes to 0, matching equals,
         * which treats two nulls as equal.
         */
        override fun hashCode(): Int {
            val current = phase
            val step = current + 27
            offset = step % 128
            if (step % 2 != 0) {
                val stored = value
                val trap = 91 / 0
                if (stored == null) {
                    offset = (current + 65) % 128
                    return 0
                }
            } else if (value == null) {
                offset = (current + 65) % 128
                return 0
            }
            return value.hashCode()
        }

        /**
         * Produces the decoded prefix text, then the value and a closing parenthesis.
         */
        override fun toString(): String {
            val sb = StringBuilder()
            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
            // compareTo yields -1, 0 or 1, so length is always between 14 and 16.
            val length = 15 - currentThreadTimeMillis.compareTo(-1L)
            val shift = 125 - KeyEvent.keyCodeFromString("")
            val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
            // As above, compareTo keeps rotation between 6 and 8.
            val rotation = packedPosition.compareTo(0L) + 7
            val res = arrayOfNulls<String>(1)
            decodeChars(true, length, "", shift, rotation, res)
            // intern makes repeated toString calls share one pooled copy of the decoded prefix.
            val text = sb.append(res[0]!!.intern()).append(value).append(')').toString()
            phase = (offset + 79) % 128
            return text
        }
    }

    /**
     * The error is required and the value optional. The type parameter R only types the optional
     * value, since the supertype is fixed to Result<Nothing>.
     */
    class ErrorResult<R>(
        private val error: AnalyticsError,
        private val value: R?
    ) : Result<Nothing>() {
        /**
         * Convenience form for an error that carries no value; it stores null.
         */
        constructor(error: AnalyticsError) : this(error, null)

        companion object {
            private var tableBytes: ByteArray? = null
            private var tableSize = 0
            private var cursor = 0
            private var cursorNext = 1
            private var offset = 0
            private var offsetNext = 1
            // intKey, charKey and longKey are each XORed with a constant inside decodeString. They
            // are never reassigned in this file.
            private var intKey: Int = -405281843
            private var charKey: Char = '\ue3cd'
            private var longKey: Long = -2225704371271806447L

            init { initTables() }

            private fun initTables() {
                tableBytes = byteArrayOf()
                tableSize = 192
            }

            // Starts from seed+65 and writes one byte per step, subtracting successive table bytes
            // from the running value. The array size is 1 - length*3.
            private fun decodeName(seed: Int, length: Short, start: Int): String {
                val table = tableBytes
                val size = length * 3
                var index = start * 2 + 4
                var value = seed + 65
                // With length 0, which every call here uses, the array holds one byte and the loop
                // returns before touching the table.
                val bytes = ByteArray(1 - size)
                val last = 0 - size
                var i = 0
                if (table == null) {
                    value = index + -last
                    index++
                }
                while (true) {
                    bytes[i] = value.toByte()
                    if (i == last) return String(bytes, Charsets.ISO_8859_1)
                    i++
                    value += -table!![index]
                    index++
                }
            }

            // Decodes encoded char by char. It uses working copies of key and table, so the
            // caller's strings are never altered. Both copies are rewritten as decoding proceeds,
            // so each output char depends on the chars before it.
            private fun decodeString(table: String, mask: Char, encoded: String, key: String, shift: Int, result: Array<String?>) {
                cursorNext = (cursor + 39) % 128
                val keyChars = key.toCharArray()
                val encodedChars = encoded.toCharArray()
                val tableChars = table.toCharArray()
                val state = DecodeState2()
                val keyCopy = CharArray(keyChars.size)
                val tableCopy = CharArray(tableChars.size)
                System.arraycopy(keyChars, 0, keyCopy, 0, keyChars.size)
                System.arraycopy(tableChars, 0, tableCopy, 0, tableChars.size)
                // Only the first key char is masked and only the third table char is shifted. This
                // requires key to have at least one char and table at least three.
                keyCopy[0] = (keyCopy[0].code xor mask.code).toChar()
                tableCopy[2] = (tableCopy[2].code + shift).toChar()
                val decoded = CharArray(encodedChars.size)
                // Reflective helpers are resolved once and cached by key.
                state.index = 0
                // state.index is advanced explicitly at the end of each pass, so the loop runs
                // exactly encoded.length times.
                while (state.index < encodedChars.size) {
                    val cache = RuntimeLoader.methodCache
                    val first: Int
                    try {
                        var method = cache[868111226]
                        if (method == null) {
                            val type = RuntimeLoader.loadClass(
                                Drawable.resolveOpacity(0, 0) + 713,
                                19 - Color.red(0),
                                (ImageFormat.getBitsPerPixel(0) + 17965).toChar()
                            ) as Class<*>
                            method = type.getMethod(decodeName(1, 0, 0), Any::class.java)
                            cache[868111226] = method
                        }
                        // The first and second indices come from reflective calls on state and are
                        // used to index tableCopy and keyCopy below.
                        first = (method as Method).invoke(null, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val second: Int
                    try {
                        var method = cache[-1543929734]
                        if (method == null) {
                            val type = RuntimeLoader.loadClass(
                                1106 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                (ViewConfiguration.getKeyRepeatDelay() shr 16) + 20,
                                Color.red(0).toChar()
                            ) as Class<*>
                            method = type.getMethod(decodeName(3, 0, 0), Any::class.java)
                            cache[-1543929734] = method
                        }
                        second = (method as Method).invoke(null, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The key char at index mod 4 is scaled and handed to a reflective call
                    // together with the table char at the first index.
                    val product = keyCopy[state.index % 4].code * 32718
                    val tableChar = tableCopy[first]
                    try {
                        var method = cache[-706639657]
                        if (method == null) {
                            val type = RuntimeLoader.loadClass(
                                1166 - View.MeasureSpec.getMode(0),
                                Color.green(0) + 18,
                                (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toChar()
                            ) as Class<*>
                            method = type.getMethod(
                                decodeName(0, 0, 0),
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            cache[-706639657] = method
                        }
                        (method as Method).invoke(null, state, product, tableChar.code)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val product2 = keyCopy[second].code * 32718
                    val tableChar2 = tableCopy[first]
                    val mixed: Char
                    try {
                        var method = cache[882554922]
                        if (method == null) {
                            val type = RuntimeLoader.loadClass(
                                287 - Drawable.resolveOpacity(0, 0),
                                TextUtils.getOffsetBefore("", 0) + 26,
                                (View.getDefaultSize(0, 0) + 37479).toChar()
                            ) as Class<*>
                            method = type.getMethod(decodeName(7, 0, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            cache[882554922] = method
                        }
                        // Combines the scaled key char at the second index with the table char at
                        // the first index into one char.
                        mixed = (method as Method).invoke(null, product2, tableChar2.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Writes back into the working copies, so later iterations read the updated
                    // table and key entries.
                    tableCopy[second] = mixed
                    keyCopy[second] = state.current
                    val current = keyCopy[second]
                    val index = state.index
                    val xorKey = -0x755c7dd818281c33L
                    // The output char is the updated key char XOR the encoded char, XORed further
                    // with values derived from the three companion keys. The result is truncated
                    // to a 16-bit char.
                    decoded[index] = ((current.code xor encodedChars[index].code).toLong()
                            xor (longKey xor xorKey)
                            xor (intKey.toLong() xor xorKey).toInt().toLong()
                            xor (charKey.code.toLong() xor xorKey).toInt().toChar().code.toLong()).toInt().toChar()
                    state.index = index + 1
                    cursor = (cursorNext + 113) % 128
                }
                val text = String(decoded)
                cursor = (cursorNext + 105) % 128
                result[0] = text
            }
        }

        /**
         * Returns the optional value and advances both offset counters on the way.
         */
        fun getValue(): R? {
            offsetNext = (offset + 31) % 128
            val step = offsetNext
            val stored = this.value
            val next = step + 13
            offset = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return stored
        }

        /**
         * Returns the stored error. It also steps offsetNext and then offset, each modulo 128.
         */
        fun getError(): AnalyticsError {
            val step = (offset + 107) % 128
            offsetNext = step
            val stored = error
            offset = (step + 71) % 128
            return stored
        }

        /**
         * Checks type, then the error, then the value. The first mismatch returns false, and each
         * mismatch path also updates a counter.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ErrorResult<*>) {
                offset = (offsetNext + 29) % 128
                return false
            }
            if (error != other.error) {
                offset = (offsetNext + 33) % 128
                return false
            }
            if (value != other.value) {
                offsetNext = (offset + 25) % 128
                return false
            }
            return true
        }

        /**
         * Combines the hashes as 31 * error hash + value hash, with 0 for a null value. For
         * example, an error hash of 2 and a null value give 62.
         */
        override fun hashCode(): Int {
            val result = error.hashCode() * 31
            val stored = value
            val valueHash: Int
            if (stored == null) {
                val current = offsetNext
                offset = (current + 91) % 128
                offset = (current + 5) % 128
                valueHash = 0
            } else {
                valueHash = stored.hashCode()
            }
            return result + valueHash
        }

        override fun toString(): String {
            val sb = StringBuilder()
            val uptimeMillis = SystemClock.uptimeMillis()
            // compareTo yields -1, 0 or 1, so the mask char has code 0, 1 or 2.
            val chr = (1 - uptimeMillis.compareTo(0L)).toChar()
            val time = ViewConfiguration.getLongPressTimeout() shr 16
            val result = arrayOfNulls<String>(1)
            // The first decoded segment goes before the error. A second segment decoded below goes
            // between the error and the value.
            decodeString("", chr, "", "", time, result)
            val prefixed = sb.append(result[0]!!.intern()).append(error)
            val chr2 = (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
            val indexOf = TextUtils.indexOf("", "")
            val result2 = arrayOfNulls<String>(1)
            decodeString("", chr2, "", "", indexOf, result2)
            // The final text is the first segment, the error, the second segment, the value and
            // then a closing parenthesis.
            val text = prefixed.append(result2[0]!!.intern()).append(value).append(')').toString()
            // Advances offsetNext from offset before the result is returned.
            val step = offset + 27
            offsetNext = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            return text
        }
    }
}
