/*
 * Supplies the device manufacturer: invoke calls readManufacturer, which returns
 * Build.MANUFACTURER or, when that is null, a string rebuilt by decryptString and interned.
 * decryptString produces one output char per encoded char, and each step runs four helper methods
 * found by reflection. Each Method is cached in ReflectionCache.methods under a fixed integer id,
 * and its name comes from decodeBytes. All methods share the key fields set in init and the
 * stateA–stateD counters, which each call moves on modulo 128.
 */
package com.selbevia.origo.analytics.devicestrings

import android.graphics.Color
import android.os.Build
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.decoder.state.DecodeState2
import runtime.ReflectionCache
import java.lang.reflect.Method

/**
 * Обфусцированный провайдер производителя устройства.
 */
internal object DeviceManufacturerProvider : () -> String? {

    /**
     * Source bytes that decodeBytes adds, one per step, onto a running value to rebuild reflected
     * method names; set in initByteKeys.
     */
    private var byteKey: ByteArray? = null
    private var byteKeyMarker: Int = 0
    /**
     * intKey, charKey and longKey are each XORed with one fixed 64-bit constant and folded into
     * every char that decryptString outputs.
     */
    private var intKey = 0
    private var charKey = '\u0000'
    private var longKey = 0L

    // Счётчики, которые только выбирают ветви
    private var stateA = 0
    private var stateB = 0
    private var stateC = 0
    private var stateD = 0

    /**
     * Kotlin runs this once, on first access of the object, so byteKey and the three keys are set
     * before invoke can run; byteKey is set first.
     */
    init {
        initByteKeys()
        stateD = 0
        stateA = 1
        stateC = 0
        stateB = 1
        initKeys()
        // stateC is 0 here, so i is 81 and stateB becomes 81.
        val i = stateC + 81
        stateB = i % 128
        if (i % 2 == 0) {
            val unused = 88 / 0
        }
    }

    /**
     * Returns exactly what readManufacturer produced; the counter updates around the call only
     * feed later branch choices.
     */
    override fun invoke(): String? {
        // With the starting stateC of 0, stateB becomes 39.
        stateB = (stateC + 39) % 128
        val result = readManufacturer()
        val i3 = stateC + 43
        stateB = i3 % 128
        if (i3 % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Читает Build.MANUFACTURER; если его нет, расшифровывает запасную строку.
     */
    private fun readManufacturer(): String {
        stateB = (stateC + 9) % 128
        // Build.MANUFACTURER is a static platform field; the whole fallback below only runs when
        // it is null.
        var manufacturer: String? = Build.MANUFACTURER
        if (manufacturer == null) {
            // The parity of stateB + 77 picks the seed and mask for decryptString; with stateC 0,
            // stateB is 9, so i is 86, parity is 0 and the else branch runs.
            val i = stateB + 77
            stateC = i % 128
            val parity = i % 2
            val threadTime = SystemClock.currentThreadTimeMillis()
            val decrypted: Any?
            if (parity != 0) {
                // Color.argb(0, 0, 1, 1) packs to 0x101, so this seed is 257 above the base used
                // in the other branch, where argb(0, 0, 0, 0) adds 0.
                val seed = Color.argb(0, 0, 1, 1) + 1475306534
                val out = arrayOfNulls<Any>(1)
                decryptString(
                    "\u0000\u0000\u0000\u0000",
                    (0 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar(),
                    "", "", seed, out
                )
                decrypted = out[0]
            } else {
                val seed = 1475306534 - Color.argb(0, 0, 0, 0)
                val out = arrayOfNulls<Any>(1)
                decryptString(
                    "\u0000\u0000\u0000\u0000",
                    (1 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar(),
                    "", "", seed, out
                )
                decrypted = out[0]
            }
            // The result is cast to String and interned, so repeated fallbacks return one
            // canonical instance.
            manufacturer = (decrypted as String).intern()
        }
        return manufacturer
    }

    /**
     * XOR-расшифровка строки; результат кладётся в out[0].
     */
    private fun decryptString(
        tableText: String?,
        mask: Char,
        encodedText: String?,
        keyText: String?,
        shift: Int,
        out: Array<Any?>
    ) {
        // Key and table text are copied into fresh arrays so the in-place updates below never
        // touch the caller's strings; a null keyText, tableText or encodedText fails at the
        // matching !! below.
        val charKeys = keyText?.toCharArray()
        val encoded: CharArray?
        if (encodedText != null) {
            val i1 = stateD + 17
            stateA = i1 % 128
            if (i1 % 2 == 0) {
                encodedText.toCharArray()
                throw NullPointerException()
            }
            encoded = encodedText.toCharArray()
        } else {
            encoded = null
        }
        val table = tableText?.toCharArray()
        // buf carries the loop position in seed, which the reflected helpers receive, and current,
        // which is read back after they run.
        val buf = DecodeState2()
        val length = charKeys!!.size
        val charKeysMut = CharArray(length)
        val tableLength = table!!.size
        val tableMut = CharArray(tableLength)
        System.arraycopy(charKeys, 0, charKeysMut, 0, length)
        System.arraycopy(table, 0, tableMut, 0, tableLength)

        // Начальная перестановка
        charKeysMut[0] = (charKeysMut[0].code xor mask.code).toChar()
        // shift.toChar() keeps only its low 16 bits, so the third table char is raised by shift
        // mod 65536; a shift of 65537 adds 1.
        tableMut[2] = (tableMut[2].code + shift.toChar().code).toChar()

        // The output has the same length as the encoded input.
        val resultLength = encoded!!.size
        val result = CharArray(resultLength)
        buf.seed = 0

        while (buf.seed < resultLength) {
            stateD = (stateA + 51) % 128
            val cache: MutableMap<Int, Any?>
            val tableIndex: Int
            try {
                val args = arrayOf<Any?>(buf)
                // Each helper is resolved only on a cache miss and then reused for later chars and
                // later calls through the shared ReflectionCache.methods map.
                cache = ReflectionCache.methods
                var method = cache[868111226]
                if (method == null) {
                    // On a miss the class comes from ReflectionCache.loadClass and the name from
                    // decodeBytes; getMethod then finds a one-Object-parameter method, invoked
                    // with a null receiver, so it is static.
                    val cls = ReflectionCache.loadClass(
                        Color.red(0) + 713,
                        19 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                        ((ViewConfiguration.getScrollBarSize() shr 8) + 17964).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(zero, (zero.toInt() or 6).toByte(), zero.toShort(), name)
                    method = cls.getMethod(name[0] as String, Any::class.java)
                    cache[868111226] = method
                }
                // The first helper maps buf to an index into tableMut.
                tableIndex = (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }

            // The second helper gives keyIndex, the slot of charKeysMut and tableMut that is
            // overwritten at the end of this iteration.
            val keyIndex = try {
                val args = arrayOf<Any?>(buf)
                var method = cache[-1543929734]
                if (method == null) {
                    val cls = ReflectionCache.loadClass(
                        TextUtils.indexOf("", '0') + 1107,
                        68 - AndroidCharacter.getMirror('0').code,
                        (ViewConfiguration.getTapTimeout() shr 16).toChar()
                    ) as Class<*>
                    // This name argument comes from byteKey's length, so it relies on initByteKeys
                    // having run.
                    val keyLength = byteKey!!.size.toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(0.toByte(), keyLength, (keyLength - 4).toByte().toShort(), name)
                    method = cls.getMethod(name[0] as String, Any::class.java)
                    cache[-1543929734] = method
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }

            // The key char at position seed mod 4 is scaled by 32718, which needs charKeysMut to
            // hold at least four chars; at position 5 it reads charKeysMut[1].
            val seedVal = charKeysMut[buf.seed % 4].code * 32718
            val tableChar = tableMut[tableIndex]
            try {
                // The third helper takes buf and the two derived ints, and its return value is
                // discarded, so its only effect here is through buf.
                val args = arrayOf<Any?>(buf, seedVal, tableChar.code)
                var method = cache[-706639657]
                if (method == null) {
                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    val cls = ReflectionCache.loadClass(
                        1165 - MotionEvent.axisFromString(""),
                        Color.argb(0, 0, 0, 0) + 18,
                        ((if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 1).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(zero, (zero.toInt() or 7).toByte(), zero.toShort(), name)
                    method = cls.getMethod(
                        name[0] as String,
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    cache[-706639657] = method
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }

            // The fourth helper turns the scaled key char at keyIndex and the table char at
            // tableIndex into the char stored at keyIndex below.
            val keySeed = charKeysMut[keyIndex].code * 32718
            val keyTableChar = tableMut[tableIndex]
            val nextChar = try {
                val args = arrayOf<Any?>(keySeed, keyTableChar.code)
                var method = cache[882554922]
                if (method == null) {
                    val cls = ReflectionCache.loadClass(
                        KeyEvent.getDeadChar(0, 0) + 287,
                        KeyEvent.normalizeMetaState(0) + 26,
                        ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 37479).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(zero, zero, zero.toShort(), name)
                    method = cls.getMethod(
                        name[0] as String,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    cache[882554922] = method
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                val cause = e.cause
                if (cause != null) {
                    throw cause
                }
                throw e
            }

            // Both arrays change at keyIndex, so later positions are decoded against an updated
            // key and table.
            tableMut[keyIndex] = nextChar
            val current = buf.current
            charKeysMut[keyIndex] = current
            val position = buf.seed
            // The output char XORs buf.current, the encoded char and the three keys, each XORed
            // with the same constant; the int term is cut to 32 bits and the char term to 16
            // before joining, and toChar keeps only the low 16 bits of the total.
            result[position] = (current.code.toLong() xor encoded[position].code.toLong() xor
                    (longKey xor 0x8aa38227e7d7e3cduL.toLong()) xor
                    (intKey.toLong() xor 0x8aa38227e7d7e3cduL.toLong()).toInt().toLong() xor
                    (charKey.code.toLong() xor 0x8aa38227e7d7e3cduL.toLong()).toInt().toChar().code.toLong()
                    ).toInt().toChar()

            // Advancing buf.seed ends the loop after the last char and gives the helpers the next
            // position.
            buf.seed = position + 1
        }

        val text = String(result)
        stateA = (stateD + 29) % 128
        out[0] = text
    }

    /**
     * Декодирует имя метода из byteKey; результат кладётся в out[0].
     */
    private fun decodeBytes(start: Byte, base: Byte, offset: Short, out: Array<Any?>) {
        // Builds a name as a running sum: the first byte is 72 - base, and each later byte adds
        // key[keyIndex], starting from offset*2 + 4. The array holds 1 - 3*start bytes, so start 0
        // yields one byte and never reads the key, while start -1 yields four.
        var keyIndex = offset * 2 + 4
        val key = byteKey
        val scaled = start * 3
        var value = 72 - base
        val decoded = ByteArray(1 - scaled)
        val last = 0 - scaled
        // With a null byteKey the first value becomes last + keyIndex instead, and reading starts
        // one slot further on.
        if (key == null) {
            value = last + keyIndex
            keyIndex++
        }
        var i = 0
        while (true) {
            decoded[i] = value.toByte()
            if (i == last) {
                // Каждый байт становится символом с тем же кодом 0..255
                out[0] = String(decoded, Charsets.ISO_8859_1)
                return
            }
            i++
            value += key!![keyIndex]
            keyIndex++
        }
    }

    /**
     * Инициализация ключей.
     */
    private fun initKeys() {
        // Fixed values that every char produced by decryptString depends on.
        intKey = -405281843
        charKey = '\u2363'
        longKey = -8456772567366638643L
    }

    private fun initByteKeys() {
        // Sets byteKey, which decodeBytes indexes only when it writes more than one byte.
        byteKey = ByteArray(0)
        byteKeyMarker = 129
    }

}
