/*
 * Wraps an indoor location handle and a geofencing handle behind OrigoLocationHandle, and keeps
 * them in step with an AccuracyLoader session. Construction turns encoded text into a logger name
 * and a preference key, reads a tag from EncryptedPrefsStore, and hands that tag and this object
 * as listener to both handles. start() logs, syncs the session keys, then starts both handles.
 * stop() may reset the session depending on a stored flag, stops both handles, releases the
 * session and may stop IpServiceHelper. The companion decoders share static tables, keys and
 * counters, and look up helper methods by reflection, caching each under a fixed integer key.
 */
package com.selbevia.origo.ip.internal

import android.content.Context
import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.text.cipher.CharCipher
import com.text.cipher.CipherState
import com.selbevia.origo.service.IpServiceHelper
import com.selbevia.origo.service.LocationCallbackReceiver
import com.selbevia.origo.service.OrigoLocationHandle
import com.selbevia.origo.analytics.lookup.MethodCache
import com.selbevia.origo.api.sds.internal.EncryptedPrefsStore
import com.polestar.naosdk.api.external.NAOERRORCODE
import com.polestar.naosdk.api.external.NAOGeofenceListener
import com.polestar.naosdk.api.external.NAOGeofencingHandle
import com.polestar.naosdk.api.external.NAOGeofencingListener
import com.polestar.naosdk.api.external.NAOLocationHandle
import com.polestar.naosdk.api.external.NAOLocationListener
import com.polestar.naosdk.api.external.NAOSensorsListener
import com.polestar.naosdk.api.external.NAOSyncListener
import logging.LoggerFactory
import reflection.ReflectionCache
import java.lang.reflect.Method
import java.util.ArrayList

/**
 * The context and session are held for the object's lifetime; the session is reset on synchronize
 * and conditionally on stop, and released on stop.
 */
class HeadingAccuracyLoader @JvmOverloads constructor(
    private val context: Context,
    private val session: AccuracyLoader
) : OrigoLocationHandle, NAOGeofenceListener, NAOLocationListener,
    NAOSensorsListener {
        companion object {
            /**
             * Table entries and the lengthKey and offsetKey values are turned into usable numbers
             * by XOR with this mask, as in (key.toLong() xor MASK).toInt().
             */
            private const val MASK = -0x7e105eded1e99b2aL

            // String tables and keys used by the decoders below.
            private var shortTable: ShortArray? = null
            /**
             * Read by decodeName as a list of successive deltas; its size also feeds the name
             * arguments in decodeTable.
             */
            private var nameTable: ByteArray? = null
            private var nameSeed = 0

            /**
             * Kotlin runs companion initializers in text order, so this block must stay below the
             * nameTable and nameSeed declarations; otherwise their null and 0 initializers would
             * run afterwards and overwrite what loadTables sets.
             */
            init {
                loadTables()
            }

            // Flow counters updated along every path.
            private var decodeTurn = 0
            private var decodeStep = 1
            private var callTurn = 0
            private var callStep = 1
            private var cipherKey = 3748073210456639417L
            private var lengthKey = 773219471
            private var offsetKey = 549251363
            /**
             * Starts as an empty, non-null array, so decodeTable takes its byte-table branches and
             * its per-byte loops run zero times.
             */
            private var byteTable: ByteArray? = byteArrayOf()
            private var builderKey = -1429066501

            private fun loadTables() {
                nameTable = byteArrayOf()
                nameSeed = 244
            }

            // Decodes an encrypted literal; the per-character steps are resolved reflectively and cached.
            private fun decodeText(text: String?, seed: Int): String {
                val step = decodeStep + 47
                decodeTurn = step % 128
                if (step % 2 != 0) {
                    72 / 0
                }
                // A null text passes null on to CharCipher.decode instead of an array.
                val chars = if (text == null) {
                    null
                } else {
                    text.toCharArray().also { decodeStep = (decodeTurn + 23) % 128 }
                }
                val cipher = CharCipher()
                val decoded: CharArray = CharCipher.decode(cipherKey xor 0x38869b755d6c1ba6L, chars, seed)
                cipher.index = 4
                // Nothing in the loop body changes cipher.index itself; the cipher object is
                // handed to the second resolved method as both arguments.
                while (cipher.index < decoded.size) {
                    val index = cipher.index
                    decodeStep = (decodeTurn + 125) % 128
                    cipher.position = index - 4
                    val position = cipher.position
                    // Each char from index 4 on is XORed with one of the first four chars, chosen
                    // by index % 4, so index 9 uses the char at 1.
                    val mixed = (decoded[index].code xor decoded[index % 4].code).toLong()
                    val cache = ReflectionCache.cache
                    val charValue = try {
                        val args = arrayOf<Any?>(mixed, position.toLong(), cipherKey)
                        // The three-long method is resolved once and stored under this key; later
                        // calls and later strings reuse it without another lookup.
                        var method = cache[-1895170189]
                        if (method == null) {
                            val maxVolume = AudioTrack.getMaxVolume()
                            val owner = ReflectionCache.resolve(
                                1167 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                KeyEvent.normalizeMetaState(0) + 18,
                                (ExpandableListView.getPackedPositionChild(0L) + 1).toChar()
                            ) as Class<*>
                            val name = decodeName(9, 0, 0)
                            method = owner.getMethod(name, Long::class.java, Long::class.java, Long::class.java)
                            cache[-1895170189] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps a thrown exception in InvocationTargetException;
                        // rethrowing its cause lets callers see the helper's own exception. The
                        // same pattern is used at every reflective call below.
                        throw e.cause ?: e
                    }
                    // Writing the result back in place means later positions read the transformed
                    // chars at indices 0 to 3 only, since index % 4 never reaches the part being
                    // rewritten.
                    decoded[index] = charValue
                    try {
                        val args = arrayOf<Any?>(cipher, cipher)
                        var method = cache[1149586404]
                        if (method == null) {
                            val classIndex = MotionEvent.axisFromString("") + 836
                            val nameLength = KeyEvent.getModifierMetaStateMask().toByte() + 20
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val owner = ReflectionCache.resolve(
                                classIndex,
                                nameLength,
                                (packedPositionForGroup.compareTo(0L) + 44773).toChar()
                            ) as Class<*>
                            val shift: Byte = 5
                            val start = (shift - 5).toByte()
                            method = owner.getMethod(decodeName(shift, start, start.toInt()), Any::class.java, Any::class.java)
                            cache[1149586404] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Skips the four leading chars used only as XOR partners.
                return String(decoded, 4, decoded.size - 4)
            }

            /**
             * Builds a string of a computed length one char at a time: the first char comes from a
             * reflective helper, and each later char is derived from the previous one plus a table
             * entry adjusted by shift and mask.
             */
            private fun decodeTable(builderSeed: Int, shift: Short, offset: Int, lengthSeed: Int, mask: Byte): String {
                val state = CipherState()
                val builder = StringBuilder()
                // The length comes from a reflectively resolved (Int, Int) method applied to
                // lengthSeed and lengthKey; a result of -1 means the real length must be read from
                // a table instead.
                var length: Int = try {
                    val args = arrayOf<Any?>(lengthSeed, lengthKey)
                    val cache = ReflectionCache.cache
                    // This key is shared with the position lookup further down; both resolve an
                    // (Int, Int) method named by decodeName(7, 0, 0), so whichever runs first
                    // fills the cache for the other.
                    var method = cache[-1118461677]
                    if (method == null) {
                        val owner = ReflectionCache.resolve(
                            ExpandableListView.getPackedPositionChild(0L) + 1167,
                            18 - KeyEvent.getDeadChar(0, 0),
                            (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                        ) as Class<*>
                        val name = decodeName(7, 0, 0)
                        method = owner.getMethod(name, Int::class.java, Int::class.java)
                        cache[-1118461677] = method
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val fromTable: Int
                // fromTable is 1 or 0 and is later added to state.offset, shifting the start
                // position by one when the length came from a table.
                if (length == -1) {
                    decodeStep = (decodeTurn + 39) % 128
                    fromTable = 1
                } else {
                    fromTable = 0
                }
                if (fromTable != 0) {
                    // Each byte is passed through a resolved Int-to-Byte method into a new array;
                    // only the local table is replaced, and byteTable itself is left as it was.
                    var table = byteTable
                    if (table != null) {
                        decodeStep = (decodeTurn + 57) % 128
                        val size = table.size
                        val bytes = ByteArray(size)
                        for (index in 0 until size) {
                            val value = table[index]
                            val byteValue = try {
                                val args = arrayOf<Any?>(value.toInt())
                                val cache = ReflectionCache.cache
                                var method = cache[-297201932]
                                if (method == null) {
                                    val owner = ReflectionCache.resolve(
                                        1045 - TextUtils.indexOf("", '0', 0),
                                        (ViewConfiguration.getJumpTapTimeout() shr 16) + 20,
                                        (1684 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar()
                                    ) as Class<*>
                                    val nameShift = nameTable!!.size.toByte()
                                    val nameStart = (nameShift - 4).toByte()
                                    method = owner.getMethod(decodeName(nameShift, nameStart, nameStart.toInt()), Int::class.java)
                                    cache[-297201932] = method
                                }
                                (method as Method).invoke(null, *args) as Byte
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            bytes[index] = byteValue
                        }
                        table = bytes
                    }
                    // With a byte table, the length is the masked byte at a reflectively computed
                    // position plus the unmasked lengthKey, truncated to a byte; otherwise it is
                    // read from shortTable at offset plus the unmasked offsetKey and truncated to
                    // a short.
                    if (table != null) {
                        val source = byteTable
                        val position = try {
                            val args = arrayOf<Any?>(offset, offsetKey)
                            val cache = ReflectionCache.cache
                            var method = cache[-1118461677]
                            if (method == null) {
                                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val owner = ReflectionCache.resolve(
                                    (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 1166,
                                    18 - KeyEvent.normalizeMetaState(0),
                                    (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                                ) as Class<*>
                                val name = decodeName(7, 0, 0)
                                method = owner.getMethod(name, Int::class.java, Int::class.java)
                                cache[-1118461677] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        length = ((source!![position].toLong() xor MASK).toInt().toByte() +
                                (lengthKey.toLong() xor MASK).toInt()).toByte().toInt()
                    } else {
                        length = ((shortTable!![offset + (offsetKey.toLong() xor MASK).toInt()].toLong() xor MASK).toInt().toShort() +
                                (lengthKey.toLong() xor MASK).toInt()).toShort().toInt()
                    }
                }
                // A length of zero or less skips all decoding and returns an empty string.
                if (length > 0) {
                    // Sets the start position in the table; the loop below reads it and then
                    // decrements it, so chars are taken walking backwards.
                    state.offset = offset + length - 2 + (offsetKey.toLong() xor MASK).toInt() + fromTable
                    val appended = try {
                        // The resolved helper receives the state, builderSeed, builderKey and
                        // builder, and sets state.current for the first char.
                        val args = arrayOf<Any?>(state, builderSeed, builderKey, builder)
                        val cache = ReflectionCache.cache
                        var method = cache[-26226656]
                        if (method == null) {
                            val owner = ReflectionCache.resolve(
                                TextUtils.indexOf("", '0', 0) + 949,
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 19,
                                (9442 - KeyEvent.keyCodeFromString("")).toChar()
                            ) as Class<*>
                            val name = decodeName(0, 0, 0)
                            method = owner.getMethod(name, Any::class.java, Int::class.java, Int::class.java, Any::class.java)
                            cache[-26226656] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    (appended as StringBuilder).append(state.current)
                    // previous must be updated before the loop, since each next char is derived
                    // from the one before it.
                    state.previous = state.current
                    var table = byteTable
                    if (table != null) {
                        val size = table.size
                        val bytes = ByteArray(size)
                        decodeStep = (decodeTurn + 9) % 128
                        for (index in 0 until size) {
                            bytes[index] = (table[index].toLong() xor MASK).toInt().toByte()
                        }
                        table = bytes
                    }
                    // Chooses the source once: the byte table when byteTable is non-null,
                    // otherwise shortTable.
                    val hasTable = if (table != null) 1 else 0
                    state.count = 1
                    // count starts at 1 because the first char is already appended; for length 3
                    // the loop runs with count 1 and 2, giving three chars in total.
                    while (state.count < length) {
                        var turn = (decodeTurn + 35) % 128
                        decodeStep = turn
                        if (hasTable != 0) {
                            val next = turn + 119
                            decodeTurn = next % 128
                            val current: Char
                            // The parity of the updated turn value chooses between two ways of
                            // deriving the char from the table entry.
                            if (next % 2 != 0) {
                                val source = byteTable!!
                                val position = state.offset
                                state.offset = position shl 1
                                val value = (source[position].toLong() % -9083864759503788842L).toInt().toByte()
                                current = (state.previous.code ushr ((value.toInt() shr shift.toInt()).toByte().toInt() and mask.toInt())).toChar()
                            } else {
                                val value = (byteTable!![state.offset--].toLong() xor MASK).toInt().toByte()
                                // Masked byte plus shift, truncated to a byte, then XORed with
                                // mask, is added to the previous char's code.
                                current = (state.previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                            }
                            state.current = current
                            turn += 71
                            decodeTurn = turn % 128
                        } else {
                            val value = (shortTable!![state.offset--].toLong() xor MASK).toInt().toShort()
                            // The shortTable path mirrors the byte path but truncates to a short,
                            // so entries can cover a wider range of values.
                            state.current = (state.previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                        }
                        builder.append(state.current)
                        state.previous = state.current
                        state.count++
                    }
                }
                return builder.toString()
            }

            // Builds a reflective member name from the name table.
            private fun decodeName(shift: Byte, start: Byte, size: Int): String {
                var value = 116 - shift
                val span = size * 4
                val table = nameTable
                var tableIndex = 4 - start * 4
                val bytes = ByteArray(1 - span)
                val last = 0 - span
                var position: Int
                // When nameTable is null, the first value is built from the starting table index
                // plus size * 4 instead of from shift.
                if (table == null) {
                    val previous = tableIndex
                    position = 0
                    tableIndex++
                    value = previous + -last
                } else {
                    position = 0
                }
                while (true) {
                    bytes[position] = value.toByte()
                    if (position == last) {
                        return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    }
                    val delta = table!![tableIndex]
                    position++
                    tableIndex++
                    value += -delta
                }
            }
        }

    /**
     * Property initializers run in declaration order, so logger and tag are set before the handles
     * below use tag.
     */
    private val logger = LoggerFactory.getInstance().getLogger(decodeText("", 1 - KeyEvent.getDeadChar(0, 0)).intern())
    /**
     * The stored value is nullable, and the handle constructors apply !! to it, so construction
     * throws NullPointerException when it is null.
     */
    private val tag: String? = EncryptedPrefsStore.getString(decodeText("", 1 - Color.alpha(0)).intern(), "")

    /**
     * This object is passed for both listener parameters, so its callbacks receive the handle's
     * events.
     */
    private val locationHandle = NAOLocationHandle(
        context,
        LocationCallbackReceiver::class.java,
        tag!!,
        this,
        this
    )

    /**
     * Uses the same tag and receiver class as locationHandle, so both handles are set up from one
     * stored value.
     */
    private val geofenceHandle = NAOGeofencingHandle(
        context,
        LocationCallbackReceiver::class.java,
        tag!!,
        this as NAOGeofencingListener,
        this
    )

    /**
     * Set only after both handles have started, and cleared once both have stopped and the session
     * is released.
     */
    private var running = false

    private var seenIds = mutableSetOf<Int>()

    /**
     * Calls a reflectively resolved static method with the context and the IpServiceHelper class
     * and returns its Boolean; stop() uses the result to decide whether to stop IpServiceHelper.
     */
    private fun isTrackingEnabled(): Boolean {
        callTurn = (callStep + 89) % 128
        val booleanValue = try {
            val args = arrayOf<Any?>(context, IpServiceHelper::class.java)
            val cache = MethodCache.cache
            // The method is looked up in MethodCache under its own key, separate from
            // ReflectionCache, and resolved only on the first call.
            var method = cache[-21966386]
            if (method == null) {
                val classSeed = ((ViewConfiguration.getEdgeSlop() shr 16) + 15947).toChar()
                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                method = (MethodCache.resolve(
                    classSeed,
                    currentThreadTimeMillis.compareTo(-1L) + 22,
                    (ViewConfiguration.getScrollDefaultDelay() shr 16) + 104
                ) as Class<*>).getMethod("", Context::class.java, Class::class.java)
                cache[-21966386] = method
            }
            (method as Method).invoke(null, *args) as Boolean
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        callStep = (callTurn + 11) % 128
        return booleanValue
    }

    override fun isRunning(): Boolean {
        val turn = callTurn + 93
        var step = turn % 128
        callStep = step
        if (turn % 2 == 0) {
            throw NullPointerException()
        }
        // Reports the flag set by start() and cleared by stop().
        val running = this.running
        step += 91
        callTurn = step % 128
        return running
    }

    override fun start() {
        callTurn = (callStep + 33) % 128
        // Each decodeTable argument is a constant adjusted by a platform call with fixed inputs,
        // so the logged message is the same on each start.
        val builderSeed = 2067511330 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
        val shift = (115 - TextUtils.lastIndexOf("", '0', 0)).toShort()
        val offset = -246058485 - View.combineMeasuredStates(0, 0)
        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
        val lengthSeed = -91 - packedPositionForChild.compareTo(0L)
        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
        val mask = (85 - packedPositionForGroup.compareTo(0L)).toByte()
        logger.debug(decodeTable(builderSeed, shift, offset, lengthSeed, mask).intern())
        // Synchronizing first resets the session and requests a data sync before either handle
        // starts; start() does not wait for the sync result.
        synchronize()
        locationHandle.start()
        geofenceHandle.start()
        // Set last, so isRunning() reports true only after both start calls have returned without
        // throwing.
        running = true
        callTurn = (callStep + 107) % 128
    }

    override fun stop() {
        callStep = (callTurn + 71) % 128
        logger.debug(decodeText("", 1 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).intern())
        // The session is reset only when the stored flag is false; in either case it is released a
        // few lines below.
        if (!EncryptedPrefsStore.getBoolean(decodeText("", 1 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).intern())) {
            callTurn = (callStep + 117) % 128
            session.reset()
        }
        // Both handles stop before the session is released, so no handle is still running when
        // release() is called.
        locationHandle.stop()
        geofenceHandle.stop()
        session.release()
        running = false

        // Checked after running is cleared, so IpServiceHelper is stopped only after this handle
        // has fully shut down.
        if (isTrackingEnabled()) {
            callStep = (callTurn + 87) % 128
            IpServiceHelper.stop(context)
        }
    }

    /**
     * Resets the session and then asks the location handle to sync data for the session's current
     * keys. The result of the sync is not acted on.
     */
    override fun synchronize() {
        session.reset()
        // The listener's success and failure callbacks are empty, so a failed sync leaves no trace
        // here and nothing is retried.
        locationHandle.synchronizeData(
            object : NAOSyncListener {
                override fun onSynchronizationSuccess() {
                }

                override fun onSynchronizationFailure(errorCode: NAOERRORCODE?, message: String?) {
                }
            },
            ArrayList(session.syncKeys())
        )
        val turn = callStep + 75
        callTurn = turn % 128
        if (turn % 2 != 0) {
            throw NullPointerException()
        }
    }

}
