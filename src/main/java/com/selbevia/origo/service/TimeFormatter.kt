/*
 * Converts timestamp text into epoch milliseconds and pulls a UTF-8 text entry out of a BLE
 * record's bytes. The string constants it needs, such as the logger name, time zone ids, date
 * patterns and a log message prefix, are rebuilt at run time by decodeChars and decodeInts. Those
 * two call helper methods found by reflection, whose class comes from MethodCache.resolveClass and
 * whose method name comes from getInt. The init block has to fill byteTable and the character
 * tables before the first decodeChars call, because decodeChars and getInt read them.
 * currentTimeMillis formats the present instant and hands the text to parseTime, and parseTime
 * calls currentTimeMillis again when parsing fails. The stateA to stateD counters are shared
 * across the methods and are advanced modulo 128 as calls run.
 */
package com.selbevia.origo.service

import com.decoder.cipher.BlockCipher
import com.decoder.cipher.CharState
import com.selbevia.origo.api.ble.BleRecord
import logging.Logger
import logging.LoggerFactory
import runtime.MethodCache
import util.BuildingLoader

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import java.lang.reflect.Method
import java.nio.Buffer
import java.nio.ByteBuffer
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Holds its tables, counters and logger as process-wide state, so every caller of these functions
 * shares one copy.
 */
object TimeFormatter {

    /**
     * Key character that decodeChars passes through a reflected helper to get the row width of its
     * lookup table.
     */
    private var charKey: Char = 0.toChar()

    /**
     * Source words for the round keys in decodeInts; each entry is mapped through a reflected
     * helper before use.
     */
    private var intTable: IntArray? = null

    /**
     * Lookup table for decodeChars; each entry is mapped through a reflected helper, and the
     * result is indexed as row * width + column.
     */
    private var charTable: CharArray? = null

    private var byteKey = 0

    /**
     * Bytes that getInt adds up, one after another, to build helper method names; decodeInts also
     * reads single entries and the size of this table.
     */
    private var byteTable: ByteArray? = null

    /**
     * Counters kept in the range 0 to 127; several methods test whether a sum of them is even or
     * odd to choose a branch.
     */
    private var stateA = 0
    private var stateB = 1
    private var stateC = 0
    private var stateD = 1

    /**
     * Set once in init, using a name that decodeChars rebuilds, and used by parseTime to report
     * timestamps it cannot parse.
     */
    private val logger: Logger

    /**
     * The two table setups run first because decodeChars, called a few lines below, reads
     * charTable and charKey, and getInt reads byteTable.
     */
    init {
        initByteTable()
        initCharTables()
        SystemClock.uptimeMillis()
        TextUtils.lastIndexOf("", '0', 0, 0)
        View.getDefaultSize(0, 0)
        // The key and length for the logger name come from platform calls on fixed arguments, and
        // decodeChars writes the resulting text into name[0].
        val factory = LoggerFactory.getInstance()
        val nameKey = (View.MeasureSpec.getSize(0) + 80).toByte()
        val nameLength = ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 7
        val name: Array<Any?> = arrayOfNulls(1)
        decodeChars(nameKey, nameLength, "", name)
        // The name is interned before the lookup, so equal decoded names share one String
        // instance.
        logger = factory.getLogger((name[0] as String).intern())
        stateC = (stateD + 15) % 128
    }

    /**
     * Returns the UTF-8 text of the first entry in the record's bytes whose header byte
     * matches the expected type, or an empty string if there is none.
     * The low nibble of the header byte gives the length of the entry.
     */
    @JvmStatic
    fun readStringRecord(record: BleRecord): String {
        // Stays empty unless a header byte is matched, so a record with no matching entry gives an
        // empty string.
        var result = ""
        val bytes = record.rawBytes()
        // A record with no raw bytes is reported as an empty string rather than as an error.
        if (bytes == null) {
            stateC = (stateD + 61) % 128
            return ""
        }
        val rawByteBuffer: ByteBuffer = ByteBuffer.wrap(bytes)
        // Scans one byte at a time; bytes that fail the header test are skipped, and the first
        // match ends the loop.
        while (rawByteBuffer.hasRemaining()) {
            val parity = stateD + 119
            stateC = parity % 128
            val b1: Byte
            // The parity of stateD + 119 decides which header test is applied to this byte.
            if (parity % 2 != 0) {
                b1 = rawByteBuffer.get()
                if (((b1.toInt() xor 0x32) + 4).toByte() != 3.toByte()) {
                    continue
                }
            } else {
                b1 = rawByteBuffer.get()
                // Only bytes whose upper four bits are 2 get past this test; for 0x25 the
                // expression gives 0x20 ushr 4 = 2. A negative byte such as 0xA5 is sign-extended
                // first, so its result ends in 0xFA and is skipped.
                if (((b1.toInt() and 0xf.inv()) ushr 4).toByte() != 2.toByte()) {
                    continue
                }
            }
            // The lower four bits give the entry length, so an entry holds 0 to 15 bytes; a header
            // of 0x25 gives 5.
            val b2: Byte = (b1.toInt() and 15).toByte()
            // The slice starts just after the header byte and shares its contents with the record
            // buffer.
            val sliceBuffer = rawByteBuffer.slice()
            // The entry length and the number of bytes left after the header both go to
            // BuildingLoader.clampLength, and its result becomes the slice limit.
            val sliceLength = BuildingLoader.clampLength(sliceBuffer.limit(), b2.toInt())
            (sliceBuffer as Buffer).limit(sliceLength)
            (rawByteBuffer as Buffer).position(rawByteBuffer.position() + sliceLength)
            // Copies just the bytes between the slice position and its new limit.
            val bytes1 = ByteArray(sliceBuffer.remaining())
            sliceBuffer.get(bytes1)
            // The entry is read as UTF-8, so a multi-byte character cut off by the limit is
            // replaced rather than raising an error.
            result = String(bytes1, Charsets.UTF_8)
            stateC = (stateD + 105) % 128
            // Only the first matching entry is returned; later entries are never looked at.
            break
        }
        return result
    }

    /**
     * Drops the first five and the last four characters of [str] and trims the rest.
     */
    @JvmStatic
    fun stripWrapper(str: String): String {
        stateC = (stateD + 73) % 128
        // Example: "ABCDE hi WXYZ" has length 13, so substring(5, 9) is " hi ", and trim gives
        // "hi". Input shorter than nine characters makes substring throw
        // StringIndexOutOfBoundsException.
        val trimmed = str.substring(5, str.length - 4).trim()
        // Advances stateD from stateC + 81, which later choices in parseTime and currentTimeMillis
        // depend on.
        val parity = stateC + 81
        stateD = parity % 128
        if (parity % 2 == 0) {
            throw NullPointerException()
        }
        return trimmed
    }

    /**
     * Gives the char table and the int table fixed starting contents, along with the key character
     * that decodeChars maps to a row width.
     */
    private fun initCharTables() {
        charTable = CharArray(0)
        charKey = '\u2aae'
        intTable = IntArray(0)
    }

    // Decodes an obfuscated string and stores it in out[0]
    private fun decodeChars(
        charsKey: Byte,
        up: Int,
        str: String?,
        out: Array<Any?>,
    ) {
        // Rebuilds up characters of text from the encoded string in a few passes. First it maps
        // the lookup table and the key through reflected helpers. Next it decodes the characters
        // two at a time, and after that it XORs every output character with a fixed constant.
        val encodedChars = str?.toCharArray()
        // Holds the per-pair work values: position, the two input characters, and the row and
        // column slots that the reflected helpers read and write.
        val decodedStruct = CharState()
        var decodedTable: CharArray? = charTable
        // Builds a new mapped copy each call, so charTable itself stays unchanged.
        if (decodedTable != null) {
            val length = decodedTable.size
            val mappedTable = CharArray(length)
            for (i in 0 until length) {
                val tableChar = decodedTable[i]
                val mappedChar: Char
                try {
                    val args = arrayOf<Any?>(tableChar.code)
                    val cache: MutableMap<Int, Any> = MethodCache.cache
                    // Each reflected helper is looked up only once, then kept in MethodCache.cache
                    // under a fixed integer key and reused on later calls.
                    var method: Any? = cache[888871159]
                    if (method == null) {
                        val type = MethodCache.resolveClass(
                            ExpandableListView.getPackedPositionGroup(0L) + 1086,
                            19 - ExpandableListView.getPackedPositionChild(0L),
                            Color.red(0).toChar()
                        ) as Class<*>
                        val nameKey: Byte = 0
                        val nameOut: Array<Any?> = arrayOfNulls(1)
                        // getInt builds the helper's method name into nameOut[0]; the class comes
                        // from MethodCache.resolveClass with arguments built from platform calls
                        // on fixed inputs.
                        getInt(nameKey.toShort(), nameKey.toInt(), (nameKey.toInt() or 0x33).toByte(), nameOut)
                        method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        cache[888871159] = method
                    }
                    mappedChar = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Reflection wraps a helper's exception in an InvocationTargetException, so
                    // the cause is rethrown here and callers see the helper's own exception.
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                mappedTable[i] = mappedChar
            }
            decodedTable = mappedTable
        }

        // The key is mapped by the same cached helper as the table entries, and the resulting code
        // is the row width in every index that follows.
        val keyChar = charKey
        val charValue: Char
        try {
            val args = arrayOf<Any?>(keyChar.code)
            val cache: MutableMap<Int, Any> = MethodCache.cache
            var method: Any? = cache[888871159]
            if (method == null) {
                val pointLength = PointF.length(0.0f, 0.0f)
                val type = MethodCache.resolveClass(
                    (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 1086,
                    20 - (ViewConfiguration.getTouchSlop() shr 8),
                    (ViewConfiguration.getJumpTapTimeout() shr 16).toChar()
                ) as Class<*>
                val nameKey: Byte = 0
                val nameOut: Array<Any?> = arrayOfNulls(1)
                getInt(nameKey.toShort(), nameKey.toInt(), (nameKey.toInt() or 0x33).toByte(), nameOut)
                method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                cache[888871159] = method
            }
            charValue = (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
            val cause = e.cause
            if (cause != null) {
                throw cause
            }
            throw e
        }

        // Holds exactly up characters, so the final string length is up whatever the encoded input
        // length is.
        val decodedChars = CharArray(up)
        val limit: Int
        if (up % 2 != 0) {
            val parity = stateA + 81
            stateB = parity % 128
            if (parity % 2 == 0) {
                limit = up + 3
                decodedChars[limit] = (encodedChars!![limit].code / charsKey).toChar()
            } else {
                // With an odd count, the last character is decoded alone by subtracting the key,
                // and limit drops to an even number so the pair loop never reads past it.
                limit = up - 1
                decodedChars[limit] = (encodedChars!![limit].code - charsKey).toChar()
            }
        } else {
            limit = up
        }

        // characters are decoded in pairs
        if (limit > 1) {
            // The loop ends when position reaches limit; position moves forward by two only after
            // both characters of a pair are written.
            stateB = (stateA + 59) % 128
            decodedStruct.position = 0
            while (true) {
                var index = decodedStruct.position
                if (index >= limit) {
                    break
                }
                val first = encodedChars!![index]
                decodedStruct.firstChar = first
                val second = encodedChars[index + 1]
                decodedStruct.secondChar = second
                // A pair of two identical characters does not use the table at all; both are
                // simply shifted down by the key.
                if (first == second) {
                    decodedChars[index] = (first.code - charsKey).toChar()
                    index++
                    decodedChars[index] = (second.code - charsKey).toChar()
                    stateA = (stateB + 39) % 128
                } else {
                    val cache: MutableMap<Int, Any>
                    val lookup: Int
                    try {
                        val args = arrayOfNulls<Any>(13)
                        args[12] = decodedStruct
                        args[11] = charValue.code
                        args[10] = decodedStruct
                        args[9] = decodedStruct
                        args[8] = charValue.code
                        args[7] = decodedStruct
                        args[6] = decodedStruct
                        args[5] = charValue.code
                        args[4] = decodedStruct
                        args[3] = decodedStruct
                        args[2] = charValue.code
                        args[1] = decodedStruct
                        args[0] = decodedStruct
                        cache = MethodCache.cache
                        // This helper gets the shared work object and the row width and returns a
                        // value compared with firstColumn below; it appears to fill the row and
                        // column fields too, since they are read after it without being set here.
                        var method: Any? = cache[-64870448]
                        if (method == null) {
                            val type = MethodCache.resolveClass(
                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 1006,
                                (KeyEvent.getMaxKeyCode() shr 16) + 20,
                                (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                            ) as Class<*>
                            val nameKey: Byte = 0
                            val nameOut: Array<Any?> = arrayOfNulls(1)
                            getInt(nameKey.toShort(), nameKey.toInt(), (nameKey.toInt() or 0x34).toByte(), nameOut)
                            val name = nameOut[0] as String
                            val types = arrayOfNulls<Class<*>>(13)
                            types[0] = Any::class.java
                            types[1] = Any::class.java
                            val intType = Int::class.javaPrimitiveType
                            types[2] = intType
                            types[3] = Any::class.java
                            types[4] = Any::class.java
                            types[5] = intType
                            types[6] = Any::class.java
                            types[7] = Any::class.java
                            types[8] = intType
                            types[9] = Any::class.java
                            types[10] = Any::class.java
                            types[11] = intType
                            types[12] = Any::class.java
                            method = type.getMethod(name, *types)
                            cache[-64870448] = method
                        }
                        lookup = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    val column = decodedStruct.firstColumn
                    // When the returned value equals the first column, the first output index
                    // comes from a second helper, and the second index is secondRow * width +
                    // firstColumn.
                    if (lookup == column) {
                        val firstIndex: Int
                        try {
                            val args = arrayOfNulls<Any>(11)
                            args[10] = decodedStruct
                            args[9] = charValue.code
                            args[8] = decodedStruct
                            args[7] = charValue.code
                            args[6] = charValue.code
                            args[5] = decodedStruct
                            args[4] = decodedStruct
                            args[3] = charValue.code
                            args[2] = charValue.code
                            args[1] = decodedStruct
                            args[0] = decodedStruct
                            var method: Any? = cache[-330103791]
                            if (method == null) {
                                val classKey = View.resolveSize(0, 0) + 732
                                val classLength = 18 - TextUtils.lastIndexOf("", '0', 0)
                                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                                val type = MethodCache.resolveClass(
                                    classKey,
                                    classLength,
                                    (1 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar()
                                ) as Class<*>
                                val nameKey: Byte = 0
                                val nameOut: Array<Any?> = arrayOfNulls(1)
                                getInt(nameKey.toShort(), nameKey.toInt(), (nameKey.toInt() or 0x32).toByte(), nameOut)
                                val name = nameOut[0] as String
                                val types = arrayOfNulls<Class<*>>(11)
                                types[0] = Any::class.java
                                types[1] = Any::class.java
                                val intType = Int::class.javaPrimitiveType
                                types[2] = intType
                                types[3] = intType
                                types[4] = Any::class.java
                                types[5] = Any::class.java
                                types[6] = intType
                                types[7] = intType
                                types[8] = Any::class.java
                                types[9] = intType
                                types[10] = Any::class.java
                                method = type.getMethod(name, *types)
                                cache[-330103791] = method
                            }
                            // The returned index is used directly in the table, so it must lie
                            // inside the mapped table.
                            firstIndex = (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            val cause = e.cause
                            if (cause != null) {
                                throw cause
                            }
                            throw e
                        }
                        val secondIndex = decodedStruct.secondRow * charValue.code + decodedStruct.firstColumn
                        val position = decodedStruct.position
                        decodedChars[position] = decodedTable!![firstIndex]
                        decodedChars[position + 1] = decodedTable[secondIndex]
                    } else {
                        val firstRow = decodedStruct.firstRow
                        val secondRow = decodedStruct.secondRow
                        // Same row: both columns move one place to the left, wrapping around. With
                        // width 5, column 0 becomes (0 + 5 - 1) % 5 = 4 and column 3 becomes 2.
                        if (firstRow == secondRow) {
                            decodedStruct.secondColumn =
                                (decodedStruct.secondColumn + charValue.code - 1) % charValue.code
                            val firstShift = decodedStruct.secondColumn
                            decodedStruct.firstColumn = (column + charValue.code - 1) % charValue.code
                            val secondShift = decodedStruct.firstColumn
                            val position = decodedStruct.position
                            // The first output uses the shifted second column and the second
                            // output uses the shifted first column, each in its own row.
                            decodedChars[position] = decodedTable!![firstRow * charValue.code + firstShift]
                            decodedChars[position + 1] = decodedTable[secondRow * charValue.code + secondShift]
                        } else {
                            // Different rows: each character is read back from the table at its
                            // own row and its own column.
                            val secondIndex = secondRow * charValue.code + decodedStruct.secondColumn
                            val position = decodedStruct.position
                            decodedChars[position] = decodedTable!![firstRow * charValue.code + column]
                            decodedChars[position + 1] = decodedTable[secondIndex]
                        }
                    }
                }

                // Identical pairs advance by the same two as table pairs, because the index++
                // above changes only a local copy.
                decodedStruct.position += 2
            }
        }

        // This last XOR pass covers the odd trailing character as well as every pair.
        for (i in 0 until up) {
            decodedChars[i] = (decodedChars[i].code xor 0x359a).toChar()
        }

        // Returns through out[0] instead of a return value, so callers read the text from index 0
        // of their array.
        out[0] = String(decodedChars)
    }

    // Decodes an obfuscated string held as block cipher words and stores it in out[0]
    private fun decodeInts(keys: IntArray, size: Int, out: Array<Any?>) {
        // Rebuilds size characters from pairs of 32-bit words using a 16-round Feistel network.
        // The round keys come from intTable after each entry passes through a reflected helper.
        val xorState = BlockCipher()
        val s = CharArray(4)
        // Each word yields two 16-bit characters, so size must not exceed twice the number of
        // words.
        val decodedChars = CharArray(keys.size * 2)
        var encodedIntTable: IntArray? = intTable
        // The parity of stateB + 49 decides whether mapping starts at index 0 or 1.
        if (encodedIntTable != null) {
            val parity = stateB + 49
            stateA = parity % 128
            val length: Int
            val mappedTable: IntArray
            var i: Int
            if (parity % 2 != 0) {
                length = encodedIntTable.size
                mappedTable = IntArray(length)
                i = 1
            } else {
                length = encodedIntTable.size
                mappedTable = IntArray(length)
                i = 0
            }
            while (i < length) {
                val entry = encodedIntTable[i]
                val mappedValue: Int
                try {
                    val args = arrayOf<Any?>(entry)
                    val cache: MutableMap<Int, Any> = MethodCache.cache
                    // This helper is cached under the same key as the one in the second loop, so
                    // whichever loop runs first fixes the method that both use.
                    var method: Any? = cache[-1377888255]
                    if (method == null) {
                        val type = MethodCache.resolveClass(
                            892 - View.MeasureSpec.getSize(0),
                            TextUtils.indexOf("", '0', 0) + 20,
                            (Color.green(0) + 26243).toChar()
                        ) as Class<*>
                        val nameKey: Byte = 0
                        val nameByte: Byte = byteTable!![3]
                        val nameOut: Array<Any?> = arrayOfNulls(1)
                        getInt(nameKey.toShort(), nameKey.toInt(), nameByte, nameOut)
                        method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        cache[-1377888255] = method
                    }
                    mappedValue = (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                mappedTable[i] = mappedValue
                i++
            }
            stateB = (stateA + 73) % 128
            encodedIntTable = mappedTable
        }
        // The length of the first mapped table sets how many round key words are copied into
        // newTable.
        val length = encodedIntTable!!.size
        val newTable = IntArray(length)

        // A second mapped copy of intTable is built the same way, and it is this copy whose values
        // go into newTable.
        var intTable2: IntArray? = intTable
        if (intTable2 != null) {
            stateA = (stateB + 69) % 128
            val length1 = intTable2.size
            val mappedTable = IntArray(length1)
            for (i in 0 until length1) {
                stateA = (stateB + 113) % 128
                val entry = intTable2[i]
                val mappedValue: Int
                try {
                    val args = arrayOf<Any?>(entry)
                    val cache: MutableMap<Int, Any> = MethodCache.cache
                    var method: Any? = cache[-1377888255]
                    if (method == null) {
                        val classKey = 891 - android.os.Process.getGidForName("")
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val type = MethodCache.resolveClass(
                            classKey,
                            (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 18,
                            (26244 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>
                        val nameKey: Byte = 0
                        val nameByte: Byte = byteTable!![3]
                        val nameOut: Array<Any?> = arrayOfNulls(1)
                        getInt(nameKey.toShort(), nameKey.toInt(), nameByte, nameOut)
                        method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        cache[-1377888255] = method
                    }
                    mappedValue = (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                mappedTable[i] = mappedValue
            }
            stateA = (stateB + 65) % 128
            intTable2 = mappedTable
        }
        // newTable needs at least 18 entries: 16 for the rounds and two for the final step.
        System.arraycopy(intTable2, 0, newTable, 0, length)

        // xorState.index tracks the current word; it is only read inside the loop, so the loop
        // ends only when the reflected call at the bottom leaves it at or past keys.size.
        xorState.index = 0
        while (true) {
            var index = xorState.index
            // Words are taken in pairs, index and index + 1, so an odd word count would read past
            // the end.
            if (index < keys.size) {
                val word = keys[index]
                s[0] = (word shr 16).toChar()
                val high1 = s[0]
                s[1] = word.toChar()
                val low1 = s[1]
                s[2] = (keys[index + 1] shr 16).toChar()
                val high2 = s[2]
                index++
                s[3] = keys[index].toChar()
                val low2 = s[3]
                // Splitting into high and low halves and recombining gives back each word
                // unchanged; the two words become the left and right halves of the block.
                xorState.left = (high1.code shl 16) + low1.code
                xorState.right = (high2.code shl 16) + low2.code
                // BlockCipher.reverseSubkeys is applied to newTable before the rounds and again
                // after the block, so both calls affect the key order for the block between them.
                BlockCipher.reverseSubkeys(newTable)
                // In each round the left half is XORed with that round's key, scrambled, and
                // passed with the state to a reflected round helper; the halves then swap and the
                // helper's result becomes the new right half.
                for (k in 0 until 16) {
                    xorState.left = xorState.left xor newTable[k]
                    val mixed: Int = BlockCipher.scramble(xorState.left)
                    val roundValue: Int
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = xorState
                        args[2] = xorState
                        args[1] = mixed
                        args[0] = xorState
                        val cache: MutableMap<Int, Any> = MethodCache.cache
                        var method: Any? = cache[-2061445437]
                        if (method == null) {
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            val type = MethodCache.resolveClass(
                                212 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1),
                                TextUtils.indexOf("", '0', 0, 0) + 26,
                                ((ViewConfiguration.getPressedStateDuration() shr 16) + 39764).toChar()
                            ) as Class<*>
                            val nameKey: Byte = 0
                            val nameByte: Byte = byteTable!!.size.toByte()
                            val nameOut: Array<Any?> = arrayOfNulls(1)
                            getInt(nameKey.toShort(), nameKey.toInt(), nameByte, nameOut)
                            method = type.getMethod(
                                nameOut[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            cache[-2061445437] = method
                        }
                        roundValue = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        val cause = e.cause
                        if (cause != null) {
                            throw cause
                        }
                        throw e
                    }
                    xorState.left = xorState.right
                    xorState.right = roundValue
                }
                val left = xorState.left
                val right = xorState.right
                // After the rounds, the halves are crossed over and whitened with keys 16 and 17.
                val newRight = left xor newTable[16]
                xorState.right = newRight
                val newLeft = right xor newTable[17]
                xorState.left = newLeft
                // The two 32-bit halves are split back into four 16-bit characters, high half
                // first.
                s[0] = (newLeft ushr 16).toChar()
                s[1] = newLeft.toChar()
                s[2] = (newRight ushr 16).toChar()
                s[3] = newRight.toChar()
                BlockCipher.reverseSubkeys(newTable)
                val position = xorState.index
                // Block n writes characters 2n to 2n + 3, so consecutive blocks, two words apart,
                // fill the output without gaps.
                decodedChars[position * 2] = s[0]
                decodedChars[position * 2 + 1] = s[1]
                decodedChars[position * 2 + 2] = s[2]
                decodedChars[position * 2 + 3] = s[3]
                // This helper receives only the state object; it is the only place where
                // xorState.index can move on to the next pair of words.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = xorState
                    args[0] = xorState
                    val cache: MutableMap<Int, Any> = MethodCache.cache
                    var method: Any? = cache[1576711864]
                    if (method == null) {
                        val type = MethodCache.resolveClass(
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 751,
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 19,
                            (47902 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar()
                        ) as Class<*>
                        val nameKey: Byte = 0
                        val nameOut: Array<Any?> = arrayOfNulls(1)
                        getInt(nameKey.toShort(), nameKey.toInt(), nameKey, nameOut)
                        method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        cache[1576711864] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
            } else {
                // Only the first size characters are kept, which drops any padding left in the
                // last block.
                out[0] = String(decodedChars, 0, size)
                return
            }
        }
    }

    /**
     * Gives the byte table its starting contents and a fixed byte key.
     */
    private fun initByteTable() {
        byteTable = ByteArray(0)
        byteKey = 95
    }

    // Builds a short name from the byte table and stores it in out[0]
    private fun getInt(keyIndex: Short, start: Int, keyByte: Byte, out: Array<Any?>) {
        // Builds length bytes: the first is 121 - keyByte, and each later byte is the previous
        // value plus the next byteTable entry, starting at index 4 - keyIndex * 3.
        var tableIndex = 3 - keyIndex * 3
        var modifier = 121 - keyByte
        val table = byteTable
        // With start 0, as every caller passes, length is 1, so the result is the single byte 121
        // - keyByte and the table is never read.
        val length = 1 - start * 4
        val decodedBytes = ByteArray(length)
        var i: Int
        if (table == null) {
            i = 0
            modifier = tableIndex + length
        } else {
            i = 0
        }
        while (true) {
            tableIndex++
            val next = i + 1
            decodedBytes[i] = modifier.toByte()
            // The loop checks the count before reading the table, so the table is not read once
            // the last byte is written.
            if (next == length) {
                //convert to a String
                out[0] = String(decodedBytes, Charsets.ISO_8859_1)
                return
            }
            val tableByte = table!![tableIndex]
            i = next
            modifier = tableByte + modifier
        }
    }

    /**
     * Parses timestamp with timeUnit as a SimpleDateFormat pattern in English, in a time zone
     * whose id decodeChars rebuilds, and returns epoch milliseconds.
     */
    fun parseTime(timestamp: String, timeUnit: String): Long {
        // A new formatter is built on every call, so no formatter state is shared between calls.
        val simpleDateFormat: DateFormat =
            SimpleDateFormat(timeUnit, Locale.ENGLISH)
        val zoneKey = (63 - TextUtils.indexOf("", "", 0)).toByte()
        val zoneLength = 3 - TextUtils.indexOf("", "", 0)
        val input: Array<Any?> = arrayOfNulls(1)
        decodeChars(zoneKey, zoneLength, "", input)
        // TimeZone.getTimeZone returns GMT for an id it does not recognise instead of throwing.
        simpleDateFormat.timeZone =
            TimeZone.getTimeZone((input[0] as String).intern())
        val date: Date

        try {
            date = simpleDateFormat.parse(timestamp)
        } catch (e: ParseException) {
            // On a parse failure it logs a rebuilt prefix followed by the input at debug level,
            // then returns the current time from currentTimeMillis instead of throwing.
            val logger5 = logger
            val builder = StringBuilder(60)
            val messageKey = (TextUtils.getOffsetBefore("", 0) + 6).toByte()
            val messageLength = 44 - KeyEvent.getDeadChar(0, 0)
            val input1: Array<Any?> = arrayOfNulls(1)
            decodeChars(messageKey, messageLength, "", input1)
            logger5.debug(builder.append((input1[0] as String).intern()).append(timestamp).toString())
            return currentTimeMillis()
        }

        // The counters move only on a successful parse; the failure path returns before reaching
        // this line.
        stateD = (stateC + 65) % 128
        stateC = (stateD + 43) % 128
        val time: Long = date.time
        stateC = (stateD + 19) % 128
        return time
    }

    /**
     * Formats the current time and parses it back into epoch milliseconds.
     */
    fun currentTimeMillis(): Long {
        // Builds the present time by formatting it with one rebuilt pattern and parsing the text
        // back with another through parseTime. Any precision the patterns do not print is lost in
        // the round trip.
        val calendar: Calendar = Calendar.getInstance()
        calendar.time = Date()
        val zoneKey = (63 - TextUtils.getOffsetBefore("", 0)).toByte()
        val zoneLength = KeyEvent.normalizeMetaState(0) + 3
        val input: Array<Any?> = arrayOfNulls(1)
        decodeChars(zoneKey, zoneLength, "", input)
        // Setting the zone changes only how fields are read; calendar.time still gives the same
        // instant as new Date().
        calendar.timeZone = TimeZone.getTimeZone((input[0] as String).intern())
        val date = calendar.time
        val bytes = intArrayOf()
        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
        val formatLength = 20 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1)
        val decodeChars1: Array<Any?> = arrayOfNulls(1)
        // The format pattern's length comes from a platform call and is passed as size, so
        // decodeInts returns that many characters.
        decodeInts(bytes, formatLength, decodeChars1)
        val format = (decodeChars1[0] as String).intern()
        val parser: DateFormat =
            SimpleDateFormat(format)
        val parserZoneKey = (View.resolveSize(0, 0) + 63).toByte()
        val parserZoneLength = Color.blue(0) + 3
        val input1: Array<Any?> = arrayOfNulls(1)
        decodeChars(parserZoneKey, parserZoneLength, "", input1)
        parser.timeZone = TimeZone.getTimeZone((input1[0] as String).intern())
        // Formatting in the zone chosen above means the text shows that zone's wall-clock time,
        // and parseTime reads it back in its own rebuilt zone.
        val value = parser.format(date)
        val dateFormatKeys = intArrayOf()
        val dateFormatLength = 19 - (ViewConfiguration.getTapTimeout() shr 16)
        val decodeInts2: Array<Any?> = arrayOfNulls(1)
        decodeInts(dateFormatKeys, dateFormatLength, decodeInts2)
        val dateFormat = (decodeInts2[0] as String).intern()
        // If this parse fails, parseTime calls currentTimeMillis again rather than returning an
        // error value.
        val result = parseTime(value, dateFormat)
        val parity = stateC + 41
        stateD = parity % 128
        if (parity % 2 == 0) {
            val quotient = 38 / 0
        }

        return result
    }

}
