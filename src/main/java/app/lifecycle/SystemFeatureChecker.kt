/*
 * Reports whether the device has either of two system features through
 * PackageManager.hasSystemFeature, and builds each feature name at run time with decode. decode
 * adds an offset to each source character and maps it, together with charKey, through a static
 * method found by reflection. It then rotates the result and can also reverse it. Each reflective
 * method is looked up once and cached in ClassResolver.methodCache. The initializer fills
 * nameTable and charKey before any public method runs.
 */
package app.lifecycle

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.codec.state.ArrayIndexHolder
import loader.ClassResolver
import java.lang.reflect.Method

/**
 * Single place that checks device system features via PackageManager.
 */
object SystemFeatureChecker {
    /**
     * Second argument to the per-character mapping method in decode. It is set once by
     * initCharKey.
     */
    private var charKey: Int = 0
    /**
     * readName subtracts successive entries of this table from a running value.
     */
    private var nameTable: ByteArray? = null
    private var tableMarker: Int = 0

    // Flow counters; their parity selects branches.
    private var decodeTick: Int = 0
    private var decodeTock: Int = 0
    private var featureTick: Int = 0
    private var featureTock: Int = 0

    init {
        initNameTable()
        decodeTick = 0
        decodeTock = 1
        featureTick = 0
        featureTock = 1
        initCharKey()
        featureTock = (featureTick + 51) % 128
    }

    /**
     * Returns true if the device has the primary system feature.
     */
    @JvmStatic
    fun hasPrimaryFeature(context: Context): Boolean {
        featureTock = (featureTick + 7) % 128
        val packageManager = context.packageManager
        // These three decode arguments come from platform calls with fixed inputs, so they have
        // the same values on every call.
        val length = 20 - ExpandableListView.getPackedPositionGroup(0L)
        val offset = 273 - TextUtils.lastIndexOf("", '0', 0)
        val shift = Color.rgb(0, 0, 0) + 16777233
        val result = arrayOfNulls<Any>(1)
        decode(true, length, "", offset, shift, result)
        // decode always stores a String in result[0]. intern returns the pooled instance with the
        // same contents.
        val hasSystemFeature = packageManager.hasSystemFeature((result[0] as String).intern())
        featureTick = (featureTock + 29) % 128
        return hasSystemFeature
    }

    /**
     * Rebuilds a text from [source]: shifts and maps every character, rotates the
     * result by [shift] and, if [reverse] is set, reverses it. Stores it in [out].
     */
    private fun decode(reverse: Boolean, length: Int, source: String?, offset: Int, shift: Int, out: Array<Any?>) {
        // A null source leaves chars null, and the loop then dereferences it with !!. So a
        // positive length needs a non-null source of at least length characters.
        val chars: CharArray?
        if (source != null) {
            chars = source.toCharArray()
            decodeTick = (decodeTock + 71) % 128
        } else {
            chars = null
        }
        // Holds the loop position, the current source character and the rotation amount. It is
        // also passed to the second reflective method on each pass.
        val state = ArrayIndexHolder()
        var result = CharArray(length)
        state.position = 0
        // This loop never increments state.position itself. It advances only through the
        // reflectively invoked method that receives state.
        while (state.position < length) {
            val index = state.position
            decodeTock = (decodeTick + 99) % 128
            state.sourceChar = chars!![index]
            // Converting the Int sum to Char keeps only its low 16 bits, so sums above 65535 wrap
            // around.
            val shifted = (offset + state.sourceChar.code).toChar()
            result[index] = shifted
            val key = charKey
            val cache: MutableMap<Int, Any>
            val mapped: Char
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = key
                args[0] = shifted.code
                cache = ClassResolver.methodCache
                // getMethod and resolveClass run only when the cache has no entry under this key.
                // After that, every character reuses the stored Method.
                var method: Any? = cache[740402885]
                if (method == null) {
                    val target = ClassResolver.resolveClass(
                        ViewConfiguration.getMaximumFlingVelocity() shr 16,
                        17 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                        (14076 - View.getDefaultSize(0, 0)).toChar()
                    ) as Class<*>
                    method = target.getMethod("", Int::class.java, Int::class.java)
                    cache[740402885] = method
                }
                // A static call (null receiver) that takes the shifted code and charKey and
                // returns the replacement character.
                mapped = (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                // Reflection wraps a thrown exception in InvocationTargetException. Rethrowing its
                // cause gives callers the original exception, and anything else is rethrown
                // unchanged.
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }
            result[index] = mapped
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = state
                args[0] = state
                var method: Any? = cache[1847850377]
                if (method == null) {
                    val target = ClassResolver.resolveClass(
                        View.getDefaultSize(0, 0) + 479,
                        TextUtils.indexOf("", '0', 0) + 28,
                        (43168 - KeyEvent.getDeadChar(0, 0)).toChar()
                    ) as Class<*>
                    val start: Byte = 0
                    val seed = start
                    val names = arrayOfNulls<Any>(1)
                    readName(start.toShort(), seed, (seed - 1).toByte().toShort(), names)
                    method = target.getMethod(names[0] as String, Any::class.java, Any::class.java)
                    cache[1847850377] = method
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
        // Rotates left by shift: the first shift characters move to the end. For example, length 5
        // with shift 2 turns abcde into cdeab. shift must not exceed length, or arraycopy throws
        // IndexOutOfBoundsException.
        if (shift > 0) {
            state.shift = shift
            val copy = CharArray(length)
            System.arraycopy(result, 0, copy, 0, length)
            val tail = state.shift
            System.arraycopy(copy, 0, result, length - tail, tail)
            val head = state.shift
            System.arraycopy(copy, head, result, 0, length - head)
            decodeTock = (decodeTick + 31) % 128
        }
        // Reversal runs after rotation, so with both steps, abcde and shift 2 ends up as baedc.
        if (reverse) {
            decodeTick = (decodeTock + 27) % 128
            val reversed = CharArray(length)
            state.position = 0
            while (state.position < length) {
                val index = state.position
                reversed[index] = result[length - index - 1]
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    val cache: MutableMap<Int, Any> = ClassResolver.methodCache
                    var method: Any? = cache[1847850377]
                    if (method == null) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val target = ClassResolver.resolveClass(
                            479 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                            Color.rgb(0, 0, 0) + 16777243,
                            (TextUtils.indexOf("", "") + 43168).toChar()
                        ) as Class<*>
                        val start: Byte = 0
                        val seed = start
                        val names = arrayOfNulls<Any>(1)
                        readName(start.toShort(), seed, (seed - 1).toByte().toShort(), names)
                        method = target.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        cache[1847850377] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                decodeTock = (decodeTick + 109) % 128
            }
            decodeTock = (decodeTick + 49) % 128
            result = reversed
        }
        out[0] = String(result)
    }

    /**
     * Returns true if the device has the secondary system feature.
     */
    @JvmStatic
    fun hasSecondaryFeature(context: Context): Boolean {
        // The parity of featureTock plus 43 picks one of two parameter sets, and only the second
        // one reverses. Example: on a first call after initialization, featureTock is 51, so step
        // is 94. That is even, so the second set is used.
        val step = featureTock + 43
        featureTick = step % 128
        val packageManager: PackageManager
        val name: Any?
        if (step % 2 != 0) {
            packageManager = context.packageManager
            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            val length = 26 / (if (elapsedRealtimeNanos < 1L) -1 else if (elapsedRealtimeNanos == 1L) 0 else 1)
            val offset = 7565 ushr (ViewConfiguration.getEdgeSlop() - 99)
            val shift = 91 shr (ViewConfiguration.getMinimumFlingVelocity() shl 126)
            val result = arrayOfNulls<Any>(1)
            decode(false, length, "", offset, shift, result)
            name = result[0]
        } else {
            packageManager = context.packageManager
            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            val length = 27 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)
            val offset = 277 - (ViewConfiguration.getEdgeSlop() shr 16)
            val shift = 6 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
            val result = arrayOfNulls<Any>(1)
            decode(true, length, "", offset, shift, result)
            name = result[0]
        }
        // Both branches leave a String from decode in name. Only their decode parameters differ.
        val hasSystemFeature = packageManager.hasSystemFeature((name as String).intern())
        val exit = featureTick + 3
        featureTock = exit % 128
        if (exit % 2 == 0) {
            val unused = 94 / 0
        }
        return hasSystemFeature
    }

    private fun initCharKey() {
        charKey = 778793524
    }

    /**
     * Builds a method name from [nameTable] and stores it in [out].
     */
    private fun readName(start: Short, seed: Byte, keyStart: Short, out: Array<Any?>) {
        val table = nameTable
        // The buffer size is 1 - 4*start, so a start of 0 gives one byte. last is the final index
        // in the buffer.
        val scaledStart = start * 4
        var keyIndex = keyStart + 4
        var value = 120 - seed * 4
        val bytes = ByteArray(1 - scaledStart)
        val last = 0 - scaledStart
        var index = -1
        if (table == null) {
            value += -last
        }
        // Each pass stores the low byte of value and returns once the last index is written.
        // Otherwise it subtracts the next table entry. The bytes are read as ISO-8859-1, which
        // gives one char per byte.
        while (true) {
            index++
            bytes[index] = value.toByte()
            keyIndex++
            if (index == last) {
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            value += -table!![keyIndex]
        }
    }

    /**
     * Runs first in the initializer, so nameTable is non-null before readName can be called.
     */
    private fun initNameTable() {
        nameTable = byteArrayOf()
        tableMarker = 45
    }
}
