/*
 * Wraps EncryptedSharedPreferences in one eager singleton and exposes static string read, write
 * and remove calls that also log each key at debug level. Callers must run init first: it opens
 * the encrypted file under a MasterKey, stores a SecureStorage holder and builds an SdsStore from
 * the Room DAO, and any later read or write before a successful init throws. The file name, key
 * alias, error texts and log texts come from private decoders at run time rather than literals.
 * The decoders get their arithmetic through static methods found by reflection and cached by
 * integer id in ReflectionCache, so every decoder call depends on that cache.
 */
package com.selbevia.origo.api.sds

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import com.decode.runtime.BlockCipher
import com.decode.runtime.DecodeStateB
import com.selbevia.origo.api.sds.internal.OrigoSdsDatabase
import com.selbevia.origo.api.sds.internal.SdsStore

import java.io.IOException
import java.lang.reflect.Method
import java.security.GeneralSecurityException
import java.util.concurrent.locks.ReentrantLock

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import reflection.ReflectionCache

/**
 * Singleton wrapper around [EncryptedSharedPreferences]. Keys are encrypted with AES-256-SIV
 * and values with AES-256-GCM, under an AES-256-GCM master key.
 */
class SecurePrefs private constructor() {

    /**
     * Computed once per instance by decode, when the companion builds the singleton. The length
     * term maps the sign of a platform conversion result to -1, 0 or 1 and adds 16. The offset
     * uses the same sign mapping on a TypedValue fraction.
     */
    private val fileName: String = run {
        val quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val length = (if (quartSec > 0.0) 1 else if (quartSec == 0.0) 0 else -1) + 16
        val key = (ViewConfiguration.getJumpTapTimeout() shr 16).toChar()
        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val offset = if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1
        decode(length, key, offset).intern()
    }

    /**
     * Decoded alias for the MasterKey that protects both encryption keysets. The length and the
     * offset come from the same expression, so they always move together.
     */
    private val masterKeyAlias: String = decode(
        (ViewConfiguration.getWindowTouchSlop() shr 8) + 16,
        (40392 - TextUtils.indexOf("", "", 0)).toChar(),
        (ViewConfiguration.getWindowTouchSlop() shr 8) + 16
    ).intern()

    private val lock = ReentrantLock()
    private var pending = ArrayList<Any>()
    /**
     * Set on every init call; lateinit, so reading it before init throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var contextHolder: SecureStorage
    /**
     * Assigned only after EncryptedSharedPreferences.create succeeds, so isInitialized doubles as
     * the flag that init worked.
     */
    private lateinit var prefs: SharedPreferences
    /**
     * Either created in initPrefs or filled in lazily by sharedEditor. Every write goes through
     * this single editor.
     */
    private var editor: SharedPreferences.Editor? = null

    /**
     * Idempotent: once prefs is set, later calls return at once and ignore the new context. Each
     * failure is rethrown as an unchecked RuntimeException whose message is a decoded prefix
     * followed by the original message. prefs then stays unset, so the next access fails in
     * requirePrefs instead of running against a half-built store.
     */
    private fun initPrefs(context: Context) {
        if (::prefs.isInitialized) return
        val preferences: SharedPreferences
        try {
            preferences = EncryptedSharedPreferences.create(
                context,
                fileName,
                MasterKey.Builder(context, masterKeyAlias).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build(),
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
            // Created before prefs is assigned; if create throws, this line never runs and editor
            // stays null.
            editor = preferences.edit()
        } catch (e: GeneralSecurityException) {
            val msg = e.message
            val decoded = decode(
                TextUtils.lastIndexOf("", '0', 0, 0) + 49,
                (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                32 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)
            )
            throw RuntimeException(decoded.intern() + msg, e)
        } catch (e: IOException) {
            val msg = e.message
            val decoded = decode(
                48 - View.MeasureSpec.getSize(0),
                (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(),
                32 - (android.os.Process.myTid() shr 22)
            )
            throw RuntimeException(decoded.intern() + msg, e)
        }
        // Runs only when neither catch fired. Both catch blocks end in a throw, so the compiler
        // knows preferences is definitely assigned here.
        prefs = preferences
    }

    /**
     * Guard used by every read and by the lazy editor. It turns "init not called or failed" into
     * an IllegalStateException with a decoded message instead of the lateinit exception.
     */
    private fun requirePrefs(): SharedPreferences {
        if (!::prefs.isInitialized) {
            val decoded = decode(
                Drawable.resolveOpacity(0, 0) + 101,
                (24802 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar(),
                ExpandableListView.getPackedPositionChild(0L) + 81
            )
            throw IllegalStateException(decoded.intern())
        }
        return prefs
    }

    private fun setContextHolder(context: Context) {
        contextHolder = SecureStorage(context)
    }

    /**
     * Also serves as a CoroutineScope bound to Dispatchers.IO. Its property initializers run in
     * textual order, so the tables must come before logger and instance, which call the decoders
     * while the companion is being set up.
     */
    companion object : CoroutineScope {

        // Tables and keys used by the string decoders below.
        private var nameBytes: ByteArray? = byteArrayOf()
        private var nameSeed = 210
        private var keyChars = charArrayOf()
        private var keyMask = -8047568455262697728L
        private var memberBytes: ByteArray? = byteArrayOf()
        private var memberSeed = 212
        private var blockKeys = intArrayOf()
        private var textChars = charArrayOf()
        private var textMask = 7153691140061222351L

        /**
         * The logger name is decoded during companion setup, so keyChars and ReflectionCache must
         * already be usable at that point.
         */
        private val logger = logging.LoggerFactory.getInstance().getLogger(
            decode(
                23 - TextUtils.indexOf("", "", 0),
                View.getDefaultSize(0, 0).toChar(),
                181 - View.resolveSize(0, 0)
            ).intern()
        )

        /**
         * Eager singleton built when the companion loads; its constructor runs the fileName and
         * masterKeyAlias decoders.
         */
        private val instance: SecurePrefs = SecurePrefs()

        /**
         * Rebuilt on every init call from the DAO returned by OrigoSdsDatabase.getDatabase.
         */
        private var database: SdsStore? = null

        /** Shared editor of the singleton, created from its preferences on first use. */
        private val sharedEditor: SharedPreferences.Editor
            get() {
                // Reuses the editor from initPrefs when there is one. Otherwise requirePrefs
                // either supplies the preferences or throws before any editor is made.
                val store = instance
                if (store.editor == null) {
                    store.editor = store.requirePrefs().edit()
                }
                return store.editor!!
            }

        /**
         * Reads a string value from encrypted storage, returning [defValue] if the key is absent.
         */
        @JvmStatic
        fun getString2(key: String, defValue: String): String? {
            // Logs the key between two decoded fragments, then reads. When the key is absent
            // SharedPreferences returns defValue as is, so the result is null only if the stored
            // value or defValue is null.
            val store = instance
            logger.debug(
                decryptBlocks(intArrayOf(), TextUtils.indexOf("", "", 0, 0) + 5).intern() + key +
                    decryptBlocks(intArrayOf(), MotionEvent.axisFromString("") + 22).intern()
            )
            return store.requirePrefs().getString(key, defValue)
        }

        /**
         * Removes a key from encrypted storage.
         */
        @JvmStatic
        fun removeString(key: String) {
            // apply changes the in-memory map at once and writes to disk in the background, so no
            // IO error reaches the caller.
            sharedEditor.remove(key).apply()
        }

        /**
         * Writes a string value to encrypted storage, or removes the key if [value] is null.
         */
        @JvmStatic
        fun putString2(key: String, value: String?) {
            // A null value is treated as a delete. Its log line uses decodeMessage for the
            // trailing fragment, unlike the store path below.
            if (value == null) {
                logger.debug(
                    decryptBlocks(intArrayOf(), 5 - (ViewConfiguration.getTapTimeout() shr 16)).intern() + key +
                        decodeMessage(
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 24,
                            (TextUtils.indexOf("", '0') + 56662).toChar(),
                            SystemClock.elapsedRealtime().compareTo(0L) - 1
                        ).intern()
                )
                // Same removal as removeString, reached through the shared editor.
                sharedEditor.remove(key).apply()
                return
            }
            // The sign of this length, mapped to -1, 0 or 1, is subtracted from 5 to give the
            // prefix length below.
            val length = PointF.length(0.0f, 0.0f)
            logger.debug(
                decryptBlocks(intArrayOf(), 5 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)).intern() +
                    key +
                    decryptBlocks(
                        intArrayOf(),
                        ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 20
                    ).intern()
            )
            // Asynchronous commit through the shared editor, as in removeString.
            sharedEditor.putString(key, value).apply()
        }

        /**
         * Initializes the encrypted storage backend; must be called before any read or write.
         */
        @JvmStatic
        fun init(context: Context) {
            // Runs first so that an encryption or IO failure throws before the holder and database
            // are replaced. A repeat call skips the preference setup but still creates a new
            // SecureStorage and SdsStore.
            instance.initPrefs(context)
            instance.setContextHolder(context)
            database = SdsStore(OrigoSdsDatabase.getDatabase(context).getSdsDao())
        }

        /**
         * Each coroutine launched from the companion runs on the IO dispatcher unless the caller
         * passes another context.
         */
        override val coroutineContext: CoroutineContext
            get() = Dispatchers.IO

        /** Looks up (and caches) a static method via [lookup], then invokes it with [args]. */
        private fun invokeCached(id: Int, args: Array<Any?>, lookup: () -> Method): Any? {
            try {
                val methods = ReflectionCache.methods
                var method = methods[id]
                if (method == null) {
                    method = lookup()
                    methods[id] = method
                }
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /** Decodes [length] characters of [keyChars] starting at [offset]. */
        private fun decode(length: Int, key: Char, offset: Int): String {
            val state = DecodeStateB()
            val values = LongArray(length)
            state.index = 0
            // Neither loop changes state.index itself. Termination depends on the reflective call
            // with id -651387255 moving it forward, and it receives the state as both arguments.
            while (state.index < length) {
                val index = state.index
                val ch = keyChars[offset + index]
                val code = invokeCached(-1596305679, arrayOf<Any?>(ch.code)) {
                    val classId = 1026 - (ViewConfiguration.getEdgeSlop() shr 16)
                    val classLength = (ViewConfiguration.getJumpTapTimeout() shr 16) + 20
                    val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                    val owner = ReflectionCache.loadClass(
                        classId,
                        classLength,
                        (4203 - packed.compareTo(0L)).toChar()
                    ) as Class<*>
                    // With a count of 0, readMethodName returns a one-character name and never
                    // reads nameBytes.
                    owner.getMethod(readMethodName(0, 0, 0), Int::class.javaPrimitiveType)
                } as Long
                values[index] = invokeCached(
                    -748119529,
                    arrayOf<Any?>(code, index.toLong(), keyMask, key.code)
                ) {
                    val owner = ReflectionCache.loadClass(
                        TextUtils.indexOf("", "", 0) + 713,
                        View.getDefaultSize(0, 0) + 19,
                        (17964 - Drawable.resolveOpacity(0, 0)).toChar()
                    ) as Class<*>
                    owner.getMethod(
                        readMethodName(0, 0, 2),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                } as Long
                invokeCached(-651387255, arrayOf<Any?>(state, state)) {
                    val classId = 86 - Color.blue(0)
                    val nanos = SystemClock.elapsedRealtimeNanos()
                    val owner = ReflectionCache.loadClass(
                        classId,
                        19 - nanos.compareTo(0L),
                        TextUtils.getTrimmedLength("").toChar()
                    ) as Class<*>
                    owner.getMethod(readMethodName(0, 0, 1), Any::class.java, Any::class.java)
                }
            }

            // Example: values[i] = 0x1_0041 becomes 0x10041 as Int, and toChar keeps the low 16
            // bits, 0x0041.
            val chars = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val index = state.index
                chars[index] = values[index].toInt().toChar()
                invokeCached(-651387255, arrayOf<Any?>(state, state)) {
                    val classId = 86 - (ViewConfiguration.getScrollBarSize() shr 8)
                    val classLength = 17 - TextUtils.lastIndexOf("", '0', 0)
                    val quartSec = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val owner = ReflectionCache.loadClass(
                        classId,
                        classLength,
                        (if (quartSec > 0.0) 1 else if (quartSec == 0.0) 0 else -1).toChar()
                    ) as Class<*>
                    owner.getMethod(readMethodName(0, 0, 1), Any::class.java, Any::class.java)
                }
            }
            return String(chars)
        }

        /** Decodes a reflective method name from [nameBytes]. */
        private fun readMethodName(start: Int, count: Byte, seed: Int): String {
            val last = count * 2
            var position = start * 2 + 4
            var value = seed * 2 + 106
            val bytes = nameBytes
            val out = ByteArray(last + 1)
            var index = -1
            // When the table is null, position and the starting value shift before the loop. Only
            // count 0 then avoids dereferencing it.
            if (bytes == null) {
                position++
                value = last + value
            }
            while (true) {
                index++
                out[index] = value.toByte()
                if (index == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                val step = bytes!![position]
                position++
                value += step
            }
        }

        /** Decrypts 64-bit blocks packed in [blocks] and returns the first [length] characters. */
        private fun decryptBlocks(blocks: IntArray, length: Int): String {
            val state = BlockCipher()
            val block = CharArray(4)
            val output = CharArray(blocks.size * 2)

            var keys = blockKeys
            // The result of this pass is used only for its size, which sets the length of
            // roundKeys and of the copy below.
            val firstPass = IntArray(keys.size)
            for (index in keys.indices) {
                firstPass[index] = invokeCached(-1377888255, arrayOf<Any?>(keys[index])) {
                    val classId = TextUtils.getTrimmedLength("") + 892
                    val classLength = TextUtils.indexOf("", "", 0, 0) + 19
                    val pointLength = PointF.length(0.0f, 0.0f)
                    val owner = ReflectionCache.loadClass(
                        classId,
                        classLength,
                        (26243 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1)).toChar()
                    ) as Class<*>
                    owner.getMethod(readMemberName(3, 0, -1), Int::class.javaPrimitiveType)
                } as Int
            }
            keys = firstPass

            // Filled from a second, identical transform of blockKeys.
            val roundKeys = IntArray(keys.size)
            var source = blockKeys
            val secondPass = IntArray(source.size)
            for (index in source.indices) {
                secondPass[index] = invokeCached(-1377888255, arrayOf<Any?>(source[index])) {
                    val classId = 892 - (ViewConfiguration.getTouchSlop() shr 8)
                    val cpuTime = android.os.Process.getElapsedCpuTime()
                    val owner = ReflectionCache.loadClass(
                        classId,
                        20 - cpuTime.compareTo(0L),
                        ((ViewConfiguration.getPressedStateDuration() shr 16) + 26243).toChar()
                    ) as Class<*>
                    owner.getMethod(readMemberName(3, 0, -1), Int::class.javaPrimitiveType)
                } as Int
            }
            source = secondPass
            System.arraycopy(source, 0, roundKeys, 0, keys.size)

            state.index = 0
            while (state.index < blocks.size) {
                var position = state.index
                val word = blocks[position]
                val c1 = (word shr 16).toChar()
                block[0] = c1
                val c2 = word.toChar()
                block[1] = c2
                val c3 = (blocks[position + 1] shr 16).toChar()
                block[2] = c3
                position++
                val c4 = blocks[position].toChar()
                block[3] = c4
                // Packs the two high chars into left and the two low chars into right, giving a
                // 32-bit half each.
                state.left = (c1.code shl 16) + c2.code
                state.right = (c3.code shl 16) + c4.code
                // Reversed before the rounds and again after the block, so every block starts from
                // the same key order.
                BlockCipher.reverseKeys(roundKeys)
                // Each round XORs left with a round key, mixes it through feistel and a reflective
                // call, then swaps halves: the old right becomes left and the result becomes
                // right.
                for (round in 0 until 16) {
                    state.left = state.left xor roundKeys[round]
                    val mixed = BlockCipher.feistel(state.left)
                    val next = invokeCached(-2061445437, arrayOf<Any?>(state, mixed, state, state)) {
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val owner = ReflectionCache.loadClass(
                            timeout.compareTo(0L) + 210,
                            25 - (ViewConfiguration.getTapTimeout() shr 16),
                            (39764 - View.MeasureSpec.getSize(0)).toChar()
                        ) as Class<*>
                        // The member name length comes from memberBytes.size, with the count and
                        // seed derived from it. readMemberName only works when that count is zero
                        // or negative.
                        val nameLength = memberBytes!!.size.toByte()
                        val nameStart = (nameLength - 4).toByte()
                        owner.getMethod(
                            readMemberName(nameLength.toInt(), nameStart, (nameStart - 1).toByte()),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                    } as Int
                    state.left = state.right
                    state.right = next
                }
                // Undoes the last swap while applying keys 16 and 17: right takes left ^ k16 and
                // left takes right ^ k17.
                val left = state.left
                val right = state.right
                val newRight = left xor roundKeys[16]
                state.right = newRight
                val newLeft = right xor roundKeys[17]
                state.left = newLeft
                // ushr keeps the high half free of sign bits before it is narrowed to a char.
                block[0] = (newLeft ushr 16).toChar()
                block[1] = newLeft.toChar()
                block[2] = (newRight ushr 16).toChar()
                block[3] = newRight.toChar()
                BlockCipher.reverseKeys(roundKeys)
                // Four chars are written from offset*2, so blocks starting at Int index 0, 2, 4
                // fill chars 0-3, 4-7, 8-11. This relies on the call below moving state.index by
                // one block each time.
                val offset = state.index
                output[offset * 2] = block[0]
                output[offset * 2 + 1] = block[1]
                output[offset * 2 + 2] = block[2]
                output[offset * 2 + 3] = block[3]
                invokeCached(1576711864, arrayOf<Any?>(state, state)) {
                    val owner = ReflectionCache.loadClass(
                        (ViewConfiguration.getPressedStateDuration() shr 16) + 751,
                        TextUtils.getOffsetBefore("", 0) + 19,
                        (TextUtils.indexOf("", "", 0) + 47902).toChar()
                    ) as Class<*>
                    owner.getMethod(readMemberName(0, 0, -1), Any::class.java, Any::class.java)
                }
            }
            // Only the first length chars are returned, which drops any padding in the last block.
            return String(output, 0, length)
        }

        /** Decodes [length] characters of [textChars] starting at [offset]. */
        private fun decodeMessage(length: Int, key: Char, offset: Int): String {
            val state = DecodeStateB()
            val values = LongArray(length)
            state.index = 0
            while (state.index < length) {
                val index = state.index
                val ch = textChars[offset + index]
                val code = invokeCached(-1596305679, arrayOf<Any?>(ch.code)) {
                    val classId = 1025 - TextUtils.indexOf("", '0')
                    val friction = ViewConfiguration.getScrollFriction()
                    val owner = ReflectionCache.loadClass(
                        classId,
                        (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1) + 19,
                        (4203 - TextUtils.lastIndexOf("", '0')).toChar()
                    ) as Class<*>
                    owner.getMethod(readMemberName(15, 0, -1), Int::class.javaPrimitiveType)
                } as Long
                values[index] = invokeCached(
                    -748119529,
                    arrayOf<Any?>(code, index.toLong(), textMask, key.code)
                ) {
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val owner = ReflectionCache.loadClass(
                        714 - threadTime.compareTo(-1L),
                        (ViewConfiguration.getFadingEdgeLength() shr 16) + 19,
                        (17964 - (ViewConfiguration.getTapTimeout() shr 16)).toChar()
                    ) as Class<*>
                    owner.getMethod(
                        readMemberName(11, 0, -1),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                } as Long
                invokeCached(-651387255, arrayOf<Any?>(state, state)) {
                    val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val owner = ReflectionCache.loadClass(
                        87 - zoomTimeout.compareTo(0L),
                        TextUtils.lastIndexOf("", '0', 0) + 19,
                        Color.argb(0, 0, 0, 0).toChar()
                    ) as Class<*>
                    owner.getMethod(readMemberName(13, 0, -1), Any::class.java, Any::class.java)
                }
            }

            val chars = CharArray(length)
            state.index = 0
            while (state.index < length) {
                val index = state.index
                // As in decode, only the low 16 bits of each computed Long survive.
                chars[index] = values[index].toInt().toChar()
                invokeCached(-651387255, arrayOf<Any?>(state, state)) {
                    val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val owner = ReflectionCache.loadClass(
                        87 - zoomTimeout.compareTo(0L),
                        (ViewConfiguration.getPressedStateDuration() shr 16) + 18,
                        View.combineMeasuredStates(0, 0).toChar()
                    ) as Class<*>
                    owner.getMethod(readMemberName(13, 0, -1), Any::class.java, Any::class.java)
                }
            }
            return String(chars)
        }

        /** Decodes a reflective member name from [memberBytes]. */
        private fun readMemberName(start: Int, count: Byte, seed: Byte): String {
            var value = 121 - start
            val size = count * 4
            val bytes = memberBytes
            var position = seed + 4
            val out = ByteArray(1 - size)
            val last = 0 - size
            var index = 0
            // A null table only shifts the first value, so only count 0 avoids dereferencing it.
            if (bytes == null) {
                value += position
            }
            while (true) {
                out[index] = value.toByte()
                if (index == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                position++
                index++
                value += bytes!![position]
            }
        }
    }
}
