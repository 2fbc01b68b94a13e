/*
 * Builds an AES256-GCM MasterKey whose alias is produced at construction by the companion's decode
 * routine, and creates a logger named after the class. decode works on the input one char at a
 * time: a reflectively resolved method turns each char and the shared DecodeState into a long,
 * which is XORed with a fixed mask. A second resolved method is handed the state and must move
 * state.index forward, because neither loop increments it itself. Resolved Method objects are
 * stored in Dispatcher.methodCache under fixed integer keys, so each lookup pays for reflection
 * only once.
 */
package com.selbevia.origo.api.sds

import android.content.Context
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import androidx.security.crypto.MasterKey
import com.codec.state.DecodeState
import dispatch.Dispatcher
import logging.Logger
import logging.LoggerFactory
import java.lang.reflect.Method

class SecureStorage(private val context: Context) {
    private val cache: Logger
    private val masterKey: MasterKey

    companion object {
        /**
         * Byte table read by buildName; initTables sets it when the companion is first loaded.
         */
        private var keyBytes: ByteArray? = null
        private var mask: Int = 0
        /**
         * Combined with a second fixed constant, it gives the same XOR mask for every char.
         */
        private var xorKey: Long = -5576177504276729328L
        private var seed: Int = 778793649

        init {
            initTables()
        }

        @JvmStatic
        private fun initTables() {
            keyBytes = byteArrayOf()
            mask = 145
        }

        // Decodes an obfuscated string with the help of reflectively resolved methods
        private fun decode(encoded: String, key: Int, out: Array<Any?>) {
            val chars = encoded.toCharArray()
            val state = DecodeState()
            state.key = key
            val length = chars.size
            // One long per input char, filled in the first pass and turned into chars in the
            // second.
            val values = LongArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val index = state.index
                val c = chars[index]
                val methodCache = Dispatcher.methodCache
                val value: Long
                try {
                    // The char code is passed with the state twice, matching the int, Object,
                    // Object signature looked up below.
                    val args = arrayOf<Any?>(c.code, state, state)
                    var method = methodCache[-1118805687]
                    if (method == null) {
                        // Class arguments mix constants with platform calls on zero or empty
                        // inputs; a result that is not a Class fails the cast.
                        val classId = Gravity.getAbsoluteGravity(0, 0) + 1276
                        val complexToFloat = TypedValue.complexToFloat(0)
                        method = (Dispatcher.resolveClass(
                            classId,
                            17 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                            (52868 - (Process.myTid() shr 22)).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        methodCache[-1118805687] = method
                    }
                    // Called statically with a null receiver; the boxed result must be a Long or
                    // the cast throws.
                    value = (method as Method).invoke(null, *args) as Long
                } catch (t: Throwable) {
                    // Reflection wraps errors from the invoked method in
                    // InvocationTargetException, so the cause is rethrown; errors with no cause
                    // are rethrown as they are.
                    throw t.cause ?: t
                }
                values[index] = value xor (xorKey xor 0x9968523b407fe684uL.toLong())
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method = methodCache[-1001046297]
                    if (method == null) {
                        val type = Dispatcher.resolveClass(
                            (ViewConfiguration.getFadingEdgeLength() shr 16) + 652,
                            17 - TextUtils.getOffsetAfter("", 0),
                            (17075 - (KeyEvent.getMaxKeyCode() shr 16)).toChar()
                        ) as Class<*>
                        // With first -1 and second 0, buildName gets length 0, so last is 0 and it
                        // writes one byte, 77 from 0*43+77, then returns before reading the table.
                        val first = (-1).toByte()
                        val second = (first + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        buildName(first, second.toInt(), second, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        methodCache[-1001046297] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            val result = CharArray(length)
            // The index is reset because the first pass left it at the end of the input.
            state.index = 0
            while (state.index < chars.size) {
                val index = state.index
                // toInt().toChar() keeps only the low 16 bits of each long.
                result[index] = values[index].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(state, state)
                    val methodCache = Dispatcher.methodCache
                    var method = methodCache[-1001046297]
                    if (method == null) {
                        val type = Dispatcher.resolveClass(
                            651 - TextUtils.indexOf("", '0', 0),
                            17 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                            (17075 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar()
                        ) as Class<*>
                        val first = (-1).toByte()
                        val second = (first + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        buildName(first, second.toInt(), second, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        methodCache[-1001046297] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            // The result goes back through the out array, not a return value.
            out[0] = String(result)
        }

        // Builds a name from the key table; bytes map to chars with a zero high byte
        private fun buildName(offset: Byte, length: Int, start: Byte, out: Array<Any?>) {
            // Starts at offset+4; it moves one step per byte written, so the first table read uses
            // offset+5.
            var position = offset + 4
            val table = keyBytes
            var value = start * 43 + 77
            // The output has 3*length+1 bytes.
            val last = length * 3
            val bytes = ByteArray(last + 1)
            var index = -1
            // With no table, the first byte is shifted by last.
            if (table == null) {
                value = last + value
            }
            while (true) {
                index++
                bytes[index] = value.toByte()
                position++
                if (index == last) {
                    // Masking with 0xff maps each byte to a char from 0 to 255.
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                // Each later byte is the running sum of the start value and table entries, cut to
                // a byte.
                value += table!![position]
            }
        }
    }

    init {
        cache = LoggerFactory.getInstance().getLogger(SecureStorage::class.simpleName)

        val maxVolume = AudioTrack.getMaxVolume()
        // The key is 51044 minus the sign of AudioTrack.getMaxVolume(), so a positive maximum
        // gives 51043.
        val key = 51044 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
        val decoded = arrayOfNulls<Any>(1)
        decode("", key, decoded)
        // intern() returns the canonical instance of the decoded alias.
        val alias = (decoded[0] as java.lang.String).intern()
        // build() creates the AES256-GCM key under this alias in the Android keystore if it is not
        // there already, and reuses it otherwise.
        masterKey = MasterKey.Builder(context, alias).setKeyScheme(MasterKey.KeyScheme.AES256_GCM).build()
    }

}
