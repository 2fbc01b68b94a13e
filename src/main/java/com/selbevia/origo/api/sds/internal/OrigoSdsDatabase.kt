/*
 * Provides a process-wide Room database whose abstract DAO accessor Room implements, building it
 * lazily on the first getDatabase call. The companion holds the instance in a volatile field that
 * is reached only through getInstance and setInstance, and each of these also recomputes a counter
 * from instanceSeed, which is set once in the init block. The database file name is not a literal:
 * getDatabase asks decodeString to produce it, and decodeString maps bytes, chars or ints through
 * a character table and an integer key. Its helper methods are looked up by reflection, with names
 * produced by decodeBytes from cipherBytes, and are then cached in ReflectionCache. The init block
 * has to run before any of this, because it sets the cipher fields that decodeBytes reads.
 */
package com.selbevia.origo.api.sds.internal

import android.content.Context
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.room.Room
import androidx.room.RoomDatabase
import com.decoder.core.DecodeState
import reflection.ReflectionCache
import java.lang.reflect.Method

/**
 * Room database for SDS data. Single instance per process via [getDatabase].
 */
internal abstract class OrigoSdsDatabase : RoomDatabase() {

    /**
     * Room generates the body; callers reach the DAO through the instance returned by getDatabase.
     */
    abstract fun getSdsDao(): OrigoSdsDao

    companion object {

        /**
         * Volatile so that a value written inside the synchronized block in getDatabase is seen by
         * threads that read it through getInstance without taking the lock.
         */
        @Volatile
        private var instance: OrigoSdsDatabase? = null
        /**
         * instanceCounter is rewritten by getInstance and setInstance; instanceSeed is assigned
         * only in init, so those two methods compute the same value on every call.
         */
        private var instanceCounter = 0
        private var instanceSeed = 1

        /**
         * Filled by initCipher; decodeBytes reads from it by index when building method names.
         */
        private var cipherBytes: ByteArray? = null
        private var cipherConstant = 0
        private var branchCounter = 0
        private var branchSeed = 1
        /**
         * Passed through a reflected Int-to-Int method in decodeString to obtain the key that is
         * subtracted from, or added to, each output character.
         */
        private var sequence = -1833118060
        /**
         * Nothing in this class sets useByteSource to false, so decodeString takes its byte path
         * whenever it runs, and useCharSource is not consulted.
         */
        private var useCharSource = true
        /**
         * Each call to decodeString maps this table into a local copy; the field itself is never
         * replaced.
         */
        private var charTable: CharArray? = charArrayOf()
        private var useByteSource = true

        init {
            // With instanceCounter at 0 this gives 220 - 110 - 1 = 109, which is odd, so the throw
            // is skipped and instanceSeed becomes 109.
            val check = ((instanceCounter or 0x6e) shl 1) - (instanceCounter xor 0x6e) - 1
            instanceSeed = check % 128
            if (check % 2 == 0) {
                throw ArithmeticException("/ by zero")
            }
            // This must run before getDatabase can decode the name, since decodeBytes depends on
            // the cipher fields it sets.
            initCipher()
        }

        /**
         * Creates or gets the singleton instance of the database.
         */
        fun getDatabase(context: Context): OrigoSdsDatabase {
            // Fast path: once an instance has been stored, no lock is taken.
            val database = getInstance()
            if (database != null) {
                return database
            }
            // Locks on the companion object, so at most one thread builds and stores a database at
            // a time.
            val created = synchronized(this) {
                // The application context is used so that the singleton does not keep a
                // shorter-lived context, such as an Activity, alive.
                val applicationContext: Context = context.applicationContext
                val nameOffset = View.resolveSize(0, 0) + 127
                // The database file name is kept encoded
                val result = arrayOfNulls<Any>(1)
                // Only the encoding argument is non-null, so decodeString reads its input as
                // ISO-8859-1 bytes and uses nameOffset to shift each table index.
                decodeString(null, nameOffset, null, "", result)
                // The decoded name is interned before Room uses it as the database file name.
                val built = Room.databaseBuilder(
                    applicationContext, OrigoSdsDatabase::class.java,
                    (result[0] as String).intern()
                ).build()
                // The new instance is published through the volatile field before it is returned,
                // so the next call takes the fast path.
                setInstance(built)
                built
            }
            return created
        }

        private fun getInstance(): OrigoSdsDatabase? {
            val seed = instanceSeed
            // This evaluates to seed + 0x65; with seed at 109 that is 210, which is even, so no
            // exception is thrown and instanceCounter becomes 82.
            val check = ((seed xor 0x65 or (seed and 0x65)) shl 1) - (seed.inv() and 0x65 or (seed and 0x65.inv()))
            instanceCounter = check % 128
            if (check % 2 != 0) {
                throw NullPointerException()
            }
            return instance
        }

        private fun setInstance(db: OrigoSdsDatabase?) {
            val seed = instanceSeed
            // With seed at 109, masked is 69 and the whole expression comes to 69 + 126 - 1 = 194,
            // which is even, so instanceCounter becomes 66 and nothing is thrown.
            val masked = seed and 0x55
            val check = masked - (-(-(seed xor 0x55 or masked))).inv() - 1
            instanceCounter = check % 128
            val parity = check % 2
            // The instance is assigned before the parity check, so it is stored even on a path
            // that goes on to throw.
            instance = db
            if (parity != 0) {
                throw NullPointerException()
            }
        }

        /**
         * Sets the state that decodeBytes reads; the init block calls this once.
         */
        private fun initCipher() {
            cipherBytes = byteArrayOf()
            cipherConstant = 187
        }

        /**
         * Decodes a short name from [cipherBytes] and stores it in result[0].
         */
        private fun decodeBytes(offset: Short, length: Int, param: Short, result: Array<Any?>) {
            // The output buffer has 1 - 2 * length bytes, and the loop stops once position equals
            // -2 * length.
            val doubledLength = length * 2
            var currentByte = 115 - param
            val bytes = cipherBytes
            var index = offset + 4
            // Every caller passes a length of 0, so the array holds one byte and the first pass
            // returns a one-character string computed from 115 - param.
            val byteArray = ByteArray(1 - doubledLength)
            val last = 0 - doubledLength
            var position: Int
            // With a null cipherBytes the starting byte comes from the index instead; the
            // single-byte case returns before cipherBytes is ever indexed.
            if (bytes == null) {
                position = 0
                currentByte = index + -last
            } else {
                position = 0
            }

            while (true) {
                index++
                byteArray[position] = currentByte.toByte()
                if (position == last) {
                    result[0] = String(byteArray, Charsets.ISO_8859_1)
                    return
                }
                // Each following byte is the running value minus the next cipher byte, starting
                // from index offset + 5.
                val next = bytes!![index]
                position++
                currentByte += -next
            }
        }

        /**
         * Decodes an encoded string, given as bytes, chars or ints, and stores it in result[0].
         */
        private fun decodeString(strings: IntArray?, offset: Int, source: String?, encoding: String?, result: Array<Any?>) {
            // Input given as a String is read as ISO-8859-1, so each char becomes one byte; on the
            // odd-parity branch the bytes are produced and the method throws.
            val processBytes: ByteArray? = if (encoding != null) {
                val check = branchSeed + 115
                branchCounter = check % 128
                if (check % 2 != 0) {
                    encoding.toByteArray(Charsets.ISO_8859_1)
                    throw NullPointerException()
                }
                encoding.toByteArray(Charsets.ISO_8859_1)
            } else {
                null
            }
            val processChars: CharArray? = source?.toCharArray()
            // DecodeState carries position and length, and is handed to the reflected step method
            // on each pass of the byte and char loops.
            val state = DecodeState()

            // Each table entry is passed through a reflected static method that takes an Int and
            // returns a Char, giving a local table for this call.
            var table = charTable
            if (table != null) {
                val length = table.size
                val mappedTable = CharArray(length)
                for (i in 0 until length) {
                    val tableChar = table[i]
                    val charValue: Char = try {
                        val args = arrayOf<Any?>(tableChar.code)
                        val cache = ReflectionCache.methodCache
                        // The method is found once by class and name, then reused from the cache
                        // under the same integer key.
                        var method = cache[947494422]
                        if (method == null) {
                            val clazz = ReflectionCache.loadClass(
                                (ViewConfiguration.getPressedStateDuration() shr 16) + 86,
                                18 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()
                            ) as Class<*>
                            val first: Byte = -1
                            val second = (first + 1).toByte()
                            val names = arrayOfNulls<Any>(1)
                            decodeBytes(first.toShort(), second.toInt(), (second + 1).toShort(), names)
                            method = clazz.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                            cache[947494422] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps a thrown exception in InvocationTargetException, so its
                        // cause is rethrown to surface the original error.
                        throw e.cause ?: e
                    }
                    mappedTable[i] = charValue
                }
                // Later lookups use the mapped copy, not charTable.
                table = mappedTable
            }

            val key = sequence
            // The key comes from a reflected static Int-to-Int method applied to sequence and is
            // cached the same way as the table mapper.
            val intValue: Int = try {
                val args = arrayOf<Any?>(key)
                val cache = ReflectionCache.methodCache
                var method = cache[-1596037560]
                if (method == null) {
                    val clazz = ReflectionCache.loadClass(
                        1026 - View.MeasureSpec.getSize(0),
                        (ViewConfiguration.getJumpTapTimeout() shr 16) + 20,
                        (TextUtils.getCapsMode("", 0, 0) + 4204).toChar()
                    ) as Class<*>
                    val first: Byte = -1
                    val second = (first + 1).toByte()
                    val names = arrayOfNulls<Any>(1)
                    decodeBytes(first.toShort(), second.toInt(), second.toShort(), names)
                    method = clazz.getMethod(names[0] as String, Int::class.javaPrimitiveType)
                    cache[-1596037560] = method
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            if (useByteSource) {
                // state.length is set to the byte count and also sizes the output.
                val modifiedCharArray = CharArray(processBytes!!.size.also { state.length = it })
                state.position = 0
                while (true) {
                    val position = state.position
                    var length = state.length
                    // Nothing in this loop increases state.position itself; the loop relies on the
                    // reflected step call, which receives state, to move it forward.
                    if (position >= length) {
                        break
                    }
                    branchSeed = (branchCounter + 45) % 128
                    // length - position after the decrement is state.length - 1 - position, so the
                    // input is read from its last byte towards its first.
                    length--
                    modifiedCharArray[position] = (table!![processBytes[length - position] + offset].code - intValue).toChar()
                    // The step method takes two Object arguments; it is resolved once and shared,
                    // under key 1832922137, with both char-path branches.
                    try {
                        val args = arrayOf<Any?>(state, state)
                        val cache = ReflectionCache.methodCache
                        var method = cache[1832922137]
                        if (method == null) {
                            val first = TextUtils.lastIndexOf("", '0', 0) + 714
                            val second = TextUtils.lastIndexOf("", '0') + 20
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val clazz = ReflectionCache.loadClass(
                                first, second,
                                ((if (packedPositionForGroup < 0L) -1
                                else if (packedPositionForGroup == 0L) 0 else 1) + 17964).toChar()
                            ) as Class<*>
                            val b1: Byte = -1
                            val b2 = (b1 + 1).toByte()
                            val names = arrayOfNulls<Any>(1)
                            decodeBytes(b1.toShort(), b2.toInt(), (b2 + 2).toShort(), names)
                            method = clazz.getMethod(names[0] as String, Any::class.java, Any::class.java)
                            cache[1832922137] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The result goes back through result[0], in the same way as decodeBytes returns
                // its name.
                result[0] = String(modifiedCharArray)
                return
            }

            // This char path is reached only when useByteSource is false.
            if (useCharSource) {
                val check = branchCounter + 21
                branchSeed = check % 128
                // Both parity branches allocate the same array and set state.length to the char
                // count.
                val modifiedCharArray: CharArray = if (check % 2 == 0) {
                    CharArray(processChars!!.size.also { state.length = it })
                } else {
                    CharArray(processChars!!.size.also { state.length = it })
                }
                state.position = 0
                while (true) {
                    val position = state.position
                    var length = state.length
                    if (position >= length) {
                        break
                    }
                    // The parity of branchSeed + 41 picks between two index formulas; the even
                    // case below mirrors the byte path, reading the input from its end.
                    val flow = branchSeed + 41
                    branchCounter = flow % 128
                    if (flow % 2 != 0) {
                        length++
                        modifiedCharArray[position] =
                            (table!![processChars!![length shr position].code - offset].code + intValue).toChar()
                        try {
                            val args = arrayOf<Any?>(state, state)
                            val cache = ReflectionCache.methodCache
                            var method = cache[1832922137]
                            if (method == null) {
                                val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                                val clazz = ReflectionCache.loadClass(
                                    714 - (if (currentThreadTimeMillis < -1L) -1
                                    else if (currentThreadTimeMillis == -1L) 0 else 1),
                                    19 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                    (View.resolveSizeAndState(0, 0, 0) + 17964).toChar()
                                ) as Class<*>
                                val b1: Byte = -1
                                val b2 = (b1 + 1).toByte()
                                val names = arrayOfNulls<Any>(1)
                                decodeBytes(b1.toShort(), b2.toInt(), (b2 + 2).toShort(), names)
                                method = clazz.getMethod(names[0] as String, Any::class.java, Any::class.java)
                                cache[1832922137] = method
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        // For an input of 3 chars at position 0, the index becomes 3 - 1 - 0 = 2,
                        // so the last char is looked up first, after subtracting offset.
                        length--
                        modifiedCharArray[position] =
                            (table!![processChars!![length - position].code - offset].code - intValue).toChar()
                        try {
                            val args = arrayOf<Any?>(state, state)
                            val cache = ReflectionCache.methodCache
                            var method = cache[1832922137]
                            if (method == null) {
                                val first = ExpandableListView.getPackedPositionChild(0L) + 714
                                val second = 19 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                                val minVolume = AudioTrack.getMinVolume()
                                val clazz = ReflectionCache.loadClass(
                                    first, second,
                                    (17964 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar()
                                ) as Class<*>
                                val b1: Byte = -1
                                val b2 = (b1 + 1).toByte()
                                val names = arrayOfNulls<Any>(1)
                                decodeBytes(b1.toShort(), b2.toInt(), (b2 + 2).toShort(), names)
                                method = clazz.getMethod(names[0] as String, Any::class.java, Any::class.java)
                                cache[1832922137] = method
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                }
                result[0] = String(modifiedCharArray)
                return
            }

            // Int path: each int is used directly as a table index after offset is subtracted, and
            // the position advances locally, with no reflected step call.
            var i = 0
            val modifiedCharArray = CharArray(strings!!.size.also { state.length = it })
            while (true) {
                // state.position is written and then read back, so i and state.position stay equal
                // throughout the loop.
                state.position = i
                i = state.position
                var length = state.length
                if (i >= length) {
                    break
                }
                // branchSeed is updated on every pass, which changes the parity checks seen by the
                // next decodeString call.
                branchSeed = (branchCounter + 71) % 128
                length--
                modifiedCharArray[i] = (table!![strings[length - i] - offset].code - intValue).toChar()
                // The position advances here, so this loop ends after state.length passes.
                i++
            }
            // The ints are read in reverse order, from the last to the first, as on the other
            // paths.
            result[0] = String(modifiedCharArray)
        }
    }
}
