/*
 * Provides one lazily created Room database per process, whose file name is built at runtime by
 * decodeString rather than written as a literal. getInstance returns the cached instance when set;
 * otherwise, under the companion lock, it decodes the name, builds the database and stores it.
 * decodeString can pass the shared character table through a reflectively resolved method, then
 * copies a slice of it. It then rewrites each character with one of two reflective two-argument
 * methods, chosen per position by the input bytes, and finally rotates, reverses and shifts the
 * result. Resolved Method objects are cached in ReflectionCache.methodCache under fixed integer
 * keys, and their names come from decodeName reading nameData, which the companion's init fills
 * before table is set.
 */
package com.selbevia.origo.analytics.data.sds.roomdb

import android.content.Context
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.room.Room
import androidx.room.RoomDatabase
import com.decoder.core.IndexHolder
import java.lang.reflect.Method
import java.nio.charset.StandardCharsets
import reflection.ReflectionCache
import app.sds.data.EntityRepository

/**
 * Instances in this file come only from Room.databaseBuilder inside getInstance, and getDao
 * exposes the EntityRepository bound to that database.
 */
abstract class MelSdsDatabase : RoomDatabase() {

    abstract fun getDao(): EntityRepository

    companion object {
        /**
         * Volatile so the unlocked read in getInstance sees an instance fully written by another
         * thread.
         */
        @Volatile
        private var instance: MelSdsDatabase? = null

        // Data used to decode the names of reflectively resolved methods
        private var nameData: ByteArray? = null
        /**
         * Each reflective lookup derives its decodeName arguments from this value minus 3.
         */
        private var nameSeed = 0
        /**
         * Source characters for decodeString, which copies targetLen of them starting at offset.
         */
        private var table: CharArray? = null

        /**
         * initNameData runs first, so nameData and nameSeed are set before table and before any
         * name is decoded.
         */
        init {
            initNameData()
            table = charArrayOf()
        }

        /**
         * The fast path returns without locking; only a first call, or calls racing with it, enter
         * the synchronized block.
         */
        fun getInstance(context: Context): MelSdsDatabase {
            val database = instance
            if (database != null) {
                return database
            }
            val created: MelSdsDatabase
            synchronized(this) {
                // Using the application context keeps the database from holding on to a
                // shorter-lived context such as an Activity.
                val applicationContext: Context = context.applicationContext
                val props = intArrayOf()
                val result = arrayOfNulls<Any>(1)
                // props is read as offset, length, shift and rotation in that order, and the
                // decoded name is written into result[0].
                decodeString(true, "", props, result)
                created = Room.databaseBuilder(
                    applicationContext,
                    MelSdsDatabase::class.java,
                    (result[0] as String).intern()
                ).build()
                // Written inside the lock so later fast-path reads find the instance.
                instance = created
            }
            return created
        }

        // Decodes an obfuscated string from the character table into result[0]
        private fun decodeString(
            reverse: Boolean,
            input: String?,
            props: IntArray,
            result: Array<Any?>
        ) {
            // ISO-8859-1 turns each char into exactly one byte, and a byte equal to 1 at a
            // position selects the first transform there; a null input skips the whole mixing
            // stage.
            val encoded = input?.toByteArray(StandardCharsets.ISO_8859_1)
            // The mixing loop below never increments mixidx itself; its progress rests on the
            // reflective call that receives mixidx as both arguments.
            val mixidx = IndexHolder()
            val offset = props[0]
            val targetLen = props[1]
            val shift = props[2]
            val rotation = props[3]
            // The mapped copy is used from here on, while the shared table itself is left
            // unchanged.
            var decodedTable = table
            if (decodedTable != null) {
                val length = decodedTable.size
                val mapped = CharArray(length)
                for (index in 0 until length) {
                    val ch = decodedTable[index]
                    val charValue = try {
                        val args = arrayOf<Any?>(ch.code)
                        val cache = ReflectionCache.methodCache
                        // On a cache miss the class and method name are resolved once and stored
                        // under this key, so later calls skip reflection.
                        var method = cache[1383571807]
                        if (method == null) {
                            val classOffset = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 422
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val cls = ReflectionCache.resolveClass(
                                classOffset,
                                (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 18,
                                (KeyEvent.keyCodeFromString("") + 59241).toChar()
                            ) as Class<*>
                            val seed = nameSeed
                            val first = (seed - 3).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), (first.toInt() or 6).toByte(), (seed - 4).toByte(), name)
                            method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            cache[1383571807] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps exceptions thrown by the target in
                        // InvocationTargetException, and unwrapping the cause surfaces the
                        // original exception to callers.
                        throw e.cause ?: e
                    }
                    mapped[index] = charValue
                }
                decodedTable = mapped
            }
            var stringBuff = CharArray(targetLen)
            // System.arraycopy throws when offset plus targetLen exceeds the table length.
            System.arraycopy(decodedTable, offset, stringBuff, 0, targetLen)
            if (encoded != null) {
                val finalSrc = CharArray(targetLen)
                mixidx.value = 0
                // previous holds the last output character, so each output depends on the one
                // produced before it, starting from code 0.
                var previous = '\u0000'
                while (mixidx.value < targetLen) {
                    val current = mixidx.value
                    val source = stringBuff[current]
                    if (encoded[current].toInt() == 1) {
                        val charValue = try {
                            val args = arrayOf<Any?>(source.code, previous.code)
                            val cache = ReflectionCache.methodCache
                            var method = cache[140772692]
                            if (method == null) {
                                val cls = ReflectionCache.resolveClass(
                                    104 - View.resolveSizeAndState(0, 0, 0),
                                    (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 19,
                                    TextUtils.getCapsMode("", 0, 0).toChar()
                                ) as Class<*>
                                val first = (nameSeed - 3).toByte()
                                val second = (first + 2).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeName(first.toShort(), second, (second - 3).toByte(), name)
                                method = cls.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                cache[140772692] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        finalSrc[current] = charValue
                    } else {
                        val charValue = try {
                            val args = arrayOf<Any?>(source.code, previous.code)
                            val cache = ReflectionCache.methodCache
                            var method = cache[-1188699739]
                            if (method == null) {
                                val cls = ReflectionCache.resolveClass(
                                    TextUtils.getTrimmedLength("") + 211,
                                    25 - TextUtils.getOffsetBefore("", 0),
                                    (39764 - KeyEvent.keyCodeFromString("")).toChar()
                                ) as Class<*>
                                val first = (nameSeed - 3).toByte()
                                val second = first
                                val name = arrayOfNulls<Any>(1)
                                decodeName(first.toShort(), second, (second - 1).toByte(), name)
                                method = cls.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                cache[-1188699739] = method
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        finalSrc[current] = charValue
                    }
                    // This output character becomes the second argument for the next position.
                    previous = finalSrc[mixidx.value]
                    try {
                        val args = arrayOf<Any?>(mixidx, mixidx)
                        val cache = ReflectionCache.methodCache
                        var method = cache[33837334]
                        if (method == null) {
                            val cls = ReflectionCache.resolveClass(
                                159 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                                26 - (Process.myPid() shr 22),
                                (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                            ) as Class<*>
                            val first = (nameSeed - 3).toByte()
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toShort(), second, (-second).toByte(), name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            cache[33837334] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                stringBuff = finalSrc
            }
            // Rotates left by rotation, which must not exceed targetLen: with "abcde" and rotation
            // 2, split is 3, "ab" lands at 3 and "cde" at 0, giving "cdeab".
            if (rotation > 0) {
                val tmp = CharArray(targetLen)
                stringBuff.copyInto(tmp, 0, 0, targetLen)
                val split = targetLen - rotation
                tmp.copyInto(stringBuff, split, 0, rotation)
                tmp.copyInto(stringBuff, 0, rotation, rotation + split)
            }
            // Reverses the buffer, so "abc" becomes "cba"; mixidx is left equal to targetLen.
            if (reverse) {
                val reversed = CharArray(targetLen)
                var index = 0
                while (true) {
                    mixidx.value = index
                    if (index >= targetLen) {
                        break
                    }
                    reversed[index] = stringBuff[targetLen - index - 1]
                    index++
                }
                stringBuff = reversed
            }
            // Subtracts shift from every character code, so 'd' with shift 3 becomes 'a'.
            if (shift > 0) {
                mixidx.value = 0
                while (mixidx.value < targetLen) {
                    stringBuff[mixidx.value] =
                        (stringBuff[mixidx.value].code - props[2]).toChar()
                    mixidx.value++
                }
            }
            result[0] = String(stringBuff)
        }

        // Decodes a method name from the name data into out[0]
        private fun decodeName(lengthSeed: Short, valueSeed: Byte, indexSeed: Byte, out: Array<Any?>) {
            // The name has 1 - lengthSeed * 4 bytes, so lengthSeed 0 gives one byte and -2 gives
            // nine. The first byte is 104 - valueSeed, and each later byte is the previous value
            // minus the next nameData entry, read starting at indexSeed + 5.
            var value = 104 - valueSeed
            var index = indexSeed + 4
            val count = lengthSeed * 4
            val data = nameData
            val bytes = ByteArray(1 - count)
            val last = 0 - count
            var position = -1
            // With no name data the first value becomes last minus index, and only a one-byte name
            // finishes without reading the array.
            if (data == null) {
                value = last + -index
                position = -1
            }
            while (true) {
                position++
                index++
                bytes[position] = value.toByte()
                if (position == last) {
                    // ISO-8859-1 maps every byte to exactly one character.
                    out[0] = String(bytes, StandardCharsets.ISO_8859_1)
                    return
                }
                value += -data!![index]
            }
        }

        /**
         * JvmStatic also exposes this as a static method for Java callers. With nameSeed at 3,
         * every call site's first decodeName argument is 0, which yields one-byte names.
         */
        @JvmStatic
        internal fun initNameData() {
            nameData = byteArrayOf()
            nameSeed = 3
        }
    }
}
