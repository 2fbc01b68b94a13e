/*
 * Supplies a Runnable wrapping an OrigoReaderLocationHandle and offers a static pass that drops
 * the handle's pending keys from its stale entries. During that pass it reports removed keys when
 * a decoded string matches the handle's current key, and it finishes the handle once no stale
 * entries remain. The match string comes from a private decoder that shifts each character, maps
 * it through a method resolved by reflection, and optionally rotates and reverses the result.
 * Reflected methods are cached in ReflectionCache.cache under fixed integer ids, so the class
 * lookup runs only on a miss. Companion counters are shared by all instances and advance modulo
 * 128.
 */
package com.selbevia.origo.ip.internal

import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.decoder.runtime.ArrayIndexHolder
import reflection.ReflectionCache
import java.lang.reflect.Method
import kotlin.collections.m_2
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda
import kotlin.text.i_2

/**
 * Supplies the runnable that removes stale entries from an [OrigoReaderLocationHandle].
 */
internal class RemoveStaleEntriesAction(
    private val handle: OrigoReaderLocationHandle
) : Lambda<Runnable>(0), Function0<Runnable> {

    companion object {
        private var checksumSeed: Int = 0

        /**
         * Source bytes for the name builder; a null value changes how the first byte is computed.
         */
        private var keyBytes2: ByteArray? = null

        /**
         * stateA and stateB are rewritten from each other modulo 128 inside the decoder.
         */
        private var stateA: Int = 0

        private var stateB: Int = 1

        /**
         * Counters shared within the package; invoke, createRunnable and removeStaleEntries each
         * recompute one from the other modulo 128.
         */
        internal var stateIndexA: Int = 1

        internal var stateIndexB: Int = 0

        // Second argument of the reflective character transform
        private var charKey: Int = 778793663

        /**
         * Runs once when the companion is initialized, so keyBytes2 is non-null before any
         * decoding; initKeys is public, and a later call replaces the array again.
         */
        init {
            initKeys()
        }

        fun initKeys() {
            keyBytes2 = ByteArray(0)
            checksumSeed = 198
        }

        // Builds a short name from the key bytes; used to look up the index-advance method
        private fun buildString(
            baseValue: Int,
            keyOffset: Byte,
            length: Int,
            result: Array<Any?>
        ) {
            // The first byte is baseValue * 2 + 120. dest holds 1 - 3 * length bytes and the loop
            // stops when position equals limit, so a length of 0 yields a one-byte array that is
            // written once and returned.
            var encoded = baseValue * 2 + 120
            val keyBytes = keyBytes2
            val scaled = length * 3
            var index = 3 - keyOffset * 4
            val dest = ByteArray(1 - scaled)
            val limit = 0 - scaled
            var position = 0

            if (keyBytes == null) {
                encoded = -encoded + index
            }

            while (true) {
                index++
                dest[position] = encoded.toByte()
                if (position == limit) {
                    // Each byte becomes one char in the range 0..255
                    result[0] = String(dest, Charsets.ISO_8859_1)
                    return
                }
                // Each following byte is the previous one minus the next key byte. The key byte is
                // read at index, which starts at 3 - keyOffset * 4 and is advanced before each
                // read.
                val keyValue = keyBytes!![index]
                position++
                encoded = -keyValue + encoded
            }
        }

        fun removeStaleEntries(handle: OrigoReaderLocationHandle) {
            stateIndexB = (stateIndexA + 99) % 128
            // Each key is removed from both staleEntries and pendingKeys before the comparison, so
            // onKeyRemoved receives a key that is already gone from both.
            for (key in m_2.V0(handle.pendingKeys)) {
                handle.staleEntries.remove(key)
                handle.pendingKeys.remove(key)
                val currentKey = handle.keyProvider.currentKey()
                // length, offset and rotation are taken from platform calls and passed to the
                // decoder with an empty source and no reversal; the decoded result lands in
                // decoded[0].
                val length = View.MeasureSpec.getSize(0) + 11
                val maxVolume = AudioTrack.getMaxVolume()
                val offset = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 111
                val rotation = TextUtils.indexOf("", '0', 0, 0) + 6
                val decoded = arrayOfNulls<Any>(1)
                buildString(false, length, "", offset, rotation, decoded)
                // The decoded string is interned and compared with the handle's current key
                // through i_2.t, with true as the third argument; only a match triggers
                // onKeyRemoved.
                if (i_2.t(currentKey, (decoded[0] as String).intern(), true)) {
                    handle.onKeyRemoved(key)
                }
            }
            // finish runs only when the pass leaves staleEntries empty, and stateIndexA is
            // recomputed on both sides of that call.
            if (handle.staleEntries.isEmpty()) {
                stateIndexA = (stateIndexB + 11) % 128
                handle.finish()
                stateIndexA = (stateIndexB + 35) % 128
            }
        }

        // Decodes a string: shift, per-char reflective transform, optional rotation and reversal
        private fun buildString(
            reverse: Boolean,
            length: Int,
            source: String?,
            offset: Int,
            rotation: Int,
            output: Array<Any?>
        ) {
            stateB = (stateA + 123) % 128
            val chars = source?.toCharArray()
            val state = ArrayIndexHolder()
            // The loop reads source characters at the same indices as working, so source must be
            // at least length long, and a null source fails on the first read when length is
            // positive.
            var working = CharArray(length)
            state.index = 0

            // state.index is never incremented in this method; each pass relies on the
            // reflectively invoked method, which receives the holder as both arguments, to move it
            // forward.
            while (true) {
                val index = state.index
                if (index >= length) {
                    break
                }
                state.current = chars!![index].code
                // Each char is first shifted by offset; for example, 'a' (97) with offset 2
                // becomes 'c' (99). The shifted code is then passed with charKey to the cached
                // method, and the Char it returns replaces the shifted value.
                val shifted = (offset + state.current).toChar()
                working[index] = shifted
                val key = charKey
                val cache = ReflectionCache.cache
                val transformed = try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = key
                    args[0] = shifted.code
                    // On a cache miss the declaring class is loaded through
                    // ReflectionCache.loadClass, and the static two-int method is stored so later
                    // characters reuse it.
                    var method = cache.get(740402885)
                    if (method == null) {
                        val first = ViewConfiguration.getDoubleTapTimeout() shr 16
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val type = ReflectionCache.loadClass(
                            first,
                            17 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                            (TextUtils.indexOf("", "") + 14076).toChar()
                        ) as Class<*>
                        method = type.getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        cache.put(740402885, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Reflection wraps whatever the invoked method throws, so the cause is
                    // rethrown when present and callers see the original error instead of the
                    // wrapper.
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                working[index] = transformed
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = cache.get(1847850377)
                    if (method == null) {
                        val first = ExpandableListView.getPackedPositionChild(0L) + 480
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val type = ReflectionCache.loadClass(
                            first,
                            28 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                            (TextUtils.getOffsetAfter("", 0) + 43168).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        buildString(zero.toInt(), zero, zero.toInt(), name)
                        // The method name comes from the byte-based builder, and the method takes
                        // two Object parameters so the holder can be passed directly.
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache.put(1847850377, method)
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

            // Rotates left by rotation places. With working "abcdef" and rotation 2, temp keeps
            // the original, "ab" goes to the last two slots and "cdef" to the front, giving
            // "cdefab"; a rotation larger than length makes arraycopy throw.
            if (rotation > 0) {
                stateB = (stateA + 9) % 128
                state.shift = rotation
                val temp = CharArray(length)
                System.arraycopy(working, 0, temp, 0, length)
                System.arraycopy(temp, 0, working, length - state.shift, state.shift)
                System.arraycopy(temp, state.shift, working, 0, length - state.shift)
            }
            // Reversal fills a new array from the end, so "abc" becomes "cba"; here too the index
            // advances only through the reflective call.
            if (reverse) {
                val flipped = CharArray(length)
                state.index = 0
                while (true) {
                    val i = state.index
                    if (i >= length) {
                        break
                    }
                    flipped[i] = working[length - i - 1]
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        val cache = ReflectionCache.cache
                        // Uses the same cache id as the per-character step, so whichever lookup
                        // runs first fills the entry for the other.
                        var method = cache.get(1847850377)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                ImageFormat.getBitsPerPixel(0) + 480,
                                TextUtils.indexOf("", '0') + 28,
                                (Gravity.getAbsoluteGravity(0, 0) + 43168).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            buildString(zero.toInt(), zero, zero.toInt(), name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            cache.put(1847850377, method)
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
                stateA = (stateB + 123) % 128
                working = flipped
            }
            // The result is built from working, which holds the flipped array when reverse is set.
            output[0] = String(working)
        }
    }

    private fun createRunnable(): Runnable {
        val runnable = HandleRemovalRunnable(handle)
        // From stateIndexB 102 this gives 205, so stateIndexA becomes 77.
        val next = stateIndexB + 103
        stateIndexA = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
        return runnable
    }

    override fun invoke(): Runnable {
        // From stateIndexA 1, next is 102 and stateIndexB becomes 102. An even next takes the else
        // path, which calls createRunnable and returns its result.
        val next = stateIndexA + 101
        stateIndexB = next % 128
        val runnable: Runnable
        if (next % 2 != 0) {
            runnable = createRunnable()
            // Always throws ArithmeticException
            val unused = 56 / 0
        } else {
            runnable = createRunnable()
        }
        return runnable
    }
}
