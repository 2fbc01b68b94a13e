/*
 * Keeps key/value pairs in one EncryptedSharedPreferences file and exposes them through static
 * getters and setters. Outer calls forward to PrefsAccessor's companion. Each of its reads and
 * writes logs a debug line built from a decoded prefix, the key and a decoded suffix, then reads
 * through preferencesOf or writes through the one shared editor with apply(). init(context) must
 * run before any read or write, because until createPreferences succeeds, requirePreferences
 * throws. The file name, key alias, logger name and log texts are rebuilt at runtime by three
 * decoders. They work from static tables and call helper methods found by reflection, cached in
 * ClassLookup.methodCache under fixed integer keys.
 */
package com.selbevia.origo.api.sds.internal

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.Base64
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.decoding.support.BlockCipher
import com.decoding.support.CharState
import com.decoding.support.IndexHolder
import java.io.IOException
import java.lang.reflect.Method
import java.security.GeneralSecurityException
import java.util.HashSet
import logging.Logger
import logging.LoggerFactory
import reflection.ClassLookup

/**
 * Stores key/value pairs in encrypted SharedPreferences.
 */
class EncryptedPrefsStore private constructor() {
    /**
     * Null until createPreferences succeeds. While it is null, requirePreferences throws
     * IllegalStateException, so every read fails before init. Once it is set, later
     * createPreferences calls on this instance return early and keep the same file.
     */
    private var preferences: SharedPreferences? = null
    /**
     * The one editor used for every write and remove. createPreferences sets it from the new
     * preferences, and editorInternal only fills it if it is still null. Callers chain put or
     * remove onto it and finish with apply().
     */
    private var editor: SharedPreferences.Editor? = null

    /**
     * The preferences file name passed to EncryptedSharedPreferences.create. It is decoded once in
     * the instance init block and interned.
     */
    private val prefsName: String
    /**
     * The Keystore alias given to MasterKey.Builder. It is decoded in the instance init block
     * alongside prefsName, so both exist before any createPreferences call.
     */
    private val masterKeyAlias: String

    companion object {
        /**
         * The character table that decodeString slices. On each decode, every entry is passed
         * through a reflective one-int method into a fresh array, and the table itself is never
         * reassigned by decodeString.
         */
        private var cipherChars: CharArray? = null
        /**
         * The delta table for decodeMethodName. After a first byte computed from the offset, each
         * later output byte is the previous one plus the next entry of this table.
         */
        private var cipherBytes: ByteArray? = null
        private var cipherByteCount = 0
        /**
         * decodeCounter and decodeParity are rewritten inside decodeString. The parity of
         * decodeCounter + 111 picks between the two rotation branches there.
         */
        private var decodeCounter = 0
        private var decodeParity = 0
        /**
         * callCounter and callParity are rewritten by nearly every outer static method and by
         * createPreferences and requirePreferences. Some of those methods branch on the parity of
         * a sum built from them.
         */
        private var callCounter = 0
        private var callParity = 0

        /**
         * A PrefsAccessor built through its public byte-marker constructor. The marker value is
         * not stored, so any instance behaves the same.
         */
        @JvmField
        val accessor: PrefsAccessor

        /**
         * Obtained once from LoggerFactory under a decoded name. Every PrefsAccessor read or write
         * fetches it through getLogger to write its debug line.
         */
        private val logger: Logger

        /**
         * The single store, created eagerly during companion init. Its constructor decodes
         * prefsName and masterKeyAlias at class-load time, but it does not open any file.
         */
        private val instance: EncryptedPrefsStore

        /**
         * Order matters here. Both tables must be filled before the first decodeString call, which
         * reads cipherChars and, on a cache miss, decodeMethodName's cipherBytes. The instance
         * must also be built after the tables, because its own init block decodes two more
         * strings.
         */
        init {
            initCipherBytes()
            decodeCounter = 0
            decodeParity = 1
            callCounter = 0
            callParity = 1
            initCipherChars()
            accessor = PrefsAccessor(0.toByte())
            // The logger name comes from decodeString, which writes its result into slot 0 of a
            // one-element array. That slot is cast to String and interned.
            val factory = LoggerFactory.getInstance()
            val nameOut = arrayOfNulls<Any>(1)
            decodeString(false, "", intArrayOf(), nameOut)
            logger = factory.getLogger((nameOut[0] as String).intern())
            // Constructing the singleton here runs the instance init block, so its two
            // decodeString calls happen while the companion is still initializing.
            instance = EncryptedPrefsStore()
            callParity = (callCounter + 101) % 128
        }

        /**
         * Delegates to PrefsAccessor.getInt, which logs the key and reads through preferencesOf.
         * def comes back when the key is absent, and IllegalStateException is thrown if init has
         * not run.
         */
        @JvmStatic
        fun getInt(key: String, def: Int): Int {
            callParity = (callCounter + 121) % 128
            val value = PrefsAccessor.getInt(key, def)
            callParity = (callCounter + 121) % 128
            return value
        }

        /**
         * Hands out the shared editor from editorInternal. Callers must call apply() (or commit)
         * on it themselves, or the staged change is never persisted.
         */
        @JvmStatic
        fun getEditor(): SharedPreferences.Editor {
            val i = callCounter + 33
            callParity = i % 128
            if (i % 2 == 0) {
                editorInternal()
                throw NullPointerException()
            }
            return editorInternal()
        }

        /**
         * Delegates to PrefsAccessor.getString, which logs the key and then reads the stored
         * string or def through preferencesOf.
         */
        @JvmStatic
        fun getString(key: String, def: String): String? {
            callCounter = (callParity + 59) % 128
            val value = PrefsAccessor.getString(key, def)
            val i = callCounter + 57
            callParity = i % 128
            if (i % 2 == 0) {
                val trap = 61 / 0
            }
            return value
        }

        /**
         * Must be called before any read or write. The path runs PrefsAccessor.init, then
         * initPreferences on the singleton, then createPreferences, which builds the master key
         * and the encrypted file.
         */
        @JvmStatic
        fun init(context: Context) {
            callCounter = (callParity + 53) % 128
            PrefsAccessor.init(context)
            val i = callParity + 47
            callCounter = i % 128
            if (i % 2 != 0) {
                throw NullPointerException()
            }
        }

        /**
         * Returns the instance built during companion init. Nothing here creates a new one, so
         * every caller shares the same preferences and editor.
         */
        @JvmStatic
        fun getInstance(): EncryptedPrefsStore {
            callCounter = (callParity + 69) % 128
            val i = callCounter
            val current = instance
            val next = i + 1
            callParity = next % 128
            if (next % 2 == 0) {
                val trap = 26 / 0
            }
            return current
        }

        /**
         * Forwards to PrefsAccessor.putLong, which logs the key (not the value) and writes through
         * the shared editor with apply().
         */
        @JvmStatic
        fun putLong(key: String, value: Long) {
            val i = callCounter + 75
            callParity = i % 128
            val parity = i % 2
            PrefsAccessor.putLong(key, value)
            if (parity == 0) {
                throw NullPointerException()
            }
        }

        /**
         * Forwards to PrefsAccessor.putString. A null value removes the key instead of storing
         * anything, and a non-null one is written with apply().
         */
        @JvmStatic
        fun putString(key: String, value: String?) {
            callParity = (callCounter + 21) % 128
            PrefsAccessor.putString(key, value)
            val i = callCounter + 35
            callParity = i % 128
            if (i % 2 == 0) {
                throw NullPointerException()
            }
        }

        /**
         * The default handed to PrefsAccessor comes from the parity of callParity + 43. For
         * example, callParity 1 gives 44, which is even, so the default passed is false.
         */
        @JvmStatic
        fun getBoolean(key: String): Boolean {
            val i = callParity + 43
            callCounter = i % 128
            return PrefsAccessor.getBooleanWithDefault(key, i % 2 != 0)
        }

        /**
         * Stores true under key through PrefsAccessor.putBoolean. Clearing the flag needs another
         * path such as PrefsAccessor.remove or putBoolean(key, false).
         */
        @JvmStatic
        fun setFlag(key: String) {
            callCounter = (callParity + 93) % 128
            PrefsAccessor.putBoolean(key, true)
            callCounter = (callParity + 49) % 128
        }

        /**
         * Forwards to PrefsAccessor.putStringSet. A null set removes the key, and any other set is
         * stored with apply().
         */
        @JvmStatic
        fun putStringSet(key: String, slValues: Set<String>?) {
            val i = callCounter + 39
            callParity = i % 128
            val parity = i % 2
            PrefsAccessor.putStringSet(key, slValues)
            if (parity == 0) {
                val trap = 4 / 0
            }
        }

        /**
         * Returns the logger built in companion init. Every PrefsAccessor accessor calls this
         * before writing its debug line.
         */
        @JvmStatic
        fun getLogger(): Logger {
            callParity = (callCounter + 17) % 128
            val i = callParity
            val current = logger
            val next = i + 63
            callCounter = next % 128
            if (next % 2 != 0) {
                throw NullPointerException()
            }
            return current
        }

        /**
         * Lets the nested PrefsAccessor reach the private createPreferences on a given store. The
         * store passed in is the one whose preferences and editor get set.
         */
        @JvmStatic
        fun initPreferences(store: EncryptedPrefsStore, context: Context) {
            val i = callCounter + 117
            callParity = i % 128
            val parity = i % 2
            store.createPreferences(context)
            if (parity == 0) {
                val trap = 29 / 0
            }
        }

        /**
         * Forwards to PrefsAccessor.putInt, which logs the key and then writes the int with
         * apply() on the shared editor.
         */
        @JvmStatic
        fun putInt(key: String, value: Int) {
            val i = callParity + 41
            callCounter = i % 128
            val parity = i % 2
            PrefsAccessor.putInt(key, value)
            if (parity != 0) {
                throw NullPointerException()
            }
        }

        /**
         * Lets PrefsAccessor read the private preferences of a store via requirePreferences. It
         * throws IllegalStateException if createPreferences has not completed.
         */
        @JvmStatic
        fun preferencesOf(store: EncryptedPrefsStore): SharedPreferences {
            val i = callParity + 17
            callCounter = i % 128
            if (i % 2 != 0) {
                store.requirePreferences()
                throw NullPointerException()
            }
            return store.requirePreferences()
        }

        /**
         * Fills the character table read by decodeString. It must run before any decodeString
         * call, which the companion init order ensures.
         */
        internal fun initCipherChars() {
            cipherChars = charArrayOf()
        }

        /**
         * Returns the singleton's shared editor. createPreferences already sets editor, so the
         * lazy branch only creates one if editor is still null. Before init that branch calls
         * requirePreferences, which throws IllegalStateException instead.
         */
        private fun editorInternal(): SharedPreferences.Editor {
            val i = callParity + 19
            callCounter = i % 128
            if (i % 2 != 0) {
                val pending = instance.editor
                throw NullPointerException()
            }
            val store = instance
            if (store.editor == null) {
                // Creating the editor from requirePreferences ties it to the same encrypted file
                // that reads use.
                store.editor = store.requirePreferences().edit()
                callParity = (callCounter + 1) % 128
            }
            return store.editor!!
        }

        /**
         * Fills the delta table used by decodeMethodName. The companion init calls it first, ahead
         * of the first decodeString.
         */
        internal fun initCipherBytes() {
            cipherBytes = byteArrayOf()
            cipherByteCount = 24
        }

        /** Rebuilds an obfuscated string from the shared character table. */
        private fun decodeString(reversed: Boolean, mask: String?, params: IntArray, out: Array<Any?>) {
            // The mask is turned into bytes, one per output position. A byte equal to 1 sends that
            // position through one reflective two-int transform, and any other value uses the
            // other transform. A null mask skips this stage entirely, and requirePreferences
            // passes null.
            val maskBytes = if (mask != null) (mask as java.lang.String).getBytes("") else null
            val holder = IndexHolder()
            // params is read as [start, length, shift, rotation]. start and length choose the
            // slice of the mapped table, shift is subtracted from every char at the end, and
            // rotation rotates the slice.
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            // Each table entry is mapped through a static one-int method into a new array. Later
            // stages work on this mapped copy, not on cipherChars itself.
            var chars = cipherChars
            if (chars != null) {
                val size = chars.size
                val mapped = CharArray(size)
                for (index in 0 until size) {
                    val current = chars[index]
                    val value: Char = try {
                        val args = arrayOf<Any?>(current.code)
                        val cache = ClassLookup.methodCache
                        // A cache miss resolves the class through ClassLookup.resolveClass and
                        // decodes the method name with decodeMethodName. It then stores the Method
                        // under this key, so later decodes skip both steps.
                        var method = cache.get(1383571807)
                        if (method == null) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val type = ClassLookup.resolveClass(
                                422 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                                TextUtils.lastIndexOf("", '0') + 20,
                                ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 59241).toChar()
                            ) as Class<*>
                            val first: Byte = -1
                            val second = (first + 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeMethodName(first, second.toShort(), (second.toInt() or 6).toByte(), nameOut)
                            method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            cache.put(1383571807, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps exceptions from the target in
                        // InvocationTargetException. Rethrowing the cause surfaces the original
                        // exception, and an exception with no cause is rethrown as it is.
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    mapped[index] = value
                }
                chars = mapped
            }
            // Copies length chars starting at start out of the mapped table. System.arraycopy
            // throws IndexOutOfBoundsException if start + length runs past the table.
            var result = CharArray(length)
            System.arraycopy(chars, start, result, 0, length)
            if (maskBytes != null) {
                val masked = CharArray(length)
                holder.index = 0
                decodeCounter = (decodeParity + 85) % 128
                var previous = '\u0000'
                while (true) {
                    // holder.index is the loop cursor, and the loop ends only when it reaches
                    // length. Nothing in this method increments it, so progress depends on the
                    // reflective call that receives holder twice below.
                    val position = holder.index
                    if (position < length) {
                        if (maskBytes[position].toInt() == 1) {
                            // Mask byte 1 selects the transform cached under 140772692. Both
                            // branches pass args[0] as the current char code and args[1] as the
                            // previous output char code.
                            decodeCounter = (decodeParity + 57) % 128
                            val current = result[position]
                            val value: Char = try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = previous.code
                                args[0] = current.code
                                val cache = ClassLookup.methodCache
                                var method = cache.get(140772692)
                                if (method == null) {
                                    val typeIndex = ExpandableListView.getPackedPositionType(0L) + 104
                                    val maxVolume = AudioTrack.getMaxVolume()
                                    val type = ClassLookup.resolveClass(
                                        typeIndex,
                                        (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 18,
                                        Gravity.getAbsoluteGravity(0, 0).toChar()
                                    ) as Class<*>
                                    val first: Byte = -1
                                    val second = (first + 1).toByte()
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeMethodName(first, second.toShort(), (second + 2).toByte(), nameOut)
                                    val name = nameOut[0] as String
                                    method = type.getMethod(name, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                    cache.put(140772692, method)
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (e: Throwable) {
                                val cause = e.cause
                                if (cause != null) {
                                    throw cause
                                }
                                throw e
                            }
                            masked[position] = value
                        } else {
                            val current = result[position]
                            val value: Char = try {
                                val args = arrayOfNulls<Any>(2)
                                args[1] = previous.code
                                args[0] = current.code
                                val cache = ClassLookup.methodCache
                                var method = cache.get(-1188699739)
                                if (method == null) {
                                    val type = ClassLookup.resolveClass(
                                        211 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                        24 - KeyEvent.getModifierMetaStateMask().toByte(),
                                        (39764 - Color.green(0)).toChar()
                                    ) as Class<*>
                                    val first: Byte = -1
                                    val second = (first + 1).toByte()
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeMethodName(first, second.toShort(), second, nameOut)
                                    val name = nameOut[0] as String
                                    method = type.getMethod(name, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                    cache.put(-1188699739, method)
                                }
                                (method as Method).invoke(null, *args) as Char
                            } catch (e: Throwable) {
                                val cause = e.cause
                                if (cause != null) {
                                    throw cause
                                }
                                throw e
                            }
                            masked[position] = value
                            decodeParity = (decodeCounter + 79) % 128
                        }
                        // The output just written becomes the "previous" input for the next
                        // position, which is what links each char to the one before it.
                        previous = masked[holder.index]
                        // This call advances holder.index between positions. If it fails, its
                        // cause propagates and the decode stops partway with out left unset.
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = holder
                            args[0] = holder
                            val cache = ClassLookup.methodCache
                            var method = cache.get(33837334)
                            if (method == null) {
                                val pointLength = PointF.length(0.0f, 0.0f)
                                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val type = ClassLookup.resolveClass(
                                    (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 159,
                                    26 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                                    (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                                ) as Class<*>
                                val first: Byte = -1
                                val second = (first + 1).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeMethodName(first, second.toShort(), (second + 1).toByte(), nameOut)
                                method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                cache.put(33837334, method)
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
                    // The masked output replaces the slice only after every position is done, so a
                    // failure mid-loop leaves result as it was.
                    result = masked
                    break
                }
            }
            var index: Int
            if (rotation > 0) {
                // The parity of decodeCounter + 111 decides which rotation branch runs.
                // decodeParity is updated from it as a side effect.
                val step = decodeCounter + 111
                decodeParity = step % 128
                if (step % 2 == 0) {
                    val copy = CharArray(length)
                    index = 0
                    System.arraycopy(result, 0, copy, 1, length)
                    System.arraycopy(copy, 1, result, length + rotation, rotation)
                    System.arraycopy(copy, rotation, result, 0, length * rotation)
                } else {
                    // Rotates the slice left by rotation. For example, with length 5 and rotation
                    // 2, "abcde" has its first two chars moved to the end at index 3, and chars
                    // 2..4 move to the front, giving "cdeab". rotation must not exceed length, or
                    // split goes negative.
                    index = 0
                    val copy = CharArray(length)
                    System.arraycopy(result, 0, copy, 0, length)
                    val split = length - rotation
                    System.arraycopy(copy, 0, result, split, rotation)
                    System.arraycopy(copy, rotation, result, 0, split)
                }
            } else {
                index = 0
            }
            // Reversal maps output index i to input index length - 1 - i. For example, "cdeab"
            // becomes "baedc". It runs after rotation, so the two steps do not commute.
            if (reversed) {
                val flipped = CharArray(length)
                while (true) {
                    holder.index = index
                    index = holder.index
                    if (index >= length) {
                        break
                    }
                    flipped[index] = result[length - index - 1]
                    index++
                }
                result = flipped
            }
            // Subtracts the shift from each char code. For example, a char of code 104 with shift
            // 3 becomes code 101. A shift of zero or less skips this loop.
            if (shift > 0) {
                var position = 0
                while (true) {
                    holder.index = position
                    position = holder.index
                    if (position >= length) {
                        break
                    }
                    result[position] = result[position] - params[2]
                    position++
                }
            }
            // The decoded chars become a new String in out[0]. Callers cast that slot and usually
            // intern it.
            out[0] = String(result)
        }

        /** Decodes a reflective method name from the cipher byte table. */
        private fun decodeMethodName(seed: Byte, count: Short, offset: Byte, out: Array<Any?>) {
            // Builds a byte string by running deltas. The first byte is 104 - offset, and each
            // later byte adds the next cipherBytes entry. For example, a start of 10 with deltas 2
            // and -1 yields 10, 12, 11. The bytes are read as ISO_8859_1, so each byte becomes
            // exactly one char.
            var value = 104 - offset
            val bytes = cipherBytes
            // count fixes the output size. The array holds 1 - count * 4 bytes, and the loop stops
            // once index equals last (0 - count * 4). A count of zero therefore yields a single
            // byte, the start value.
            val length = count * 4
            var position = seed + 4
            val decoded = ByteArray(1 - length)
            val last = 0 - length
            var index: Int
            if (bytes == null) {
                index = 0
                value = position + last
            } else {
                index = 0
            }
            while (true) {
                // position is incremented before it is read, so the first delta comes from index
                // seed + 5. Callers pass seed -1, making the first read index 4.
                position++
                decoded[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    out[0] = String(decoded, Charsets.ISO_8859_1)
                    return
                }
                val delta = bytes!![position]
                index = next
                value += delta
            }
        }
    }

    /**
     * Runs when the companion constructs the singleton. It decodes the file name and key alias
     * once, interns them, and keeps them in final fields for createPreferences.
     */
    init {
        val nameOut = arrayOfNulls<Any>(1)
        decodeString(false, "", intArrayOf(), nameOut)
        this.prefsName = (nameOut[0] as String).intern()
        val aliasOut = arrayOfNulls<Any>(1)
        decodeString(false, "", intArrayOf(), aliasOut)
        this.masterKeyAlias = (aliasOut[0] as String).intern()
    }

    /**
     * Skips all work if preferences already exist, so a repeated init keeps the existing file and
     * editor.
     */
    private fun createPreferences(context: Context) {
        if (this.preferences != null) {
            callParity = (callCounter + 71) % 128
            return
        }

        val prefs: SharedPreferences
        try {
            // Builds or loads an AES256_GCM master key under masterKeyAlias in the Android
            // Keystore. The same alias on a later launch reaches the same key, which the existing
            // file needs in order to be read.
            val keyGenParameterSpec = MasterKey.Builder(context, masterKeyAlias)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()

            // Pref names are encrypted with deterministic AES256_SIV, so the same plain key always
            // maps to the same stored name and lookups work. Values use AES256_GCM.
            prefs = EncryptedSharedPreferences.create(
                context,
                prefsName,
                keyGenParameterSpec,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM)

            // The editor is taken from the new preferences before preferences is published. If
            // create throws, neither field is set and a later init can try again.
            this.editor = prefs.edit()
        } catch (e: GeneralSecurityException) {
            val message = e.message
            val builder = StringBuilder(64)
            val prefixOut = arrayOfNulls<Any>(1)
            decodeString(false, "", intArrayOf(), prefixOut)
            throw RuntimeException(builder.append((prefixOut[0] as String).intern()).append(message).toString(), e)
        } catch (e: IOException) {
            val message = e.message
            val builder = StringBuilder(64)
            val prefixOut = arrayOfNulls<Any>(1)
            decodeString(false, "", intArrayOf(), prefixOut)
            throw RuntimeException(builder.append((prefixOut[0] as String).intern()).append(message).toString(), e)
        }
        callCounter = (callParity + 25) % 128
        val i = callCounter
        // preferences is assigned only after key and file creation both succeed. From here on,
        // requirePreferences returns it and a repeated call returns early.
        this.preferences = prefs
        callParity = (i + 95) % 128
    }

    /**
     * The single gate for all reads. It returns the built preferences, or throws
     * IllegalStateException with a decoded message when createPreferences has not completed.
     */
    private fun requirePreferences(): SharedPreferences {
        val i = callParity + 119
        callCounter = i % 128
        if (i % 2 != 0) {
            throw NullPointerException()
        }
        val p = preferences
        if (p != null) {
            callCounter = (callParity + 87) % 128
            return p
        }
        val messageOut = arrayOfNulls<Any>(1)
        // The failure message is decoded with reversed set and no mask, so the reversal step runs
        // and the masked stage is skipped.
        decodeString(true, null, intArrayOf(), messageOut)
        throw IllegalStateException((messageOut[0] as String).intern())
    }

    /**
     * Holds the read and write logic behind the outer static methods. Nearly all of its work lives
     * in the companion, and decodeBytes is the one instance method.
     */
    class PrefsAccessor private constructor() {

        /**
         * The public constructor takes a marker byte that is neither stored nor read, and
         * delegates to the private no-arg constructor.
         */
        constructor(marker: Byte) : this()

        /**
         * Reads a stored string and Base64-decodes it. A missing key reads as "" through
         * getStringOrEmpty, so TextUtils.isEmpty sends it to default. A malformed stored string
         * makes Base64.decode throw IllegalArgumentException.
         */
        private fun decodeBytes(key: String, default: ByteArray): ByteArray? {
            val i = accessParity + 113
            accessCounter = i % 128
            if (i % 2 != 0) {
                TextUtils.isEmpty(getStringOrEmpty(key))
                throw NullPointerException()
            }
            // The key is read again for each check and decode, so every read writes its own debug
            // line.
            if (!TextUtils.isEmpty(getStringOrEmpty(key))) {
                val next = accessCounter + 37
                accessParity = next % 128
                if (next % 2 == 0) {
                    return Base64.decode(getStringOrEmpty(key), Base64.NO_PADDING or Base64.NO_WRAP)
                }
                return Base64.decode(getStringOrEmpty(key), Base64.NO_WRAP)
            }
            return default
        }

        companion object {
            /**
             * lookupBytes is the delta table for decodeLookupName. pairAlphabet is the grid
             * alphabet for decodePairString, and gridSeed maps to that grid's side length.
             * blockKeys is the key schedule source for decodeBlockString.
             */
            private var lookupBytes: ByteArray? = null
            private var lookupByteCount = 0
            /**
             * cipherCounter and cipherParity are rewritten inside the decoders, and accessCounter
             * and accessParity by the accessor methods. Several branches test their parity.
             */
            private var cipherCounter = 0
            private var cipherParity = 0
            private var accessCounter = 0
            private var accessParity = 0
            private var pairAlphabet: CharArray? = null
            private var gridSeed = '\u0000'
            private var blockKeys: IntArray? = null

            /**
             * initLookupBytes runs first because every reflective cache miss in the decoders calls
             * decodeLookupName, which reads that table.
             */
            init {
                initLookupBytes()
                cipherCounter = 0
                cipherParity = 1
                accessCounter = 0
                accessParity = 1
                pairAlphabet = charArrayOf()
                gridSeed = '\u2aaf'
                blockKeys = intArrayOf()
            }

            /**
             * Calling getInstance first forces the outer companion to initialize, which creates
             * the logger and singleton that the rest of this method uses.
             */
            @JvmStatic
            fun putString(key: String, value: String?) {
                EncryptedPrefsStore.getInstance()
                // A null value becomes a removal, so reading the key afterwards returns the
                // caller's default rather than null-as-stored.
                if (value == null) {
                    val logger = EncryptedPrefsStore.getLogger()
                    val builder = StringBuilder(45)
                    // The shift and length for the log prefix come from platform calls.
                    // decodePairString uses length as the number of chars it produces.
                    val prefixShift = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toByte()
                    val prefixLength = 5 - (android.os.Process.myPid() shr 22)
                    val prefixOut = arrayOfNulls<Any>(1)
                    decodePairString(prefixShift, prefixLength, "", prefixOut)
                    // Only the key goes into the log line, never the value being written.
                    val message = builder.append((prefixOut[0] as String).intern()).append(key)
                    val blocks = intArrayOf()
                    val suffixLength = 24 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                    val suffixOut = arrayOfNulls<Any>(1)
                    decodeBlockString(blocks, suffixLength, suffixOut)
                    logger.debug(message.append((suffixOut[0] as String).intern()).toString())
                    // remove then apply on the shared editor takes effect in memory at once and
                    // writes to disk asynchronously.
                    EncryptedPrefsStore.getEditor().remove(key).apply()
                    accessParity = (accessCounter + 83) % 128
                    return
                }
                // Non-null branch: the log uses the pair decoder for both prefix and suffix before
                // the editor stores the string.
                val logger = EncryptedPrefsStore.getLogger()
                val builder = StringBuilder(41)
                val prefixShift = (ViewConfiguration.getKeyRepeatTimeout() shr 16).toByte()
                val prefixLength = Color.blue(0) + 5
                val prefixOut = arrayOfNulls<Any>(1)
                decodePairString(prefixShift, prefixLength, "", prefixOut)
                val message = builder.append((prefixOut[0] as String).intern()).append(key)
                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                val suffixShift = ((if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 27).toByte()
                val suffixLength = 20 - TextUtils.indexOf("", "", 0, 0)
                val suffixOut = arrayOfNulls<Any>(1)
                decodePairString(suffixShift, suffixLength, "", suffixOut)
                logger.debug(message.append((suffixOut[0] as String).intern()).toString())
                // putString goes through the same shared editor as every other write. apply()
                // updates memory immediately and schedules the disk write.
                EncryptedPrefsStore.getEditor().putString(key, value).apply()
                accessParity = (accessCounter + 81) % 128
            }

            /**
             * Logs the key with pair-decoded prefix and suffix, then stores the long through the
             * shared editor with apply().
             */
            @JvmStatic
            fun putLong(key: String, value: Long) {
                val logger = EncryptedPrefsStore.getLogger()
                val builder = StringBuilder(41)
                val prefixShift = TextUtils.getCapsMode("", 0, 0).toByte()
                val prefixLength = AndroidCharacter.getMirror('0').code - 43
                val prefixOut = arrayOfNulls<Any>(1)
                decodePairString(prefixShift, prefixLength, "", prefixOut)
                val message = builder.append((prefixOut[0] as String).intern()).append(key)
                val suffixShift = (KeyEvent.normalizeMetaState(0) + 27).toByte()
                val suffixLength = 20 - Color.blue(0)
                val suffixOut = arrayOfNulls<Any>(1)
                decodePairString(suffixShift, suffixLength, "", suffixOut)
                logger.debug(message.append((suffixOut[0] as String).intern()).toString())
                EncryptedPrefsStore.getInstance()
                EncryptedPrefsStore.getEditor().putLong(key, value).apply()
                val i = accessCounter + 113
                accessParity = i % 128
                if (i % 2 == 0) {
                    val trap = 67 / 0
                }
            }

            /**
             * Reads with "" as the default, so an absent key and a stored empty string look the
             * same to callers such as decodeBytes.
             */
            @JvmStatic
            fun getStringOrEmpty(key: String): String? {
                val i = accessParity + 107
                accessCounter = i % 128
                if (i % 2 != 0) {
                    getString(key, "")
                    throw NullPointerException()
                }
                // This is the read whose result is returned. It goes through getString, which logs
                // and throws IllegalStateException before init.
                val value = getString(key, "")
                val next = accessParity + 93
                accessCounter = next % 128
                if (next % 2 != 0) {
                    throw NullPointerException()
                }
                return value
            }

            /**
             * Supplies a fresh empty HashSet as the default, so an absent key returns that empty
             * set rather than null.
             */
            @JvmStatic
            fun getStringSet(key: String): Set<String>? {
                val values = getStringSetWithDefault(key, HashSet())
                accessCounter = (accessParity + 57) % 128
                return values
            }

            /**
             * Fetching the store first and reading through preferencesOf means this fails with
             * IllegalStateException until init has run createPreferences.
             */
            @JvmStatic
            fun getString(key: String, def: String): String? {
                val store = EncryptedPrefsStore.getInstance()
                val logger = EncryptedPrefsStore.getLogger()
                val builder = StringBuilder(42)
                val prefixShift = (ViewConfiguration.getLongPressTimeout() shr 16).toByte()
                val prefixLength = 4 - MotionEvent.axisFromString("")
                val prefixOut = arrayOfNulls<Any>(1)
                decodePairString(prefixShift, prefixLength, "", prefixOut)
                val message = builder.append((prefixOut[0] as String).intern()).append(key)
                val suffixShift = (Color.blue(0) + 52).toByte()
                val suffixLength = (android.os.Process.myTid() shr 22) + 21
                val suffixOut = arrayOfNulls<Any>(1)
                decodePairString(suffixShift, suffixLength, "", suffixOut)
                logger.debug(message.append((suffixOut[0] as String).intern()).toString())
                // SharedPreferences.getString returns def when the key is absent. It throws
                // ClassCastException if the key holds a different type.
                val value = EncryptedPrefsStore.preferencesOf(store).getString(key, def)
                val i = accessParity + 75
                accessCounter = i % 128
                if (i % 2 != 0) {
                    throw NullPointerException()
                }
                return value
            }

            /**
             * Logs the key and stores the boolean with apply(). The outer setFlag reaches this
             * with value true.
             */
            @JvmStatic
            fun putBoolean(key: String, value: Boolean) {
                val logger = EncryptedPrefsStore.getLogger()
                val builder = StringBuilder(41)
                val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                val prefixShift = (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1).toByte()
                val prefixLength = 5 - TextUtils.indexOf("", "")
                val prefixOut = arrayOfNulls<Any>(1)
                decodePairString(prefixShift, prefixLength, "", prefixOut)
                val message = builder.append((prefixOut[0] as String).intern()).append(key)
                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                val suffixShift = ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 26).toByte()
                val suffixLength = TextUtils.indexOf("", "", 0) + 20
                val suffixOut = arrayOfNulls<Any>(1)
                decodePairString(suffixShift, suffixLength, "", suffixOut)
                logger.debug(message.append((suffixOut[0] as String).intern()).toString())
                EncryptedPrefsStore.getInstance()
                EncryptedPrefsStore.getEditor().putBoolean(key, value).apply()
                accessParity = (accessCounter + 103) % 128
            }

            /**
             * Reads the int through preferencesOf after logging the key. A key stored with a
             * different type makes getInt throw ClassCastException.
             */
            @JvmStatic
            fun getInt(key: String, def: Int): Int {
                val store = EncryptedPrefsStore.getInstance()
                val logger = EncryptedPrefsStore.getLogger()
                val builder = StringBuilder(42)
                val prefixShift = ((android.os.Process.getThreadPriority(0) + 20) shr 6).toByte()
                val prefixLength = View.combineMeasuredStates(0, 0) + 5
                val prefixOut = arrayOfNulls<Any>(1)
                decodePairString(prefixShift, prefixLength, "", prefixOut)
                val message = builder.append((prefixOut[0] as String).intern()).append(key)
                val suffixShift = (52 - View.MeasureSpec.getSize(0)).toByte()
                val suffixLength = 21 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                val suffixOut = arrayOfNulls<Any>(1)
                decodePairString(suffixShift, suffixLength, "", suffixOut)
                logger.debug(message.append((suffixOut[0] as String).intern()).toString())
                val value = EncryptedPrefsStore.preferencesOf(store).getInt(key, def)
                accessCounter = (accessParity + 35) % 128
                return value
            }

            /**
             * A null set becomes a removal. Otherwise the set goes to the editor as is, so callers
             * should not mutate it afterwards.
             */
            @JvmStatic
            fun putStringSet(key: String, slValues: Set<String>?) {
                accessParity = (accessCounter + 97) % 128
                EncryptedPrefsStore.getInstance()
                if (slValues == null) {
                    val logger = EncryptedPrefsStore.getLogger()
                    val builder = StringBuilder(49)
                    val prefixShift = (105 - Gravity.getAbsoluteGravity(0, 0)).toByte()
                    val prefixLength = 9 - TextUtils.getOffsetAfter("", 0)
                    val prefixOut = arrayOfNulls<Any>(1)
                    decodePairString(prefixShift, prefixLength, "", prefixOut)
                    val message = builder.append((prefixOut[0] as String).intern()).append(key)
                    // Both branches decode their log suffix with decodeBlockString instead of the
                    // pair decoder that other accessors use.
                    val blocks = intArrayOf()
                    val suffixLength = KeyEvent.getDeadChar(0, 0) + 24
                    val suffixOut = arrayOfNulls<Any>(1)
                    decodeBlockString(blocks, suffixLength, suffixOut)
                    logger.debug(message.append((suffixOut[0] as String).intern()).toString())
                    EncryptedPrefsStore.getEditor().remove(key).apply()
                    return
                }
                val logger = EncryptedPrefsStore.getLogger()
                val builder = StringBuilder(49)
                val prefixShift = ((ViewConfiguration.getWindowTouchSlop() shr 8) + 105).toByte()
                val prefixLength = (ViewConfiguration.getScrollBarSize() shr 8) + 9
                val prefixOut = arrayOfNulls<Any>(1)
                decodePairString(prefixShift, prefixLength, "", prefixOut)
                val message = builder.append((prefixOut[0] as String).intern()).append(key)
                val blocks = intArrayOf()
                val suffixLength = View.getDefaultSize(0, 0) + 24
                val suffixOut = arrayOfNulls<Any>(1)
                decodeBlockString(blocks, suffixLength, suffixOut)
                logger.debug(message.append((suffixOut[0] as String).intern()).toString())
                EncryptedPrefsStore.getEditor().putStringSet(key, slValues).apply()
                accessCounter = (accessParity + 73) % 128
            }

            /**
             * Passes a zero-length array as the default, so a missing or empty entry returns an
             * empty array, not null.
             */
            @JvmStatic
            fun getBytes(accessor: PrefsAccessor, key: String): ByteArray? {
                accessCounter = (accessParity + 103) % 128
                val bytes = accessor.decodeBytes(key, ByteArray(0))
                accessCounter = (accessParity + 71) % 128
                return bytes
            }

            /**
             * Logs the key and reads the long through preferencesOf. def is returned when the key
             * is absent.
             */
            @JvmStatic
            fun getLong(key: String, def: Long): Long {
                val store = EncryptedPrefsStore.getInstance()
                val logger = EncryptedPrefsStore.getLogger()
                val builder = StringBuilder(42)
                val prefixShift = (ViewConfiguration.getTouchSlop() shr 8).toByte()
                val prefixLength = TextUtils.indexOf("", '0', 0) + 6
                val prefixOut = arrayOfNulls<Any>(1)
                decodePairString(prefixShift, prefixLength, "", prefixOut)
                val message = builder.append((prefixOut[0] as String).intern()).append(key)
                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                val suffixShift = (53 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1)).toByte()
                val suffixLength = 20 - TextUtils.lastIndexOf("", '0', 0, 0)
                val suffixOut = arrayOfNulls<Any>(1)
                decodePairString(suffixShift, suffixLength, "", suffixOut)
                logger.debug(message.append((suffixOut[0] as String).intern()).toString())
                val value = EncryptedPrefsStore.preferencesOf(store).getLong(key, def)
                val i = accessCounter + 79
                accessParity = i % 128
                if (i % 2 == 0) {
                    val trap = 71 / 0
                }
                return value
            }

            /**
             * Returns the stored set, or slDefault when the key is absent. Under the
             * SharedPreferences contract, the returned set must not be modified by callers.
             */
            private fun getStringSetWithDefault(
                key: String,
                slDefault: MutableSet<String>
            ): Set<String>? {
                val store = EncryptedPrefsStore.getInstance()
                val logger = EncryptedPrefsStore.getLogger()
                val builder = StringBuilder(42)
                val prefixShift = (-1 - TextUtils.lastIndexOf("", '0')).toByte()
                val prefixLength = 5 - (ViewConfiguration.getPressedStateDuration() shr 16)
                val prefixOut = arrayOfNulls<Any>(1)
                decodePairString(prefixShift, prefixLength, "", prefixOut)
                val message = builder.append((prefixOut[0] as String).intern()).append(key)
                val maxVolume = AudioTrack.getMaxVolume()
                val suffixShift = (53 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toByte()
                val suffixLength = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 21
                val suffixOut = arrayOfNulls<Any>(1)
                decodePairString(suffixShift, suffixLength, "", suffixOut)
                logger.debug(message.append((suffixOut[0] as String).intern()).toString())
                // The default set object itself is returned on a miss, so the caller gets the
                // exact HashSet that getStringSet created.
                val stringSet = EncryptedPrefsStore.preferencesOf(store).getStringSet(key, slDefault)
                val i = accessParity + 73
                accessCounter = i % 128
                if (i % 2 != 0) {
                    throw NullPointerException()
                }
                return stringSet
            }

            /**
             * Logs the key and stores the int with apply() through the shared editor.
             */
            @JvmStatic
            fun putInt(key: String, value: Int) {
                val logger = EncryptedPrefsStore.getLogger()
                val builder = StringBuilder(41)
                val prefixShift = ExpandableListView.getPackedPositionGroup(0L).toByte()
                val prefixLength = 5 - Drawable.resolveOpacity(0, 0)
                val prefixOut = arrayOfNulls<Any>(1)
                decodePairString(prefixShift, prefixLength, "", prefixOut)
                val message = builder.append((prefixOut[0] as String).intern()).append(key)
                val suffixShift = (27 - (ViewConfiguration.getTapTimeout() shr 16)).toByte()
                val pointLength = PointF.length(0.0f, 0.0f)
                val suffixLength = (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 20
                val suffixOut = arrayOfNulls<Any>(1)
                decodePairString(suffixShift, suffixLength, "", suffixOut)
                logger.debug(message.append((suffixOut[0] as String).intern()).toString())
                EncryptedPrefsStore.getInstance()
                EncryptedPrefsStore.getEditor().putInt(key, value).apply()
                val i = accessParity + 75
                accessCounter = i % 128
                if (i % 2 != 0) {
                    throw NullPointerException()
                }
            }

            /**
             * Uses false as the default, so an absent key and a stored false both read as false.
             */
            @JvmStatic
            fun getBoolean(key: String): Boolean {
                accessParity = (accessCounter + 67) % 128
                val value = getBooleanWithDefault(key, false)
                val i = accessCounter + 29
                accessParity = i % 128
                if (i % 2 == 0) {
                    throw NullPointerException()
                }
                return value
            }

            /**
             * Removes the key through the shared editor without logging. Both branches call
             * getInstance first so the outer companion is initialized.
             */
            @JvmStatic
            fun remove(key: String) {
                val i = accessCounter + 49
                accessParity = i % 128
                if (i % 2 == 0) {
                    EncryptedPrefsStore.getInstance()
                    EncryptedPrefsStore.getEditor().remove(key).apply()
                    throw NullPointerException()
                }
                EncryptedPrefsStore.getInstance()
                EncryptedPrefsStore.getEditor().remove(key).apply()
            }

            /**
             * Stores bytes as a Base64 NO_WRAP string through putString, so it logs like any
             * string write. getBytes reverses it through decodeBytes.
             */
            @JvmStatic
            fun putBytes(key: String, value: ByteArray) {
                accessParity = (accessCounter + 65) % 128
                putString(key, Base64.encodeToString(value, Base64.NO_WRAP))
            }

            /**
             * The entry point behind EncryptedPrefsStore.init. It passes the singleton into
             * initPreferences, which builds the key and file.
             */
            @JvmStatic
            fun init(context: Context) {
                val i = accessParity + 95
                accessCounter = i % 128
                if (i % 2 != 0) {
                    EncryptedPrefsStore.initPreferences(EncryptedPrefsStore.getInstance(), context)
                    throw NullPointerException()
                }
                EncryptedPrefsStore.initPreferences(EncryptedPrefsStore.getInstance(), context)
            }

            /**
             * Logs the key and returns the stored boolean, or def when the key is absent. It
             * throws IllegalStateException before init.
             */
            @JvmStatic
            fun getBooleanWithDefault(key: String, def: Boolean): Boolean {
                val store = EncryptedPrefsStore.getInstance()
                val logger = EncryptedPrefsStore.getLogger()
                val builder = StringBuilder(42)
                val prefixShift = Color.argb(0, 0, 0, 0).toByte()
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val prefixLength = (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 4
                val prefixOut = arrayOfNulls<Any>(1)
                decodePairString(prefixShift, prefixLength, "", prefixOut)
                val message = builder.append((prefixOut[0] as String).intern()).append(key)
                val suffixShift = ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 52).toByte()
                val suffixLength = View.MeasureSpec.makeMeasureSpec(0, 0) + 21
                val suffixOut = arrayOfNulls<Any>(1)
                decodePairString(suffixShift, suffixLength, "", suffixOut)
                logger.debug(message.append((suffixOut[0] as String).intern()).toString())
                val value = EncryptedPrefsStore.preferencesOf(store).getBoolean(key, def)
                val i = accessParity + 113
                accessCounter = i % 128
                if (i % 2 != 0) {
                    throw NullPointerException()
                }
                return value
            }

            /** Decodes a string encoded as character pairs over a square character grid. */
            private fun decodePairString(shift: Byte, length: Int, source: String?, out: Array<Any?>) {
                // Reverses a pair cipher over a square grid of pairAlphabet. Source chars are
                // taken two at a time and located by row and column. Each pair is mapped back by a
                // same-char, same-column, same-row or rectangle rule, then every output char is
                // XORed with a constant.
                val chars = source?.toCharArray()
                val state = CharState()
                // Each alphabet char is mapped through the reflective method cached under
                // 888871159 into a new array. The grid lookups below index this mapped alphabet.
                var alphabet = pairAlphabet
                if (alphabet != null) {
                    val size = alphabet.size
                    val mapped = CharArray(size)
                    for (index in 0 until size) {
                        val current = alphabet[index]
                        val value: Char = try {
                            val args = arrayOf<Any?>(current.code)
                            val cache = ClassLookup.methodCache
                            var method = cache.get(888871159)
                            if (method == null) {
                                val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                                val typeIndex = (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 1086
                                val nameLength = 20 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                                val type = ClassLookup.resolveClass(
                                    typeIndex, nameLength,
                                    ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) - 1).toChar()
                                ) as Class<*>
                                val first: Byte = 0
                                val second = first
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeLookupName(first.toShort(), second.toInt(), (second.toInt() or 0x33).toByte(), nameOut)
                                method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                cache.put(888871159, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        mapped[index] = value
                    }
                    alphabet = mapped
                }
                // gridSeed goes through the same cached one-int method, and the returned char code
                // becomes the grid's side length, used for both rows and columns.
                val seed = gridSeed
                val gridSize: Char = try {
                    val args = arrayOf<Any?>(seed.code)
                    val cache = ClassLookup.methodCache
                    var method = cache.get(888871159)
                    if (method == null) {
                        val type = ClassLookup.resolveClass(
                            (ViewConfiguration.getScrollBarSize() shr 8) + 1086,
                            19 - ImageFormat.getBitsPerPixel(0),
                            (TextUtils.indexOf("", '0', 0, 0) + 1).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = first
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeLookupName(first.toShort(), second.toInt(), (second.toInt() or 0x33).toByte(), nameOut)
                        method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        cache.put(888871159, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                val grid = gridSize.code
                val decoded = CharArray(length)
                val pairEnd: Int
                // An odd length leaves a last char with no partner, so it only has shift
                // subtracted. For example, length 5 gives pairEnd 4, so pairs cover (0,1) and
                // (2,3) and index 4 is handled alone.
                if (length % 2 != 0) {
                    pairEnd = length - 1
                    decoded[pairEnd] = (chars!![pairEnd].code - shift).toChar()
                } else {
                    pairEnd = length
                }
                if (pairEnd > 1) {
                    val step = cipherParity + 49
                    cipherCounter = step % 128
                    if (step % 2 != 0) {
                        state.position = 1
                    } else {
                        state.position = 0
                    }
                    // state.position walks the source in steps of 2. firstChar and secondChar are
                    // stored in state so the reflective helpers can read the current pair from it.
                    while (true) {
                        val position = state.position
                        if (position >= pairEnd) {
                            break
                        }
                        val firstChar = chars!![position]
                        state.firstChar = firstChar
                        val secondChar = chars[position + 1]
                        state.secondChar = secondChar
                        // A pair of identical chars is not looked up in the grid. Both chars only
                        // have shift subtracted.
                        if (firstChar == secondChar) {
                            cipherParity = (cipherCounter + 125) % 128
                            decoded[position] = (firstChar.code - shift).toChar()
                            decoded[position + 1] = (secondChar.code - shift).toChar()
                        } else {
                            val cache = ClassLookup.methodCache
                            // This call receives state and the grid size. Its result is compared
                            // with state.secondColumn just after, and nothing else in this method
                            // assigns firstRow, secondRow or the starting columns in state.
                            val columnResult: Int = try {
                                val args = arrayOf<Any?>(
                                    state, state, grid, state, state, grid,
                                    state, state, grid, state, state, grid, state
                                )
                                var method = cache.get(-64870448)
                                if (method == null) {
                                    val scrollFriction = ViewConfiguration.getScrollFriction()
                                    val type = ClassLookup.resolveClass(
                                        (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 1005,
                                        20 - (android.os.Process.myTid() shr 22),
                                        Color.argb(0, 0, 0, 0).toChar()
                                    ) as Class<*>
                                    val first: Byte = 0
                                    val second = first
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeLookupName(first.toShort(), second.toInt(), (second.toInt() or 0x34).toByte(), nameOut)
                                    val name = nameOut[0] as String
                                    method = type.getMethod(
                                        name,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java
                                    )
                                    cache.put(-64870448, method)
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                val cause = e.cause
                                if (cause != null) {
                                    throw cause
                                }
                                throw e
                            }
                            val secondColumn = state.secondColumn
                            // When the result equals the second char's column, the pair is treated
                            // as sharing a column. A reflective helper computes the first output's
                            // alphabet index, and the second output is row * grid + column from
                            // state.
                            if (columnResult == secondColumn) {
                                cipherParity = (cipherCounter + 33) % 128
                                val firstIndex: Int = try {
                                    val args = arrayOf<Any?>(
                                        state, state, grid, grid, state, state,
                                        grid, grid, state, grid, state
                                    )
                                    var method = cache.get(-330103791)
                                    if (method == null) {
                                        val uptimeMillis = SystemClock.uptimeMillis()
                                        val type = ClassLookup.resolveClass(
                                            (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 731,
                                            19 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                                            (ViewConfiguration.getJumpTapTimeout() shr 16).toChar()
                                        ) as Class<*>
                                        val first: Byte = 0
                                        val second = first
                                        val nameOut = arrayOfNulls<Any>(1)
                                        decodeLookupName(first.toShort(), second.toInt(), (second.toInt() or 0x32).toByte(), nameOut)
                                        val name = nameOut[0] as String
                                        method = type.getMethod(
                                            name,
                                            Any::class.java, Any::class.java,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Any::class.java, Any::class.java,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                        )
                                        cache.put(-330103791, method)
                                    }
                                    (method as Method).invoke(null, *args) as Int
                                } catch (e: Throwable) {
                                    val cause = e.cause
                                    if (cause != null) {
                                        throw cause
                                    }
                                    throw e
                                }
                                // The second output index is row-major. For example, with grid 5,
                                // row 2 and column 3 give index 13.
                                val secondIndex = state.secondRow * grid + state.secondColumn
                                val target = state.position
                                decoded[target] = alphabet!![firstIndex]
                                decoded[target + 1] = alphabet[secondIndex]
                            } else {
                                val firstRow = state.firstRow
                                val secondRow = state.secondRow
                                // A pair in the same row has both columns moved one step left with
                                // wraparound. For example, with grid 5, column 0 becomes (0 + 5 -
                                // 1) % 5 = 4, the last column.
                                if (firstRow == secondRow) {
                                    state.firstColumn = (state.firstColumn + grid - 1) % grid
                                    val firstColumn = state.firstColumn
                                    state.secondColumn = (secondColumn + grid - 1) % grid
                                    val shiftedSecondColumn = state.secondColumn
                                    val target = state.position
                                    decoded[target] = alphabet!![firstRow * grid + firstColumn]
                                    decoded[target + 1] = alphabet[secondRow * grid + shiftedSecondColumn]
                                } else {
                                    // The rectangle rule swaps columns. The first output takes the
                                    // first row with the second column, and the second output the
                                    // second row with the first column. For example, with grid 5,
                                    // (1,3) and (2,0) give indices 5 and 13.
                                    val secondIndex = secondRow * grid + state.firstColumn
                                    val target = state.position
                                    decoded[target] = alphabet!![firstRow * grid + secondColumn]
                                    decoded[target + 1] = alphabet[secondIndex]
                                }
                            }
                        }
                        // Every pair rule writes decoded[position] and decoded[position + 1], so
                        // the cursor moves by exactly 2 per pair.
                        state.position += 2
                    }
                }
                // The final XOR covers every char, including the odd tail handled before the pair
                // loop. XOR with the same constant is its own inverse.
                for (index in 0 until length) {
                    cipherParity = (cipherCounter + 51) % 128
                    decoded[index] = (decoded[index].code xor 0x359a).toChar()
                }
                out[0] = String(decoded)
            }

            /** Decodes a string stored as 16-round Feistel-encrypted blocks. */
            private fun decodeBlockString(blocks: IntArray, length: Int, out: Array<Any?>) {
                // Reverses a 16-round Feistel cipher. Each pair of ints in blocks is one 64-bit
                // block split into left and right halves. Each round XORs left with a schedule
                // word, feeds mixWord's result to a reflective round function, and swaps halves.
                // Schedule words 16 and 17 whiten the result.
                val state = BlockCipher()
                val word = CharArray(4)
                // Each int yields two 16-bit chars, so blocks.size * 2 chars are allocated. The
                // result is cut to length at the end, which drops any padding in the last block.
                val decoded = CharArray(blocks.size * 2)
                var keys = blockKeys
                // The keys copy is mapped through a reflective one-int method. Only its size is
                // used below, to fix how many schedule words are copied.
                if (keys != null) {
                    val size = keys.size
                    val mapped = IntArray(size)
                    for (index in 0 until size) {
                        cipherParity = (cipherCounter + 113) % 128
                        val current = keys[index]
                        val value: Int = try {
                            val args = arrayOf<Any?>(current)
                            val cache = ClassLookup.methodCache
                            var method = cache.get(-1377888255)
                            if (method == null) {
                                val type = ClassLookup.resolveClass(
                                    891 - android.os.Process.getGidForName(""),
                                    ExpandableListView.getPackedPositionChild(0L) + 20,
                                    (TextUtils.indexOf("", "", 0) + 26243).toChar()
                                ) as Class<*>
                                val first: Byte = 0
                                val second = first
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeLookupName(first.toShort(), second.toInt(), (second + 3).toByte(), nameOut)
                                method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                cache.put(-1377888255, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        mapped[index] = value
                    }
                    keys = mapped
                }
                val keyCount = keys!!.size
                val schedule = IntArray(keyCount)
                // blockKeys is mapped again into the array whose words are copied into schedule.
                // The round loop reads indexes up to 17, so the schedule needs at least 18
                // entries.
                var source = blockKeys
                if (source != null) {
                    cipherParity = (cipherCounter + 89) % 128
                    val size = source.size
                    val mapped = IntArray(size)
                    for (index in 0 until size) {
                        cipherParity = (cipherCounter + 89) % 128
                        val current = source[index]
                        val value: Int = try {
                            val args = arrayOf<Any?>(current)
                            val cache = ClassLookup.methodCache
                            var method = cache.get(-1377888255)
                            if (method == null) {
                                val type = ClassLookup.resolveClass(
                                    892 - TextUtils.getCapsMode("", 0, 0),
                                    TextUtils.lastIndexOf("", '0', 0, 0) + 20,
                                    (View.resolveSizeAndState(0, 0, 0) + 26243).toChar()
                                ) as Class<*>
                                val first: Byte = 0
                                val second = first
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeLookupName(first.toShort(), second.toInt(), (second + 3).toByte(), nameOut)
                                method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                cache.put(-1377888255, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        mapped[index] = value
                    }
                    source = mapped
                }
                // Each decode works on its own schedule array, so reorderKeys never touches
                // blockKeys or the mapped copies.
                System.arraycopy(source, 0, schedule, 0, keyCount)
                state.position = 0
                while (true) {
                    val position = state.position
                    if (position < blocks.size) {
                        // Each int is split into its high and low 16 bits. For example, 0x12345678
                        // gives chars 0x1234 and 0x5678. left and right are rebuilt from them with
                        // shl 16 plus the low half.
                        val high = blocks[position]
                        word[0] = (high shr 16).toChar()
                        word[1] = high.toChar()
                        word[2] = (blocks[position + 1] shr 16).toChar()
                        val next = position + 1
                        word[3] = blocks[next].toChar()
                        state.left = (word[0].code shl 16) + word[1].code
                        state.right = (word[2].code shl 16) + word[3].code
                        // reorderKeys is called on schedule before the rounds of every block and
                        // again after its output is written.
                        BlockCipher.reorderKeys(schedule)
                        var round = 0
                        while (round < 16) {
                            val step = cipherCounter + 97
                            cipherParity = step % 128
                            if (step % 2 == 0) {
                                state.left = state.left or schedule[round]
                                val mixed = BlockCipher.mixWord(state.left)
                                val value: Int = try {
                                    val args = arrayOf<Any?>(state, mixed, state, state)
                                    val cache = ClassLookup.methodCache
                                    var method = cache.get(-2061445437)
                                    if (method == null) {
                                        val type = ClassLookup.resolveClass(
                                            211 - (ViewConfiguration.getPressedStateDuration() shr 16),
                                            24 - TextUtils.lastIndexOf("", '0', 0, 0),
                                            ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 39764).toChar()
                                        ) as Class<*>
                                        val first: Byte = 0
                                        val tableSize = lookupBytes!!.size.toByte()
                                        val nameOut = arrayOfNulls<Any>(1)
                                        decodeLookupName(first.toShort(), first.toInt(), tableSize, nameOut)
                                        method = type.getMethod(
                                            nameOut[0] as String,
                                            Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                                        )
                                        cache.put(-2061445437, method)
                                    }
                                    (method as Method).invoke(null, *args) as Int
                                } catch (e: Throwable) {
                                    val cause = e.cause
                                    if (cause != null) {
                                        throw cause
                                    }
                                    throw e
                                }
                                state.left = state.right
                                state.right = value
                                round += 46
                                continue
                            }
                            // One round: left is XORed with the round's schedule word and mixed by
                            // BlockCipher.mixWord. The reflective function returns the new right
                            // half, while the old right becomes left.
                            state.left = state.left xor schedule[round]
                            val mixed = BlockCipher.mixWord(state.left)
                            val value: Int = try {
                                val args = arrayOf<Any?>(state, mixed, state, state)
                                val cache = ClassLookup.methodCache
                                var method = cache.get(-2061445437)
                                if (method == null) {
                                    val typeIndex = KeyEvent.getModifierMetaStateMask().toByte() + 212
                                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                                    val type = ClassLookup.resolveClass(
                                        typeIndex,
                                        (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 25,
                                        (39764 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                                    ) as Class<*>
                                    val first: Byte = 0
                                    val tableSize = lookupBytes!!.size.toByte()
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeLookupName(first.toShort(), first.toInt(), tableSize, nameOut)
                                    method = type.getMethod(
                                        nameOut[0] as String,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java
                                    )
                                    cache.put(-2061445437, method)
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                val cause = e.cause
                                if (cause != null) {
                                    throw cause
                                }
                                throw e
                            }
                            state.left = state.right
                            state.right = value
                            round++
                        }
                        // After 16 rounds, the halves are swapped and whitened. The new right is
                        // left XOR schedule[16], and the new left is right XOR schedule[17].
                        val left = state.left
                        val right = state.right
                        val newRight = left xor schedule[16]
                        state.right = newRight
                        val newLeft = right xor schedule[17]
                        state.left = newLeft
                        // ushr is used so the upper 16 bits come out without sign extension before
                        // each half is split into two chars.
                        word[0] = (newLeft ushr 16).toChar()
                        word[1] = newLeft.toChar()
                        word[2] = (newRight ushr 16).toChar()
                        word[3] = newRight.toChar()
                        BlockCipher.reorderKeys(schedule)
                        // The block is written at target * 2. With two ints per block, block start
                        // p lands at chars 2p..2p+3, directly after the previous block when
                        // position advances by 2.
                        val target = state.position
                        decoded[target * 2] = word[0]
                        decoded[target * 2 + 1] = word[1]
                        decoded[target * 2 + 2] = word[2]
                        decoded[target * 2 + 3] = word[3]
                        // This call receives state twice and is what moves state.position to the
                        // next block. The loop only ends when position reaches blocks.size.
                        try {
                            val args = arrayOf<Any?>(state, state)
                            val cache = ClassLookup.methodCache
                            var method = cache.get(1576711864)
                            if (method == null) {
                                val type = ClassLookup.resolveClass(
                                    View.MeasureSpec.makeMeasureSpec(0, 0) + 751,
                                    (ViewConfiguration.getTapTimeout() shr 16) + 19,
                                    (47902 - (KeyEvent.getMaxKeyCode() shr 16)).toChar()
                                ) as Class<*>
                                val first: Byte = 0
                                val second = first
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeLookupName(first.toShort(), second.toInt(), second, nameOut)
                                method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                                cache.put(1576711864, method)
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
                    // Only the first length chars become the result, so length must not exceed
                    // blocks.size * 2.
                    out[0] = String(decoded, 0, length)
                    return
                }
            }

            /** Decodes a reflective method name from the lookup byte table. */
            private fun decodeLookupName(seed: Short, count: Int, offset: Byte, out: Array<Any?>) {
                // Builds a byte string by subtracting running deltas. The first byte is 121 -
                // offset, and each later byte subtracts the next lookupBytes entry, starting at
                // index seed * 2 + 4. For example, a start of 50 with deltas 3 and -2 yields 50,
                // 47, 49.
                var value = 121 - offset
                val bytes = lookupBytes
                var position = seed * 2 + 4
                // The output holds 1 - count * 2 bytes, so a count of zero gives one byte and a
                // larger count gives a longer name. The loop stops once index equals that size.
                val length = 1 - count * 2
                val decoded = ByteArray(length)
                run {
                    var delta: Int
                    var index: Int
                    if (bytes == null) {
                        delta = length
                        index = 0
                    } else {
                        val first = 0
                        index = first + 1
                        decoded[first] = value.toByte()
                        // A one-byte result returns right after the first byte is stored, so no
                        // table entry is read.
                        if (index == length) {
                            return@run
                        }
                        delta = bytes[position].toInt()
                    }
                    while (true) {
                        value += -delta
                        position++
                        val current = index
                        index = current + 1
                        decoded[current] = value.toByte()
                        if (index == length) {
                            break
                        }
                        delta = bytes!![position].toInt()
                    }
                }
                // The bytes are read as ISO_8859_1, which maps each byte to one char, so the name
                // length equals the array length.
                out[0] = String(decoded, Charsets.ISO_8859_1)
            }

            /**
             * Fills the delta table for decodeLookupName. The companion init runs it before any
             * decoder can miss its method cache.
             */
            internal fun initLookupBytes() {
                lookupBytes = byteArrayOf()
                lookupByteCount = 41
            }
        }
    }
}
