/*
 * Tracks whether the app has an activity in the foreground by listening to activity lifecycle
 * callbacks, and reports changes to an AppStateListener. A resume after the app was counted as
 * backgrounded reports foreground at once. A pause only schedules a delayed task on a main-thread
 * Handler. The companion's dispatchBackground reports background only if the resumed and paused
 * flags show that no activity came back in the meantime. These flags and the single pendingCheck
 * runnable are the state the callbacks share, and nothing arrives until register is called. Log
 * text and the logger name are built at runtime by two companion routines that call helper methods
 * found by reflection and cached by integer key. Most callbacks also advance the companion
 * counters stateA and stateB.
 */
package app.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.cipher.state.CharState
import com.cipher.state.DecodeState2
import logging.AppLogger
import logsetup.LoggingProvider
import reflection.ReflectionCache
import java.lang.reflect.Method

/**
 * Watches activity lifecycle callbacks and tells the listener when the app
 * moves between foreground and background.
 */
class ActivityLifecycleMonitor(
    private val listener: AppStateListener,
    private val context: Context
) : Application.ActivityLifecycleCallbacks {

    /**
     * True from the first resume until dispatchBackground reports background. While it is false,
     * the next onActivityResumed counts as a return to the foreground. It starts false, so the
     * very first resume reports foreground.
     */
    private var resumed = false
    /**
     * The delayed background check most recently posted, kept so that a later pause or resume can
     * cancel it. It is never set back to null, so removeCallbacks may be given a task that already
     * ran; for a runnable that is not queued, that call does nothing.
     */
    private var pendingCheck: Runnable? = null
    /**
     * Set by onActivityPaused and cleared by onActivityResumed. dispatchBackground requires it to
     * be true, so a resume after the last pause blocks the background report.
     */
    private var paused = true
    /**
     * Bound to the main looper, so the delayed task runs on the main thread. Android delivers
     * lifecycle callbacks on that thread too, so the flags are only touched from one thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Assigned exactly once, in init, from the logging factory, using a name decoded during
     * construction.
     */
    private val logger: AppLogger

    init {
        val factory = LoggingProvider.getFactory()
        val mask = (ExpandableListView.getPackedPositionGroup(0L) + 4966).toChar()
        val offset = ViewConfiguration.getWindowTouchSlop() shr 8
        val name = arrayOfNulls<Any>(1)
        // decryptString returns nothing; it writes its decoded string into name[0]. The
        // one-element array acts as the output parameter, and the cast on the next line assumes a
        // String was stored.
        decryptString("", mask, "", "", offset, name)
        // intern gives back the canonical String instance for the decoded name before it is passed
        // to the factory.
        logger = factory.getLogger((name[0] as String).intern())
    }

    /**
     * Must be called before any lifecycle callback reaches this monitor.
     */
    fun register() {
        // Advances the shared companion counters modulo 128. The result keeps stateA and stateB
        // within 0..127.
        stateB = (stateA + 99) % 128
        (context as Application).registerActivityLifecycleCallbacks(this)
        val counter = stateA + 113
        stateB = counter % 128
        if (counter % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Does no foreground or background work; it only updates the shared counters.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        val counter = stateB + 45
        stateA = counter % 128
        val parity = counter % 2
        if (parity != 0) {
            52 / 0
        }
    }

    override fun onActivityResumed(activity: Activity) {
        // Cleared first, so a background check that is already running cannot pass its paused test
        // after this resume.
        paused = false
        val wasBackground: Boolean
        // wasBackground is true only when resumed is false: on the first resume ever, or on the
        // first resume after dispatchBackground cleared the flag. For example, if activity A
        // pauses and activity B resumes within the delay, resumed is still true, so wasBackground
        // is false and no foreground event is sent.
        if (!resumed) {
            wasBackground = true
        } else {
            stateB = (stateA + 71) % 128
            wasBackground = false
        }

        // Set before the listener runs, so a later pause and delayed check see the app as
        // foreground even if the listener throws.
        resumed = true

        // Cancelling the pending check here is what turns a pause followed by a quick resume into
        // a switch between activities rather than a background event. Both branches below remove
        // the same runnable.
        val runnable = pendingCheck
        if (runnable != null) {
            val counter = stateA + 123
            stateB = counter % 128
            if (counter % 2 == 0) {
                handler.removeCallbacks(runnable)
                82 / 0
            } else {
                handler.removeCallbacks(runnable)
            }
        }

        // This is the foreground path, taken once per return from the background.
        if (wasBackground) {
            stateA = (stateB + 119) % 128
            // decodeText takes an offset byte and a length computed from framework calls, and
            // writes the log format string into message[0].
            val offset = (128 - AndroidCharacter.getMirror('0').code).toByte()
            val length = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 18
            val message = arrayOfNulls<Any>(1)
            decodeText(offset, length, "", message)
            // The decoded format is logged with the activity's local class name as its argument.
            logger.debug((message[0] as String).intern(), activity.localClassName)

            // If the listener throws, the exception is caught and logged, so the lifecycle
            // dispatch is not broken. Both paths return early, which skips the already-foreground
            // log below.
            try {
                listener.onForegroundState()
                return
            } catch (e: Exception) {
                val errorOffset = (93 - TextUtils.indexOf("", "", 0, 0)).toByte()
                val errorLength = 32 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                val errorMessage = arrayOfNulls<Any>(1)
                decodeText(errorOffset, errorLength, "", errorMessage)
                logger.error((errorMessage[0] as String).intern(), e)
                return
            }
        }

        // Reached only when the app was already foreground, for example when moving from one
        // activity to another. It logs a different decoded message.
        val offset = (97 - View.MeasureSpec.getSize(0)).toByte()
        val length = 19 - (ViewConfiguration.getPressedStateDuration() shr 16)
        val message = arrayOfNulls<Any>(1)
        decodeText(offset, length, "", message)
        logger.debug((message[0] as String).intern(), activity.localClassName)
    }

    override fun onActivityPaused(activity: Activity) {
        // Only the class name is captured, so the delayed task keeps a String and not a reference
        // to the Activity.
        val localClassName: String = activity.localClassName

        paused = true

        // Removes the previous check, so at most one check stays queued, and every new pause
        // starts the delay over.
        val runnable = pendingCheck
        if (runnable != null) {
            stateA = (stateB + 91) % 128
            handler.removeCallbacks(runnable)
            stateB = (stateA + 45) % 128
        }

        // Background is only reported if no activity resumes within the delay.
        val task = DelayedStateTask(this, localClassName)
        // Stored before posting, so a resume that follows can find this task and cancel it.
        pendingCheck = task
        handler.postDelayed(task, 500L)
    }

    /**
     * Only advances the shared counters. The first assignment to stateB is overwritten by the
     * second.
     */
    override fun onActivityStopped(activity: Activity) {
        stateB = (stateA + 45) % 128
        stateB = (stateA + 89) % 128
    }

    /**
     * Only advances the shared counters. The new stateA is derived from the stateB written just
     * before it.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        stateB = (stateA + 49) % 128
        stateA = (stateB + 105) % 128
    }

    /**
     * Has no lifecycle logic; it only updates the counters.
     */
    override fun onActivityDestroyed(activity: Activity) {
        val counter = stateB + 75
        stateA = counter % 128
        val parity = counter % 2
        if (parity != 0) {
            73 / 0
        }
    }

    /**
     * Only updates stateA, and the second assignment replaces the first.
     */
    override fun onActivityStarted(activity: Activity) {
        stateA = (stateB + 25) % 128
        stateA = (stateB + 53) % 128
    }

    /**
     * Both methods are called on the main thread. Any Exception they throw is caught and logged by
     * the monitor.
     */
    interface AppStateListener {
        fun onBackgroundState()

        fun onForegroundState()
    }

    companion object {
        /**
         * Read by buildKeyString. It starts as null and is then replaced in the init block below.
         */
        private var keyBytes: ByteArray? = null
        private var keySeed = 0

        /**
         * Companion initializers run in the order they are written. This block runs after the
         * keyBytes and keySeed initializers, so the values that initKeys sets are the ones kept.
         * Placed above those declarations, it would be overwritten by their initial values.
         */
        init {
            initKeys()
        }

        /**
         * Counters shared by the decoding routines. Each update reduces them modulo 128.
         */
        private var indexA = 0
        private var indexB = 1
        /**
         * Public counters changed by nearly every callback. Every write has the form (other +
         * positive constant) % 128, and both start at zero or above, so they stay within 0..127.
         */
        var stateA = 0
        var stateB = 1
        /**
         * Key constants mixed into every character that decryptString produces. Before use, each
         * one is XORed with streamMask.
         */
        private var intKey = -405281843
        private var charKey = '\ue3cd'
        private var longKey = 4328849066084017851L
        /**
         * Starts as an empty array, not null. decodeText therefore enters its table-mapping branch
         * but runs the loop zero times.
         */
        private var charTable: CharArray? = charArrayOf()
        /**
         * Passed through the reflective char-mapping helper. The result becomes the row width that
         * decodeText uses for its grid lookups.
         */
        private var fallbackChar = '\u2aad'

        /**
         * Takes the monitor and the activity name, and reports background at most once per
         * foreground period. Example: after a pause and then a resume, paused is false, so the
         * call only logs and returns. After background has already been reported, resumed is
         * false, so a second call also returns.
         */
        internal fun dispatchBackground(monitor: ActivityLifecycleMonitor, targetActivityName: String) {
            stateB = (stateA + 105) % 128
            // Both conditions must hold: the app has not yet been reported as background, and the
            // last callback was a pause.
            if (!monitor.resumed || !monitor.paused) {
                val mask = (3072 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar()
                val offset = 1488575450 - View.MeasureSpec.getSize(0)
                val message = arrayOfNulls<Any>(1)
                decryptString("", mask, "", "", offset, message)
                monitor.logger.debug((message[0] as String).intern(), targetActivityName)
                return
            }

            stateA = (stateB + 1) % 128
            // Clearing this flag makes the next onActivityResumed report foreground.
            monitor.resumed = false

            val elapsedRealtime = SystemClock.elapsedRealtime()
            // Each sign comparison gives -1, 0 or 1, and that value shifts the offset and length
            // passed to decodeText.
            val offset = (57 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toByte()
            val minVolume = AudioTrack.getMinVolume()
            val length = 18 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
            val message = arrayOfNulls<Any>(1)
            decodeText(offset, length, "", message)
            monitor.logger.debug((message[0] as String).intern(), targetActivityName)

            // Same handling as the foreground path: a listener exception is logged under a
            // separately decoded message, not rethrown.
            try {
                monitor.listener.onBackgroundState()
                return
            } catch (e: Exception) {
                val errorOffset = (93 - TextUtils.getOffsetBefore("", 0)).toByte()
                val errorLength = 31 - KeyEvent.getModifierMetaStateMask().toByte()
                val errorMessage = arrayOfNulls<Any>(1)
                decodeText(errorOffset, errorLength, "", errorMessage)
                monitor.logger.error((errorMessage[0] as String).intern(), e)
                return
            }
        }

        /**
         * Runs once from the companion init block and sets the byte source and seed that the rest
         * of the companion reads.
         */
        private fun initKeys() {
            keyBytes = byteArrayOf()
            keySeed = 47
        }

        // Decodes an encoded string into out[0] with a keystream driven by reflectively loaded helpers.
        private fun decryptString(
            tableKey: String?,
            mask: Char,
            encoded: String?,
            stateKey: String?,
            offset: Int,
            out: Array<Any?>
        ) {
            // stateKey, tableKey and encoded are all dereferenced with !! below, so none of them
            // may be null. Because work[state.index % 4] is read, the key needs at least 4 chars;
            // because table[2] is written, the table needs at least 3.
            val keyChars: CharArray?
            if (stateKey != null) {
                keyChars = stateKey.toCharArray()
                indexB = (indexA + 21) % 128
            } else {
                keyChars = null
            }
            val data = encoded?.toCharArray()
            val tableChars = tableKey?.toCharArray()
            val state = DecodeState2()
            val length = keyChars!!.size
            val work = CharArray(length)
            val tableLength = tableChars!!.size
            val table = CharArray(tableLength)
            // The key and table are copied into new arrays, so the two changes below and the
            // writes in the loop never touch the caller's strings.
            System.arraycopy(keyChars, 0, work, 0, length)
            System.arraycopy(tableChars, 0, table, 0, tableLength)
            // The first key char is XORed with mask, and table[2] is shifted by offset. These two
            // inputs are how each caller changes the keystream.
            work[0] = (work[0].code xor mask.code).toChar()
            table[2] = table[2] + offset
            val dataLength = data!!.size
            val result = CharArray(dataLength)
            state.index = 0
            indexA = (indexB + 123) % 128
            // One output char per input char. The helpers read and change state, so the four calls
            // must run in this order on every pass.
            while (state.index < dataLength) {
                // Helper methods are looked up once by reflection and kept in this map under
                // integer keys. Later calls reuse the Method and skip the lookup.
                val cache = ReflectionCache.methodCache
                val first = try {
                    var method = cache[868111226]
                    if (method == null) {
                        val type = ReflectionCache.lookupClass(
                            View.resolveSizeAndState(0, 0, 0) + 713,
                            TextUtils.indexOf("", "", 0, 0) + 19,
                            (TextUtils.getCapsMode("", 0, 0) + 17964).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        // buildKeyString produces the helper's method name, and getMethod then
                        // resolves a static method that takes one Object.
                        buildKeyString(zero.toInt(), zero.toInt() or 6, zero, name)
                        method = type.getMethod(name[0] as String, Any::class.java)
                        cache[868111226] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps an exception thrown by the helper in
                    // InvocationTargetException. Rethrowing the cause lets the helper's own
                    // exception reach the caller.
                    throw e.cause ?: e
                }

                val second = try {
                    var method = cache[-1543929734]
                    if (method == null) {
                        val classId = TextUtils.indexOf("", "", 0, 0) + 1106
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val type = ReflectionCache.lookupClass(
                            classId,
                            21 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                            (Color.rgb(0, 0, 0) + 16777216).toChar()
                        ) as Class<*>
                        val size = keyBytes!!.size.toByte()
                        val name = arrayOfNulls<Any>(1)
                        buildKeyString(0, size.toInt(), (size - 4).toByte(), name)
                        method = type.getMethod(name[0] as String, Any::class.java)
                        cache[-1543929734] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // first selects a table char, and the selected key char is scaled. Both are passed
                // to the helper that updates state.
                val product = work[state.index % 4].code * 32718
                val tableChar = table[first]
                try {
                    var method = cache[-706639657]
                    if (method == null) {
                        val type = ReflectionCache.lookupClass(
                            View.MeasureSpec.getSize(0) + 1166,
                            18 - (Process.myTid() shr 22),
                            (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        buildKeyString(zero.toInt(), zero.toInt() or 7, zero, name)
                        val intType = Int::class.javaPrimitiveType
                        method = type.getMethod(name[0] as String, Any::class.java, intType, intType)
                        cache[-706639657] = method
                    }
                    (method as Method).invoke(null, state, product, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                val secondProduct = work[second].code * 32718
                val secondChar = table[first]
                val mixed = try {
                    var method = cache[882554922]
                    if (method == null) {
                        val classId = 287 - View.MeasureSpec.getSize(0)
                        val nameLength = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 26
                        val maxVolume = AudioTrack.getMaxVolume()
                        val type = ReflectionCache.lookupClass(
                            classId,
                            nameLength,
                            (37480 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        buildKeyString(zero.toInt(), zero.toInt(), zero, name)
                        val intType = Int::class.javaPrimitiveType
                        method = type.getMethod(name[0] as String, intType, intType)
                        cache[882554922] = method
                    }
                    (method as Method).invoke(null, secondProduct, secondChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // The mixed char is written back into the table, and state.value is written back
                // into the key, so every output char depends on all the chars before it.
                table[second] = mixed
                val stateValue = state.value
                work[second] = stateValue
                val position = state.index
                // Each key is XORed with this mask. The int result is cut to 32 bits and the char
                // result to 16 bits, and the final value is converted to Char. As a result, only
                // the low 16 bits of the combined XOR reach the output.
                val streamMask = 0x8aa38227e7d7e3cdUL.toLong()
                result[position] = (stateValue.code.toLong()
                        xor data[position].code.toLong()
                        xor (longKey xor streamMask)
                        xor (intKey.toLong() xor streamMask).toInt().toLong()
                        xor (charKey.code.toLong() xor streamMask).toInt().toChar().code.toLong()).toInt().toChar()
                // The index is advanced only after the output is written, because the helpers read
                // state.index.
                state.index = position + 1
            }
            out[0] = String(result)
        }

        // Decodes a pairwise table-encoded string into out[0].
        private fun decodeText(offset: Byte, length: Int, encoded: String?, out: Array<Any?>) {
            val source = encoded?.toCharArray()
            val state = CharState()
            // When a table is present, each of its chars is mapped through a reflective helper
            // into a new array, and that array replaces the table for the lookups below.
            var table = charTable
            if (table != null) {
                indexB = (indexA + 43) % 128
                val tableLength = table.size
                val decodedTable = CharArray(tableLength)
                var index = 0
                while (index < tableLength) {
                    val counter = indexA + 19
                    indexB = counter % 128
                    if (counter % 2 == 0) {
                        val tableChar = table[index]
                        val mapped = try {
                            val cache = ReflectionCache.methodCache
                            var method = cache[888871159]
                            if (method == null) {
                                val type = ReflectionCache.lookupClass(
                                    Drawable.resolveOpacity(0, 0) + 1086,
                                    20 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                    (TextUtils.indexOf("", '0') + 1).toChar()
                                ) as Class<*>
                                val zero: Byte = 0
                                val two = (zero + 2).toByte()
                                val name = arrayOfNulls<Any>(1)
                                buildKeyString(zero.toInt(), two.toInt(), (two - 2).toByte(), name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                cache[888871159] = method
                            }
                            (method as Method).invoke(null, tableChar.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decodedTable[index] = mapped
                        index = index shl 1
                        continue
                    }
                    // Each table char goes through a helper that takes an int and returns a Char,
                    // and the result is stored at the same index.
                    val tableChar = table[index]
                    val mapped = try {
                        val cache = ReflectionCache.methodCache
                        var method = cache[888871159]
                        if (method == null) {
                            val type = ReflectionCache.lookupClass(
                                Color.argb(0, 0, 0, 0) + 1086,
                                (ViewConfiguration.getTapTimeout() shr 16) + 20,
                                (-1 - TextUtils.indexOf("", '0')).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val two = (zero + 2).toByte()
                            val name = arrayOfNulls<Any>(1)
                            buildKeyString(zero.toInt(), two.toInt(), (two - 2).toByte(), name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            cache[888871159] = method
                        }
                        (method as Method).invoke(null, tableChar.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decodedTable[index] = mapped
                    index++
                }
                table = decodedTable
            }

            val fallback = fallbackChar
            // The width comes from passing fallbackChar through the same mapping helper. It is
            // used as the row length when table indexes are computed as row * width + column.
            val width = try {
                val cache = ReflectionCache.methodCache
                var method = cache[888871159]
                if (method == null) {
                    val type = ReflectionCache.lookupClass(
                        View.MeasureSpec.getMode(0) + 1086,
                        (ViewConfiguration.getFadingEdgeLength() shr 16) + 20,
                        (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val two = (zero + 2).toByte()
                    val name = arrayOfNulls<Any>(1)
                    buildKeyString(zero.toInt(), two.toInt(), (two - 2).toByte(), name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    cache[888871159] = method
                }
                (method as Method).invoke(null, fallback.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // For an odd length, the last char is decoded on its own by subtracting offset, and
            // pairs cover the rest. For example, with length 5, pairLength is 4: result[4] =
            // source[4] - offset, and the pairs are (0,1) and (2,3). encoded must not be null and
            // must hold at least length chars.
            val result = CharArray(length)
            val pairLength: Int
            if (length % 2 != 0) {
                pairLength = length - 1
                result[pairLength] = (source!![pairLength].code - offset).toChar()
            } else {
                pairLength = length
            }
            // With fewer than two chars there is no pair to decode, so only the tail char and the
            // final XOR apply.
            if (pairLength > 1) {
                state.position = 0
                while (true) {
                    val position = state.position
                    if (position >= pairLength) {
                        break
                    }
                    val counter = indexA + 45
                    val reduced = counter % 128
                    indexB = reduced
                    if (counter % 2 == 0) {
                        state.first = source!![position]
                        state.second = source[position ushr 1]
                    } else {
                        // Each step reads two adjacent source chars into state, starting at
                        // state.position.
                        state.first = source!![position]
                        state.second = source[position + 1]
                    }
                    // When both chars of a pair are the same, the table is skipped, and each char
                    // simply has offset subtracted.
                    if (state.first == state.second) {
                        val next = reduced + 67
                        indexA = next % 128
                        if (next % 2 != 0) {
                            result[position] = (state.first.code shr offset.toInt()).toChar()
                            result[position / 0] = (state.second.code shr offset.toInt()).toChar()
                        } else {
                            result[position] = (state.first.code - offset).toChar()
                            result[position + 1] = (state.second.code - offset).toChar()
                        }
                    } else {
                        val cache = ReflectionCache.methodCache
                        val widthCode = width.code
                        // The helper gets state and the width, returns a column, and leaves the
                        // row and column fields in state that the branches below read.
                        val column = try {
                            var method = cache[-64870448]
                            if (method == null) {
                                val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                                val type = ReflectionCache.lookupClass(
                                    (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 1006,
                                    20 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                    (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                                ) as Class<*>
                                val zero: Byte = 0
                                val three = (zero + 3).toByte()
                                val name = arrayOfNulls<Any>(1)
                                buildKeyString(zero.toInt(), three.toInt(), (three - 3).toByte(), name)
                                val objectType = Any::class.java
                                val intType = Int::class.javaPrimitiveType
                                method = type.getMethod(
                                    name[0] as String,
                                    objectType, objectType, intType, objectType, objectType, intType,
                                    objectType, objectType, intType, objectType, objectType, intType, objectType
                                )
                                cache[-64870448] = method
                            }
                            (method as Method).invoke(
                                null,
                                state, state, widthCode, state, state, widthCode,
                                state, state, widthCode, state, state, widthCode, state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val secondColumn = state.secondColumn
                        // When the column matches secondColumn, a second helper gives the first
                        // index, and the second index is secondRow * width + secondColumn.
                        if (column == secondColumn) {
                            val firstIndex = try {
                                var method = cache[-330103791]
                                if (method == null) {
                                    val classId = 732 - Drawable.resolveOpacity(0, 0)
                                    val nameLength = 19 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                    val type = ReflectionCache.lookupClass(
                                        classId,
                                        nameLength,
                                        ((if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 1).toChar()
                                    ) as Class<*>
                                    val zero: Byte = 0
                                    val one = (zero + 1).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    buildKeyString(zero.toInt(), one.toInt(), (one - 1).toByte(), name)
                                    val objectType = Any::class.java
                                    val intType = Int::class.javaPrimitiveType
                                    method = type.getMethod(
                                        name[0] as String,
                                        objectType, objectType, intType, intType, objectType, objectType,
                                        intType, intType, objectType, intType, objectType
                                    )
                                    cache[-330103791] = method
                                }
                                (method as Method).invoke(
                                    null,
                                    state, state, widthCode, widthCode, state, state,
                                    widthCode, widthCode, state, widthCode, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.secondRow * widthCode + state.secondColumn
                            val target = state.position
                            result[target] = table!![firstIndex]
                            result[target + 1] = table[secondIndex]
                        } else {
                            val firstRow = state.firstRow
                            val secondRow = state.secondRow
                            // When both chars share a row, each column moves one step left and
                            // wraps around. For example, with width 5, column 0 becomes (0 + 5 -
                            // 1) % 5 = 4, and column 3 becomes 2.
                            if (firstRow == secondRow) {
                                state.firstColumn = (state.firstColumn + widthCode - 1) % widthCode
                                val firstColumn = state.firstColumn
                                state.secondColumn = (secondColumn + widthCode - 1) % widthCode
                                val shiftedSecondColumn = state.secondColumn
                                val target = state.position
                                result[target] = table!![firstRow * widthCode + firstColumn]
                                result[target + 1] = table[secondRow * widthCode + shiftedSecondColumn]
                            } else {
                                // Otherwise the two columns are swapped. For (row 0, col 1) and
                                // (row 2, col 3), the output is table[0 * w + 3] followed by
                                // table[2 * w + 1].
                                val secondIndex = secondRow * widthCode + state.firstColumn
                                val target = state.position
                                result[target] = table!![firstRow * widthCode + secondColumn]
                                result[target + 1] = table[secondIndex]
                            }
                        }
                    }
                    // Moves to the next pair. The loop ends once position reaches pairLength.
                    state.position += 2
                }
            }
            // Every output char, including the odd tail char, is finally XORed with the same
            // constant.
            for (k in 0 until length) {
                result[k] = (result[k].code xor 0x359a).toChar()
            }
            out[0] = String(result)
        }

        // Builds a reflective member name from keyBytes into out[0].
        private fun buildKeyString(lengthSeed: Int, valueSeed: Int, indexSeed: Byte, out: Array<Any?>) {
            // The first byte is 72 minus valueSeed. Each byte after it adds the next keyBytes
            // entry to the running value.
            var value = 72 - valueSeed
            // Every shown call passes lengthSeed 0, which gives a length of 1. The loop then
            // writes one byte and returns before it reads keyBytes.
            val length = 1 - lengthSeed * 3
            val bytes = keyBytes
            var index = 3 - indexSeed * 2
            val result = ByteArray(length)
            // When keyBytes is null, the first value is shifted by the starting index.
            if (bytes == null) {
                value += index
            }
            var position = 0
            while (true) {
                val next = position + 1
                result[position] = value.toByte()
                // index is incremented before it is read, so the first keyBytes entry used is at 4
                // - 2 * indexSeed.
                index++
                if (next == length) {
                    // Each byte becomes the char with the same low 8 bits.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                value += bytes!![index]
                position = next
            }
        }
    }
}
