/*
 * Supplies the device model: invoke calls readModel, which returns Build.MODEL or, when it is
 * null, a string rebuilt by decryptString and interned. decryptString first passes every charKey
 * entry and intKey through helpers found by reflection. Then it maps each input code, read from
 * the end backwards, through that key table shifted by offset, and lowers the result by the
 * decoded int. flagB and flagA choose the input: the bytes of encodedBytes, the codes array or the
 * chars of encodedChars. Methods are cached in ReflectionCache.methods with names from
 * decodeBytes, and each call moves the stateA–stateD counters on modulo 128.
 */
package com.selbevia.origo.analytics.devicestrings

import android.graphics.Color
import android.media.AudioTrack
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.decoder.state.CharBuffer
import runtime.ReflectionCache
import java.lang.reflect.Method

/**
 * Обфусцированный провайдер модели устройства.
 */
internal object DeviceModelProvider : () -> String? {

    /**
     * Source bytes for decodeBytes when it rebuilds reflected method names.
     */
    private var byteKey: ByteArray? = null
    private var byteKeyMarker: Int = 0
    /**
     * Key table; each entry goes through a reflected helper before use, and a null value skips
     * that step.
     */
    private var charKey: CharArray? = null
    /**
     * Passed once per decryptString call through a reflected helper; the result is subtracted from
     * every output char.
     */
    private var intKey: Int = 0
    /**
     * With flagB false, false selects the codes input and true the encodedChars input.
     */
    private var flagA: Boolean = false
    /**
     * When true, the encodedBytes path runs and returns before flagA is checked.
     */
    private var flagB: Boolean = false

    // Счётчики, которые только выбирают ветви
    private var stateA = 0
    private var stateB = 0
    private var stateC = 0
    private var stateD = 0

    /**
     * Runs on first access: byteKey is set before the char keys and flags.
     */
    init {
        initByteKeys()
        stateA = 0
        stateB = 1
        stateC = 0
        stateD = 1
        initCharKeys()
        // stateC is 0 here, so stateD ends at 11.
        stateD = (stateC + 11) % 128
    }

    /**
     * With stateD 1 at the start, stateC becomes 22 before readModel runs.
     */
    override fun invoke(): String? {
        stateC = (stateD + 21) % 128
        val result = readModel()
        val i = stateD + 109
        stateC = i % 128
        if (i % 2 != 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Читает Build.MODEL; если его нет, расшифровывает запасную строку.
     */
    private fun readModel(): String {
        // Build.MODEL is a static platform field; the fallback only runs when it is null.
        stateD = (stateC + 21) % 128
        var model: String? = Build.MODEL
        if (model == null) {
            // The parity of stateC + 57 picks how offset comes from the thread id; with stateC 22,
            // i is 79 and odd, so offset is (tid shr 22) + 127, which is 127 for any thread id
            // below 2^22.
            val i = stateC + 57
            stateD = i % 128
            val decoded: Any?
            if (i % 2 == 0) {
                val offset = Process.myTid() * 126 + 45
                val out = arrayOfNulls<Any>(1)
                decryptString(null, offset, null, "", out)
                decoded = out[0]
            } else {
                val offset = (Process.myTid() shr 22) + 127
                val out = arrayOfNulls<Any>(1)
                decryptString(null, offset, null, "", out)
                decoded = out[0]
            }
            // Interned so repeated fallbacks share one String instance.
            model = (decoded as String).intern()
        }
        return model
    }

    /**
     * Расшифровывает строку по таблице символов; результат кладётся в out[0].
     */
    private fun decryptString(
        codes: IntArray?,
        offset: Int,
        encodedChars: String?,
        encodedBytes: String?,
        out: Array<Any?>
    ) {
        // Only the encodedBytes input is converted here; the byte path needs it non-null.
        var byteSource: Any? = encodedBytes
        if (encodedBytes != null) {
            stateA = (stateB + 99) % 128
            byteSource = (encodedBytes as java.lang.String).getBytes("")
        }
        val bytes = byteSource as ByteArray?
        val chars = encodedChars?.toCharArray()
        // buf holds index and limit for all three loops; the byte and char loops advance index
        // through a reflected helper, the codes loop directly.
        val buf = CharBuffer()
        var keys = charKey

        // The helper's result for each key char goes into a new array, so charKey itself stays
        // unchanged; if charKey is null, keys stays null and any path fails at keys!!.
        if (keys != null) {
            val length = keys.size
            val decryptedKeyChars = CharArray(length)
            stateA = (stateB + 121) % 128
            for (i in 0 until length) {
                val c = keys[i]
                val charValue = try {
                    val args = arrayOf<Any?>(c.code)
                    val cache = ReflectionCache.methods
                    var method = cache[947494422]
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            134 - AndroidCharacter.getMirror('0').code,
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 18,
                            TextUtils.getTrimmedLength("").toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(zero.toShort(), minusOne, (-minusOne).toByte().toShort(), name)
                        method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        cache[947494422] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                decryptedKeyChars[i] = charValue
            }
            stateA = (stateB + 91) % 128
            keys = decryptedKeyChars
        }

        // The helper transforms intKey once per call, outside the loops.
        val seed = intKey
        val decryptedKeyInt = try {
            val args = arrayOf<Any?>(seed)
            val cache = ReflectionCache.methods
            var method = cache[-1596037560]
            if (method == null) {
                // Only the sign of getMaxVolume counts here, giving 1, 0 or -1.
                val maxVolume = AudioTrack.getMaxVolume()
                val cls = ReflectionCache.loadClass(
                    1027 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                    20 - View.resolveSize(0, 0),
                    (4204 - TextUtils.indexOf("", "", 0, 0)).toChar()
                ) as Class<*>
                val zero: Byte = 0
                val minusOne = (zero - 1).toByte()
                val name = arrayOfNulls<Any>(1)
                decodeBytes(zero.toShort(), minusOne, (minusOne + 3).toByte().toShort(), name)
                method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                cache[-1596037560] = method
            }
            (method as Method).invoke(null, *args) as Int
        } catch (e: Throwable) {
            val cause = e.cause
            if (cause != null) {
                throw cause
            }
            throw e
        }

        if (flagB) {
            buf.limit = bytes!!.size
            val charArray = CharArray(buf.limit)
            buf.index = 0
            while (buf.index < buf.limit) {
                val index = buf.index
                val last = buf.limit - 1
                // The output fills front to back while the input is read back to front, so it
                // comes out reversed: with limit 4, index 0 reads bytes[3]. Each sign-extended
                // byte plus offset indexes keys, and the key code minus decryptedKeyInt, wrapped
                // to 16 bits, is the output char.
                charArray[index] = (keys!![bytes[last - index] + offset].code - decryptedKeyInt).toChar()
                // Продвигает курсор
                try {
                    val args = arrayOf<Any?>(buf, buf)
                    val cache = ReflectionCache.methods
                    var method = cache[1832922137]
                    if (method == null) {
                        // Only the sign of elapsedRealtime counts here.
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val cls = ReflectionCache.loadClass(
                            714 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                            (KeyEvent.getMaxKeyCode() shr 16) + 19,
                            (-16759252 - Color.rgb(0, 0, 0)).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(zero.toShort(), minusOne, (minusOne + 1).toByte().toShort(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache[1832922137] = method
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

            // The byte path returns here, so flagA is not checked when flagB is true.
            out[0] = String(charArray)
            return
        }

        // Codes path: runs only when both flags are false.
        if (!flagA) {
            buf.limit = codes!!.size
            val charArray = CharArray(buf.limit)
            buf.index = 0
            while (buf.index < buf.limit) {
                val index = buf.index
                val last = buf.limit - 1
                // Here offset is subtracted from each code before indexing, and the cursor moves
                // on directly with no helper call.
                charArray[index] = (keys!![codes[last - index] - offset].code - decryptedKeyInt).toChar()
                buf.index = index + 1
            }
            val text = String(charArray)
            val i = stateB + 39
            stateA = i % 128
            if (i % 2 != 0) {
                val unused = 44 / 0
                out[0] = text
                return
            }
            out[0] = text
            return
        }

        // Chars path: reached only when flagB is false and flagA is true; each char code minus
        // offset indexes keys, reversed like the other paths.
        buf.limit = chars!!.size
        val charArray = CharArray(buf.limit)
        buf.index = 0
        while (buf.index < buf.limit) {
            val index = buf.index
            val last = buf.limit - 1
            charArray[index] = (keys!![chars[last - index].code - offset].code - decryptedKeyInt).toChar()
            // Продвигает курсор
            try {
                val args = arrayOf<Any?>(buf, buf)
                val cache = ReflectionCache.methods
                // Uses the same cache id as the byte loop, so whichever loop first misses stores
                // the Method and the other reuses it, even though its loadClass arguments are
                // written differently.
                var method = cache[1832922137]
                if (method == null) {
                    val cls = ReflectionCache.loadClass(
                        713 - View.MeasureSpec.getSize(0),
                        19 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                        (17964 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val minusOne = (zero - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(zero.toShort(), minusOne, (minusOne + 1).toByte().toShort(), name)
                    method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    cache[1832922137] = method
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

        // The result goes into out[0] because the function returns nothing.
        out[0] = String(charArray)
    }

    /**
     * Декодирует имя метода из byteKey; результат кладётся в out[0].
     */
    private fun decodeBytes(
        count: Short,
        start: Byte,
        seed: Short,
        out: Array<Any?>
    ) {
        // Builds a name as a running sum starting at seed + 113 and writes count*3 + 1 bytes.
        // Before each byte after the first it adds key[keyIndex], and keyIndex is already start +
        // 5 at the first read because it is incremented right after each write. Every caller here
        // passes count 0, which yields one byte and never reads the key.
        val key = byteKey
        val last = count * 3
        var value = seed + 113
        var keyIndex = start + 4
        val decoded = ByteArray(last + 1)
        // With a null byteKey the start value is raised by last.
        if (key == null) {
            value += last
        }
        var i = 0
        while (true) {
            decoded[i] = value.toByte()
            keyIndex++
            if (i == last) {
                // Каждый байт становится символом с тем же кодом 0..255
                out[0] = String(decoded, Charsets.ISO_8859_1)
                return
            }
            value += key!![keyIndex]
            i++
        }
    }

    /**
     * Инициализация ключей.
     */
    private fun initCharKeys() {
        // Both flags set means decryptString takes the encodedBytes path.
        charKey = CharArray(0)
        flagA = true
        flagB = true
        intKey = -1833118057
    }

    private fun initByteKeys() {
        // Sets byteKey, which decodeBytes indexes only when it writes more than one byte.
        byteKey = ByteArray(0)
        byteKeyMarker = 58
    }

}
