/*
 * Builds one analytics event as a JSONObject with the event name, a timestamp, time elapsed since
 * a stored start for that event, a guid, stored values, optional device details, values read by
 * reflection from a device object, entries from a stored JSON string, and finally the caller's
 * parameters. Every JSON key comes from decryptPairs or decryptLongKey, which write their result
 * into a one-element out array. Reflective targets are resolved once and kept in the int-keyed
 * caches of LambdaHandler or MethodCache. Nearly every helper also advances shared, unsynchronized
 * cursor fields (here and in the nested companions), so the order and number of calls changes
 * their values.
 */
package com.selbevia.origo.analytics.devicestrings

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.selbevia.origo.analytics.data.sds.common.CacheStorageHolder
import com.selbevia.origo.analytics.reflect.MethodCache
import com.strings.cipher.CipherState
import com.strings.cipher.KeyStreamCursor
import com.strings.cipher.PairCursor
import loader.LambdaHandler
import java.lang.reflect.Constructor
import java.lang.reflect.Method
import org.json.JSONException
import org.json.JSONObject

/**
 * Singleton whose init block runs once, on first access, before any member is used.
 */
object EventBuilder {

    /**
     * Byte table of deltas that decodeName adds to build reflective method names; initTable
     * assigns it.
     */
    private var nameTable: ByteArray? = null
    private var tableSeed = 0
    /**
     * cursorA and cursorB are stepped by decryptPairs and decryptLongKey. Every update is a
     * non-negative sum taken % 128, so both stay in 0..127.
     */
    private var cursorA = 0
    private var cursorB = 0
    /**
     * cursorC and cursorD are stepped by buildEvent, addDeviceInfo and the lazy accessor helpers.
     * Like the other pair, they stay in 0..127.
     */
    private var cursorC = 0
    private var cursorD = 0
    /**
     * key0 and key2 feed the additive mixing term of the two half-rounds in decryptPairs. key3 and
     * key1 are passed as the fourth argument of the reflective round call.
     */
    private var key0 = '\u0000'
    private var key3 = '\u0000'
    private var key2 = '\u0000'
    private var key1 = '\u0000'
    /**
     * Used twice by decryptLongKey: XORed with a constant to seed KeyStreamCursor.prepare, and
     * passed as is to the per-character reflective call.
     */
    private var longKey = 0L

    /**
     * initTable must run before any decodeName call, because decodeName reads nameTable without a
     * null guard on its delta path.
     */
    init {
        initTable()
        cursorA = 0
        cursorB = 1
        cursorC = 0
        cursorD = 1
        key0 = '\u949e'
        key3 = '\ub80e'
        key2 = '\ue37c'
        key1 = '\ucd5f'
        longKey = -5350696731709432827L
    }

    /**
     * Forwards the index to a static one-Int method found by reflection and returns its Char
     * result. The class and method are resolved only on the first call.
     */
    @JvmStatic
    fun charAt(index: Int): Char {
        try {
            val args = arrayOf<Any?>(index)
            val cache = LambdaHandler.cache
            // The int is only a cache key; a hit skips both the class load and the name decoding
            // below.
            var method = cache[888871159]
            if (method == null) {
                val cls = LambdaHandler.loadClass(
                    View.combineMeasuredStates(0, 0) + 1086,
                    20 - View.resolveSize(0, 0),
                    Color.red(0).toChar()
                ) as Class<*>
                val first: Byte = 3
                val second = (first - 3).toByte()
                val name = arrayOfNulls<Any>(1)
                // decodeName writes the method name into name[0]. Its arguments fix the name's
                // length and its starting byte.
                decodeName(first, second.toShort(), (second - 1).toByte(), name)
                method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                cache.put(888871159, method)
            }
            return (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
            // Method.invoke wraps an exception thrown by the target in InvocationTargetException.
            // Rethrowing the cause surfaces the target's own exception, while a failure with no
            // cause, such as a lookup error, is rethrown unchanged. The same pattern recurs at
            // every reflective call below.
            throw e.cause ?: e
        }
    }

    /**
     * Reads the manufacturer lazy and steps cursorD then cursorC. When cursorC + 107 is even, it
     * throws NullPointerException instead of returning.
     */
    private fun manufacturerOf(lazy: Lazy<String?>): String? {
        val step = cursorC + 107
        cursorD = step % 128
        val parity = step % 2
        // The value is read before the parity test, so the lazy's supplier has already run even on
        // the throwing path.
        val value = lazy.value
        if (parity == 0) {
            throw NullPointerException()
        }
        cursorC = (cursorD + 57) % 128
        return value
    }

    /**
     * Public entry into contextInstanceOf that also steps the cursors before and after the read.
     * StringDecryptor uses it to reach the shared device object.
     */
    @JvmStatic
    fun decode(lazy: Lazy<*>): Any? {
        cursorD = (cursorC + 107) % 128
        val value = contextInstanceOf(lazy)
        cursorC = (cursorD + 1) % 128
        return value
    }

    /**
     * Assembles the event in a fixed order. A later put under the same key replaces an earlier
     * value, so stored JSON entries and then caller parameters win over the fixed fields. The
     * dispose flag only controls whether addDeviceInfo adds its fields.
     */
    @JvmStatic
    fun buildEvent(context: Context, eventName: String, parameters: Map<String, Any>?, guid: String, timestamp: Long, dispose: Boolean): JSONObject {
        // Lazy, so ReflectiveDeviceFactory builds the device object on the first deviceInstanceOf
        // call below. The four reflective reads then share that one instance.
        val deviceInfo = lazy(ReflectiveDeviceFactory(context))
        val jsonData = JSONObject()
        // The right shift by 16 gives 0 for any velocity below 65536, so length is 7. The length
        // argument fixes how many decoded characters the key keeps.
        var length = 7 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
        var decoded = arrayOfNulls<Any>(1)
        // Each decode gets a fresh one-element array, and the key is read back from index 0.
        decryptPairs("", length, decoded)
        jsonData.put((decoded[0] as String).intern(), eventName)
        length = 1 - (ViewConfiguration.getTouchSlop() shr 8)
        decoded = arrayOfNulls(1)
        decryptLongKey("", length, decoded)
        jsonData.put((decoded[0] as String).intern(), timestamp)

        // Looks up a previously stored start time for this event name. The duration field and the
        // record call below happen only when one exists.
        val startTime = CacheStorageHolder.eventTimes()[eventName] as Long?
        if (startTime != null) {
            val longValue = startTime.toLong()
            length = (ViewConfiguration.getTouchSlop() shr 8) + 10
            decoded = arrayOfNulls(1)
            decryptPairs("", length, decoded)
            // The elapsed time is stored as a string. For example, timestamp 5000 and a stored
            // 2000 put "3000".
            jsonData.put((decoded[0] as String).intern(), (timestamp - longValue).toString())
            val builder = StringBuilder()
            // Thread ids below 4194304 shift to 0, giving length 16.
            length = (android.os.Process.myTid() shr 22) + 16
            decoded = arrayOfNulls(1)
            decryptPairs("", length, decoded)
            // Records the decoded prefix directly followed by the event name.
            CacheStorageHolder.record(builder.append((decoded[0] as String).intern()).append(eventName).toString())
        }

        length = 1 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
        decoded = arrayOfNulls(1)
        decryptLongKey("", length, decoded)
        var key = (decoded[0] as String).intern()
        length = View.combineMeasuredStates(0, 0) + 1
        decoded = arrayOfNulls(1)
        decryptLongKey("", length, decoded)
        // The key and the storage lookup name both come from decryptLongKey. A missing stored
        // value yields "".
        jsonData.put(key, CacheStorageHolder.getString((decoded[0] as String).intern(), ""))
        length = (ViewConfiguration.getTouchSlop() shr 8) + 7
        decoded = arrayOfNulls(1)
        decryptPairs("", length, decoded)
        jsonData.put((decoded[0] as String).intern(), guid)

        val elapsedRealtime = SystemClock.elapsedRealtime()
        // elapsedRealtime counts from boot and is positive once the device runs, which gives
        // length 1.
        length = if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1
        decoded = arrayOfNulls(1)
        decryptLongKey("", length, decoded)
        key = (decoded[0] as String).intern()
        length = (KeyEvent.getMaxKeyCode() shr 16) + 1
        decoded = arrayOfNulls(1)
        decryptLongKey("", length, decoded)
        jsonData.put(key, (decoded[0] as String).intern())

        // Device details are added only when dispose is true.
        if (dispose) {
            addDeviceInfo(context, jsonData)
        }

        length = 1 - Color.green(0)
        decoded = arrayOfNulls(1)
        decryptLongKey("", length, decoded)
        key = (decoded[0] as String).intern()
        // Each deviceInstanceOf call returns the same lazily built object, but it also steps
        // cursorC.
        var device = deviceInstanceOf(deviceInfo)
        val cache = MethodCache.cache
        // A no-argument method on a MethodCache-loaded class is invoked on the device object. Its
        // Boolean result becomes this key's value, and the method is cached under its own int key.
        val booleanValue = try {
            var method = cache[981974157]
            if (method == null) {
                method = (MethodCache.loadClass(
                    (-1 - ImageFormat.getBitsPerPixel(0)).toChar(),
                    33 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                    (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 33
                ) as Class<*>).getMethod("")
                cache.put(981974157, method)
            }
            (method as Method).invoke(device) as Boolean
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        jsonData.put(key, booleanValue)

        length = KeyEvent.keyCodeFromString("") + 8
        decoded = arrayOfNulls(1)
        decryptPairs("", length, decoded)
        key = (decoded[0] as String).intern()
        device = deviceInstanceOf(deviceInfo)
        // Uses the same lookup pattern, but the result is stored without a cast, so any
        // JSON-compatible value passes through.
        val value = try {
            var method = cache[981975118]
            if (method == null) {
                method = (MethodCache.loadClass(
                    TextUtils.indexOf("", "", 0, 0).toChar(),
                    AndroidCharacter.getMirror('0').code - 15,
                    Color.blue(0) + 33
                ) as Class<*>).getMethod("")
                cache.put(981975118, method)
            }
            (method as Method).invoke(device)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        jsonData.put(key, value)

        // getAbsoluteGravity(0, 0) has no gravity bits to convert and returns 0, giving length 1.
        length = Gravity.getAbsoluteGravity(0, 0) + 1
        decoded = arrayOfNulls(1)
        decryptLongKey("", length, decoded)
        key = (decoded[0] as String).intern()
        device = deviceInstanceOf(deviceInfo)
        // This value is cast to Int. A null or non-Int return raises an exception before the put.
        val intValue = try {
            var method = cache[981978962]
            if (method == null) {
                method = (MethodCache.loadClass(
                    (android.os.Process.myPid() shr 22).toChar(),
                    33 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                    (ViewConfiguration.getScrollDefaultDelay() shr 16) + 33
                ) as Class<*>).getMethod("")
                cache.put(981978962, method)
            }
            (method as Method).invoke(device) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        jsonData.put(key, intValue)

        val maxVolume = AudioTrack.getMaxVolume()
        // AudioTrack.getMaxVolume is positive, so the sign term is 1 and length is 6 - 1 = 5.
        length = 6 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
        decoded = arrayOfNulls(1)
        decryptPairs("", length, decoded)
        key = (decoded[0] as String).intern()
        device = deviceInstanceOf(deviceInfo)
        val secondBoolean = try {
            var method = cache[981972235]
            if (method == null) {
                method = (MethodCache.loadClass(
                    (android.os.Process.myPid() shr 22).toChar(),
                    32 - TextUtils.indexOf("", '0', 0, 0),
                    TextUtils.getOffsetAfter("", 0) + 33
                ) as Class<*>).getMethod("")
                cache.put(981972235, method)
            }
            (method as Method).invoke(device) as Boolean
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        jsonData.put(key, secondBoolean)

        // Decodes both the storage name and its default value, so an absent entry still yields a
        // JSON string.
        length = 16 - View.combineMeasuredStates(0, 0)
        decoded = arrayOfNulls(1)
        decryptPairs("", length, decoded)
        key = (decoded[0] as String).intern()
        length = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 2
        decoded = arrayOfNulls(1)
        decryptPairs("", length, decoded)
        val stored = CacheStorageHolder.getString(key, (decoded[0] as String).intern())
        // getString's result is asserted non-null. Text that is not valid JSON throws
        // JSONException here, outside the per-key catch below.
        val storedJson = JSONObject(stored!!)
        var item: Iterator<String> = storedJson.keys()
        // cursorC is fixed before the loop and never changes inside it, so step = cursorC + 95 has
        // the same parity for every key. For example, cursorD = 1 gives cursorC = 74 and step 169,
        // which is odd, so every entry is copied.
        cursorC = (cursorD + 73) % 128
        while (item.hasNext()) {
            val step = cursorC + 95
            cursorD = step % 128
            val parity = step % 2
            try {
                if (parity != 0) {
                    val name = item.next()
                    // Copies the stored entry under its own name, overwriting any field put
                    // earlier with that name.
                    jsonData.put(name, storedJson.get(name))
                    continue
                }
                // On an even step the key is consumed without being copied, and control reaches
                // the throw after the try.
                item.next()
            } catch (e: JSONException) {
                e.printStackTrace()
                continue
            }
            throw NullPointerException()
        }

        // A null map gives an empty object. Non-null parameters are copied into a new JSONObject
        // whose entries are merged last.
        val additionaldata = if (parameters != null) JSONObject(parameters) else JSONObject()
        item = additionaldata.keys()
        cursorC = (cursorD + 59) % 128
        while (item.hasNext()) {
            try {
                val name = item.next()
                jsonData.put(name, additionaldata.get(name))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // The object returned is the same one the caller can keep mutating.
        return jsonData
    }

    /**
     * Adds device fields to jsonData. Each value comes from its own lazy, so a supplier runs only
     * when its accessor helper reads it.
     */
    private fun addDeviceInfo(context: Context, jsonData: JSONObject) {
        // This lazy is separate from buildEvent's device lazy, so the context-built object is
        // constructed again per call.
        val deviceInfo = lazy(ReflectiveContextFactory(context))
        val deviceManufacturer = lazy(DeviceManufacturerProvider)
        val deviceModel = lazy(DeviceModelProvider)
        val appId = lazy(StringDecryptor(deviceInfo))
        // Supplies Build.VERSION.RELEASE, which is used below after a decoded prefix.
        val appVersion = lazy(AppInfoSupplier)

        var length = 6 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
        var decoded = arrayOfNulls<Any>(1)
        decryptPairs("", length, decoded)
        jsonData.put((decoded[0] as String).intern(), appIdOf(appId))
        // Thread priority lies in -20..19, so adding 20 gives 0..39, and the shift by 6 yields 0,
        // giving length 5.
        length = 5 - ((android.os.Process.getThreadPriority(0) + 20) shr 6)
        decoded = arrayOfNulls(1)
        decryptPairs("", length, decoded)
        jsonData.put((decoded[0] as String).intern(), manufacturerOf(deviceManufacturer))
        // convertQuartSecToDecDegrees(0) is 0.0, so the sign term is 0 and length is 1.
        val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        length = (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1) + 1
        decoded = arrayOfNulls(1)
        decryptLongKey("", length, decoded)
        jsonData.put((decoded[0] as String).intern(), modelOf(deviceModel))

        // Process ids below 4194304 shift to 0, giving length 1.
        length = (android.os.Process.myPid() shr 22) + 1
        decoded = arrayOfNulls(1)
        decryptLongKey("", length, decoded)
        var key = (decoded[0] as String).intern()
        // The maximum key code is far below 65536, so the shift gives 0 and length 7.
        length = 7 - (KeyEvent.getMaxKeyCode() shr 16)
        decoded = arrayOfNulls(1)
        decryptPairs("", length, decoded)
        jsonData.put(key, (decoded[0] as String).intern())

        length = -android.os.Process.getGidForName("")
        decoded = arrayOfNulls(1)
        decryptLongKey("", length, decoded)
        key = (decoded[0] as String).intern()
        val builder = StringBuilder()
        // getDeadChar(0, 0) has no accent to combine and returns 0, giving length 8.
        length = 8 - KeyEvent.getDeadChar(0, 0)
        decoded = arrayOfNulls(1)
        decryptPairs("", length, decoded)
        // The value is the decoded prefix directly followed by the OS release string.
        jsonData.put(key, builder.append((decoded[0] as String).intern()).append(appInfoOf(appVersion)).toString())

        length = 6 - TextUtils.indexOf("", "")
        decoded = arrayOfNulls(1)
        decryptPairs("", length, decoded)
        key = (decoded[0] as String).intern()
        // Reads the same instance that StringDecryptor may already have built through this lazy.
        val device = contextInstanceOf(deviceInfo)
        val booleanValue = try {
            val cache = MethodCache.cache
            var method = cache[981971274]
            if (method == null) {
                // PointF.length(0, 0) is 0, so the first loader argument is char 0. '0' has no
                // mirror, so getMirror returns code 48 and second is 33. complexToFraction(0, ...)
                // is 0, so the third argument is 33.
                val pointLength = PointF.length(0.0f, 0.0f)
                val first = (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar()
                val second = 81 - AndroidCharacter.getMirror('0').code
                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                method = (MethodCache.loadClass(
                    first,
                    second,
                    (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 33
                ) as Class<*>).getMethod("")
                cache.put(981971274, method)
            }
            (method as Method).invoke(device) as Boolean
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        jsonData.put(key, booleanValue)
        // The cursor is updated only after the final put succeeds. An exception above leaves it
        // unchanged.
        cursorC = (cursorD + 119) % 128
    }

    /**
     * Steps cursorC, reads the lazy, then steps cursorD. When cursorC + 57 is even it throws,
     * though the lazy has already been initialized.
     */
    private fun contextInstanceOf(lazy: Lazy<*>): Any? {
        cursorC = (cursorD + 83) % 128
        val value = lazy.value
        val step = cursorC + 57
        cursorD = step % 128
        if (step % 2 == 0) {
            throw NullPointerException()
        }
        return value
    }

    /**
     * Reads the model lazy between two cursorC updates. There is no parity branch here.
     */
    private fun modelOf(lazy: Lazy<String?>): String? {
        cursorC = (cursorD + 81) % 128
        val value = lazy.value
        cursorC = (cursorD + 113) % 128
        return value
    }

    /**
     * When cursorD + 81 is odd, this divides by zero, so an ArithmeticException replaces the
     * return.
     */
    private fun deviceInstanceOf(lazy: Lazy<*>): Any? {
        val step = cursorD + 81
        cursorC = step % 128
        val parity = step % 2
        val value = lazy.value
        if (parity != 0) {
            val trap = 77 / 0
        }
        return value
    }

    /**
     * Throws NullPointerException instead of returning when cursorD + 5 is odd. The value has
     * already been computed by then.
     */
    private fun appInfoOf(lazy: Lazy<String>): String {
        val step = cursorD + 5
        cursorC = step % 128
        val parity = step % 2
        val value = lazy.value
        if (parity != 0) {
            throw NullPointerException()
        }
        return value
    }

    @JvmStatic
    internal fun initTable() {
        nameTable = byteArrayOf()
        tableSeed = 140
    }

    /**
     * Reads the lazy between two cursorC updates. The supplier can return null.
     */
    private fun appIdOf(lazy: Lazy<String?>): String? {
        cursorC = (cursorD + 89) % 128
        val value = lazy.value
        cursorC = (cursorD + 81) % 128
        return value
    }

    // Decodes the characters two at a time with 16 Feistel-style rounds per pair.
    private fun decryptPairs(s: String?, length: Int, out: Array<Any?>) {
        val source: Any?
        if (s != null) {
            val step = cursorA + 89
            cursorB = step % 128
            if (step % 2 == 0) {
                s.toCharArray()
                throw NullPointerException()
            }
            source = s.toCharArray()
        } else {
            source = s
        }
        val chars = source as CharArray?
        val cursor = PairCursor()
        // A null s leaves chars null, and this assertion throws NullPointerException.
        val result = CharArray(chars!!.size)
        // Pairs are addressed through the shared cursor's index. The reflective advance call below
        // moves it between pairs.
        cursor.index = 0
        val pair = CharArray(2)
        while (true) {
            var index = cursor.index
            if (index < chars.size) {
                cursorB = (cursorA + 23) % 128
                pair[0] = chars[index]
                // The second half is read from index + 1, so the input is consumed two characters
                // at a time.
                index++
                pair[1] = chars[index]
                // sum starts at 58224 and drops by 40503 each round. After 16 rounds it ends at
                // 58224 - 16 * 40503 = -589824.
                var sum = 58224
                for (round in 0 until 16) {
                    cursorB = (cursorA + 45) % 128
                    val right = pair[1]
                    val left = pair[0]
                    // key0's code is widened to Long, XORed with the constant and truncated to
                    // Char, so only the low 16 bits of that XOR enter the term. It is added to
                    // left shl 4 and XORed with left + sum.
                    val mixed = (left.code + sum) xor
                        ((left.code shl 4) + (key0.code.toLong() xor 0x2c78b07c27c0edfaL).toInt().toChar().code)
                    val shifted = left.code ushr 5
                    val roundKey = key1
                    val cache = LambdaHandler.cache
                    val charValue = try {
                        // The round function receives the other half, the mixed term, the shifted
                        // half and the round key as four Ints and returns the replacement
                        // character.
                        val args = arrayOf<Any?>(right.code, mixed, shifted, roundKey.code)
                        var method = cache[759755869]
                        if (method == null) {
                            val cls = LambdaHandler.loadClass(
                                (ViewConfiguration.getJumpTapTimeout() shr 16) + 873,
                                KeyEvent.getDeadChar(0, 0) + 19,
                                (android.os.Process.myTid() shr 22).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeName(zero, zero.toShort(), (zero - 1).toByte(), name)
                            method = cls.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            cache.put(759755869, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The new right half is used at once to build the term for updating the left
                    // half, so the two half-rounds within a round are ordered.
                    pair[1] = charValue
                    val nextLeft = pair[0]
                    val nextMixed = (charValue.code + sum) xor
                        ((charValue.code shl 4) + (key2.code.toLong() xor 0x2c78b07c27c0edfaL).toInt().toChar().code)
                    val nextShifted = charValue.code ushr 5
                    val nextRoundKey = key3
                    val nextCharValue = try {
                        val args = arrayOf<Any?>(nextLeft.code, nextMixed, nextShifted, nextRoundKey.code)
                        // Shares cache key 759755869 with the first half-round. Whichever
                        // half-round resolves first stores the method, and the other reuses it
                        // without loading its own class.
                        var method = cache[759755869]
                        if (method == null) {
                            val classIndex = 872 - android.os.Process.getGidForName("")
                            val maxVolume = AudioTrack.getMaxVolume()
                            val cls = LambdaHandler.loadClass(
                                classIndex,
                                20 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeName(zero, zero.toShort(), (zero - 1).toByte(), name)
                            method = cls.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            cache.put(759755869, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    pair[0] = nextCharValue
                    sum -= 40503
                }
                // cursor.index has not moved yet, since only the local index was incremented. So
                // the pair is written back at the position it was read from.
                val position = cursor.index
                result[position] = pair[0]
                result[position + 1] = pair[1]
                try {
                    // A static method taking the cursor twice advances it. continue then re-reads
                    // cursor.index for the next pair.
                    val args = arrayOf<Any?>(cursor, cursor)
                    val cache = LambdaHandler.cache
                    var method = cache[-470179232]
                    if (method == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val cls = LambdaHandler.loadClass(
                            1167 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                            MotionEvent.axisFromString("") + 19,
                            (ViewConfiguration.getJumpTapTimeout() shr 16).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeName(55, zero.toShort(), (zero - 1).toByte(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache.put(-470179232, method)
                    }
                    (method as Method).invoke(null, *args)
                    continue
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // String(char[], offset, count) throws StringIndexOutOfBoundsException when length
            // exceeds the result size. Otherwise it keeps only the first length characters.
            out[0] = String(result, 0, length)
            return
        }
    }

    // Decodes a key-stream string; the first four characters only seed the stream.
    private fun decryptLongKey(s: String?, length: Int, out: Array<Any?>) {
        // Sets cursorA from cursorB + 29 and throws when that sum is odd. For example, the initial
        // cursorB = 1 gives 30, which is even, so cursorA becomes 30.
        val entry = cursorB + 29
        var step = entry % 128
        cursorA = step
        if (entry % 2 != 0) {
            throw NullPointerException()
        }
        val source: Any?
        if (s != null) {
            // Continues from the stepped value. An even result throws after the conversion,
            // otherwise the characters are kept.
            step += 113
            cursorB = step % 128
            if (step % 2 == 0) {
                s.toCharArray()
                throw NullPointerException()
            }
            source = s.toCharArray()
        } else {
            source = s
        }
        val chars = source as CharArray?
        val cursor = KeyStreamCursor()
        // prepare builds the working array from the seeded key, the input and length. Its first
        // four characters serve as the mixing prefix.
        val result = KeyStreamCursor.prepare(longKey xor 0x38869b755d6c1ba6L, chars, length)
        // Decoding begins at index 4, so the prefix itself is never rewritten.
        cursor.index = 4
        cursorA = (cursorB + 123) % 128
        while (true) {
            val index = cursor.index
            if (index < result.size) {
                // The offset counts from the first decoded character and is stored in the cursor
                // before the call. For example, index 5 gives offset 1.
                val offset = index - 4
                cursor.offset = offset
                // Each character is XORed with the prefix character at index % 4. For example,
                // index 6 mixes with result[2].
                val mixed = (result[index].code xor result[index % 4].code).toLong()
                val position = offset.toLong()
                val key = longKey
                val cache = LambdaHandler.cache
                val charValue = try {
                    // The Long-widened mix, the offset and the raw longKey go to a three-Long
                    // static method that returns the decoded character.
                    val args = arrayOf<Any?>(mixed, position, key)
                    var method = cache[-1895170189]
                    if (method == null) {
                        val cls = LambdaHandler.loadClass(
                            View.combineMeasuredStates(0, 0) + 1166,
                            (ViewConfiguration.getPressedStateDuration() shr 16) + 18,
                            View.resolveSize(0, 0).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeName(40, zero.toShort(), (zero - 1).toByte(), name)
                        method = cls.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        cache.put(-1895170189, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The result replaces the character in place. The advance call below then moves
                // cursor.index.
                result[index] = charValue
                try {
                    val args = arrayOf<Any?>(cursor, cursor)
                    var method = cache[1149586404]
                    if (method == null) {
                        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                        val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val cls = LambdaHandler.loadClass(
                            (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 835,
                            (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1) + 19,
                            (44773 - TextUtils.getCapsMode("", 0, 0)).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeName(44, zero.toShort(), (zero - 1).toByte(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        cache.put(1149586404, method)
                    }
                    (method as Method).invoke(null, *args)
                    continue
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Drops the four-character prefix, so the output is result.size - 4 long. The result
            // must hold at least four characters.
            out[0] = String(result, 4, result.size - 4)
            return
        }
    }

    /**
     * Builds a method name of second * 4 + 1 bytes. The first byte is first + 67, and each later
     * byte adds the next delta from nameTable.
     */
    private fun decodeName(first: Byte, second: Short, third: Byte, out: Array<Any?>) {
        // Deltas are read from index third + 5 onward, because index is incremented before each
        // read.
        var index = third + 4
        val table = nameTable
        var value = first + 67
        val last = second * 4
        val bytes = ByteArray(last + 1)
        var position: Int
        // With no table, the starting byte becomes third + 4 + second * 4 instead.
        if (table == null) {
            position = 0
            value = index + last
        } else {
            position = 0
        }
        while (true) {
            index++
            bytes[position] = value.toByte()
            val nextPosition = position + 1
            if (position == last) {
                // The String(byte[], hibyte) constructor with hibyte 0 maps each byte to a char in
                // 0..255.
                out[0] = java.lang.String(bytes, 0).toString()
                return
            }
            // Byte deltas are added as signed values, and toByte keeps only the low 8 bits of the
            // running sum.
            val delta = table!![index]
            position = nextPosition
            value += delta
        }
    }

    /** The device's OS release. */
    private object AppInfoSupplier : () -> String {
        /**
         * Evaluated each time it is invoked. The lazy in addDeviceInfo caches the first result.
         */
        override fun invoke(): String = android.os.Build.VERSION.RELEASE
    }

    /**
     * Supplier that builds an object from a Context through a cached declared constructor. It
     * steps its own companion cursors around the construction.
     */
    private class ReflectiveDeviceFactory(private val context: Context) : () -> Any {

        private fun create(): Any {
            val instance = try {
                val args = arrayOf<Any?>(context)
                val cache = MethodCache.cache
                // Shares cache key 1776847679 with ReflectiveContextFactory. Whichever factory
                // runs first stores its constructor, and the other uses that constructor without
                // loading its own class.
                var constructor = cache[1776847679]
                if (constructor == null) {
                    constructor = (MethodCache.loadClass(
                        (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                        33 - ExpandableListView.getPackedPositionType(0L),
                        Color.green(0) + 33
                    ) as Class<*>).getDeclaredConstructor(Context::class.java)
                    cache.put(1776847679, constructor)
                }
                (constructor as Constructor<*>).newInstance(*args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The masking expressions reduce to next = cursorOut + 69. For example, cursorOut = 17
            // gives next 86 and cursorIn = 86; since 86 is even, no division by zero occurs.
            val current = cursorOut
            val masked = current and 0x45
            val mixed = -(-((current xor 0x45) or masked))
            val next = ((masked or mixed) shl 1) - (mixed xor masked)
            cursorIn = next % 128
            if (next % 2 != 0) {
                val trap = 70 / 0
            }
            return instance
        }

        override fun invoke(): Any {
            // Sets cursorOut from cursorIn + 17 before create reads it, then resets it from
            // cursorIn + 111 afterwards.
            cursorOut = (cursorIn + 17) % 128
            val instance = create()
            cursorOut = (cursorIn + 111) % 128
            return instance
        }

        /**
         * Companion cursors are shared by all instances of this factory, independent of
         * EventBuilder's own cursors.
         */
        companion object {
            private var cursorIn = 0
            private var cursorOut = 1
        }
    }

    /**
     * Same construction as ReflectiveDeviceFactory, with different cursor arithmetic and its own
     * companion cursors.
     */
    private class ReflectiveContextFactory(private val context: Context) : () -> Any {

        private fun create(): Any {
            val instance = try {
                val args = arrayOf<Any?>(context)
                val cache = MethodCache.cache
                var constructor = cache[1776847679]
                if (constructor == null) {
                    constructor = (MethodCache.loadClass(
                        (TextUtils.lastIndexOf("", '0', 0) + 1).toChar(),
                        33 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                        (KeyEvent.getMaxKeyCode() shr 16) + 33
                    ) as Class<*>).getDeclaredConstructor(Context::class.java)
                    cache.put(1776847679, constructor)
                }
                (constructor as Constructor<*>).newInstance(*args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // sum equals cursorIn + 94, and sum.inv() + 2 * sum equals sum - 1. So cursorOut
            // becomes (cursorIn + 93) % 128.
            val current = cursorIn
            val sum = (current and 0x5e) + (current or 0x5e)
            cursorOut = (sum.inv() + (sum shl 1)) % 128
            return instance
        }

        override fun invoke(): Any {
            val current = cursorOut
            // This expression equals cursorOut + 47. An odd result builds an instance, discards it
            // and throws.
            val step = ((current or 0x2f) shl 1) - (current xor 0x2f)
            cursorIn = step % 128
            if (step % 2 != 0) {
                create()
                throw NullPointerException()
            }
            val instance = create()
            val last = cursorIn
            // next equals cursorIn + 121. For example, starting from cursorOut = 1 gives cursorIn
            // 48, create sets cursorOut to 13, and next is 169, which is odd, so the instance is
            // returned with cursorOut = 41.
            val masked = last and 0x79
            val mixed = -(-((last xor 0x79) or masked))
            val next = (masked and mixed) + (mixed or masked)
            cursorOut = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
            return instance
        }

        companion object {
            private var cursorIn = 0
            private var cursorOut = 1
        }
    }

    /**
     * Supplier of a string read reflectively from the context-built object. It falls back to
     * decodeString when that read yields null or blank text.
     */
    private class StringDecryptor(private val deviceInfo: Lazy<Any?>) : () -> String? {

        private fun resolve(): String? {
            cursorOut = (cursorIn + 49) % 128
            // decode steps EventBuilder's cursors and reads the shared lazy instance.
            val device = decode(deviceInfo)
            val cache = MethodCache.cache
            val value = try {
                var method = cache[981973196]
                if (method == null) {
                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    method = (MethodCache.loadClass(
                        (-1 - (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1)).toChar(),
                        MotionEvent.axisFromString("") + 34,
                        33 - Color.blue(0)
                    ) as Class<*>).getMethod("")
                    cache.put(981973196, method)
                }
                (method as Method).invoke(device)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Null, or any text that isBlank treats as blank, skips to the decoded fallback.
            val sequence = value as CharSequence?
            if (sequence != null) {
                cursorOut = (cursorIn + 89) % 128
                if (!sequence.isBlank()) {
                    val sameDevice = decode(deviceInfo)
                    // The method is invoked a second time on the same object, and this second
                    // result is the one returned.
                    try {
                        var method = cache[981973196]
                        if (method == null) {
                            val first = (-1 - TextUtils.lastIndexOf("", '0')).toChar()
                            val second = 32 - TextUtils.indexOf("", '0', 0, 0)
                            val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            method = (MethodCache.loadClass(
                                first,
                                second,
                                33 - (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1)
                            ) as Class<*>).getMethod("")
                            cache.put(981973196, method)
                        }
                        // The cast needs a String. A CharSequence of another type raises
                        // ClassCastException.
                        return (method as Method).invoke(sameDevice) as String?
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            cursorOut = (cursorIn + 69) % 128
            val seed = TextUtils.getOffsetBefore("", 0) + 912361244
            val shift = View.resolveSize(0, 0).toShort()
            val start = (KeyEvent.getMaxKeyCode() shr 16) - 902870348
            val lengthKey = TextUtils.getCapsMode("", 0, 0) - 42
            val mask = (-1 - TextUtils.lastIndexOf("", '0')).toByte()
            val decoded = arrayOfNulls<Any>(1)
            // The fallback arguments are fixed, so the same call always produces the same text.
            decodeString(seed, shift, start, lengthKey, mask, decoded)
            return (decoded[0] as String).intern()
        }

        override fun invoke(): String? {
            // When cursorIn + 125 is even, the following division by zero throws
            // ArithmeticException after resolve has already run.
            cursorOut = (cursorIn + 61) % 128
            val result = resolve()
            val step = cursorIn + 125
            cursorOut = step % 128
            if (step % 2 == 0) {
                val trap = 6 / 0
            }
            return result
        }

        companion object {
            /**
             * XORed with stored bytes, shorts and keys to recover their values.
             */
            private const val XOR_MASK = -0x7e105eded1e99b2aL

            /**
             * Delta table for decodeMethodName; initMethodNameTable assigns it.
             */
            private var methodNameTable: ByteArray? = null
            private var methodNameSeed = 0
            /**
             * Fallback source of character deltas, read only when encodedBytes is null.
             */
            private var encodedShorts: ShortArray? = null
            private var tableCursor = 0
            private var tableStep = 0
            private var cursorIn = 0
            private var cursorOut = 0
            private var offsetKey = 0
            private var indexKey = 0
            private var encodedBytes: ByteArray? = null
            private var seedKey = 0

            /**
             * Runs once when the companion is first used, before any decodeString call.
             */
            init {
                initMethodNameTable()
                tableCursor = 0
                tableStep = 1
                cursorIn = 0
                cursorOut = 1
                offsetKey = 773219583
                indexKey = 466014618
                encodedBytes = byteArrayOf()
                seedKey = -410509841
            }

            /**
             * Writes into out[0] a string of count characters. The first character comes from a
             * reflective call, and each later one is the previous character plus or minus a
             * transformed stored value.
             */
            private fun decodeString(seed: Int, shift: Short, start: Int, lengthKey: Int, mask: Byte, out: Array<Any?>) {
                val state = CipherState()
                val builder = StringBuilder()
                val offset = offsetKey
                // count comes from a two-Int reflective call on lengthKey and offsetKey. The value
                // -1 means the length must be read from the tables below.
                var count: Int = try {
                    val args = arrayOf<Any?>(lengthKey, offset)
                    val cache = LambdaHandler.cache
                    var method = cache[-1118461677]
                    if (method == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val cls = LambdaHandler.loadClass(
                            (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 1166,
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 18,
                            TextUtils.getOffsetBefore("", 0).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(zero, (zero.toInt() or 7).toByte().toShort(), zero.toShort(), name)
                        method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        cache.put(-1118461677, method)
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // fromTable remembers whether count came from the tables, and adds 1 to the
                // starting index later.
                val fromTable = if (count == -1) 1 else 0
                if (fromTable != 0) {
                    // Each byte is passed through a one-Int reflective call that returns a Byte,
                    // building a transformed copy.
                    var bytes = encodedBytes
                    if (bytes != null) {
                        val step = tableCursor + 19
                        tableStep = step % 128
                        val copy: ByteArray
                        var index: Int
                        val length: Int
                        if (step % 2 == 0) {
                            length = bytes.size
                            copy = ByteArray(length)
                            index = 1
                        } else {
                            length = bytes.size
                            copy = ByteArray(length)
                            index = 0
                        }
                        while (index < length) {
                            val loopStep = tableCursor + 73
                            tableStep = loopStep % 128
                            if (loopStep % 2 == 0) {
                                val raw = bytes[index]
                                val byteValue = try {
                                    val args = arrayOf<Any?>(raw.toInt())
                                    val cache = LambdaHandler.cache
                                    var method = cache[-297201932]
                                    if (method == null) {
                                        val cls = LambdaHandler.loadClass(
                                            1045 - MotionEvent.axisFromString(""),
                                            20 - Drawable.resolveOpacity(0, 0),
                                            ((ViewConfiguration.getPressedStateDuration() shr 16) + 1684).toChar()
                                        ) as Class<*>
                                        val tableLength = methodNameTable!!.size.toByte()
                                        val name = arrayOfNulls<Any>(1)
                                        decodeMethodName(0, tableLength.toShort(), (tableLength - 4).toByte().toShort(), name)
                                        method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                        cache.put(-297201932, method)
                                    }
                                    (method as Method).invoke(null, *args) as Byte
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                                copy[index] = byteValue
                                index = index shr 1
                            } else {
                                val raw = bytes[index]
                                val byteValue = try {
                                    val args = arrayOf<Any?>(raw.toInt())
                                    val cache = LambdaHandler.cache
                                    var method = cache[-297201932]
                                    if (method == null) {
                                        val cls = LambdaHandler.loadClass(
                                            1046 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                            TextUtils.indexOf("", '0') + 21,
                                            ((ViewConfiguration.getScrollBarSize() shr 8) + 1684).toChar()
                                        ) as Class<*>
                                        val tableLength = methodNameTable!!.size.toByte()
                                        val name = arrayOfNulls<Any>(1)
                                        decodeMethodName(0, tableLength.toShort(), (tableLength - 4).toByte().toShort(), name)
                                        method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                        cache.put(-297201932, method)
                                    }
                                    (method as Method).invoke(null, *args) as Byte
                                } catch (e: Throwable) {
                                    throw e.cause ?: e
                                }
                                copy[index] = byteValue
                                index++
                            }
                        }
                        bytes = copy
                    }
                    // The table position comes from the same reflective call used for count, this
                    // time applied to start and indexKey.
                    if (bytes != null) {
                        val step = tableCursor + 45
                        tableStep = step % 128
                        val value: Int
                        if (step % 2 == 0) {
                            val source = encodedBytes
                            val index = indexKey
                            val position = try {
                                val args = arrayOf<Any?>(start, index)
                                val cache = LambdaHandler.cache
                                var method = cache[-1118461677]
                                if (method == null) {
                                    val cls = LambdaHandler.loadClass(
                                        1214 - AndroidCharacter.getMirror('0').code,
                                        Color.red(0) + 18,
                                        TextUtils.getTrimmedLength("").toChar()
                                    ) as Class<*>
                                    val zero: Byte = 0
                                    val name = arrayOfNulls<Any>(1)
                                    decodeMethodName(zero, (zero.toInt() or 7).toByte().toShort(), zero.toShort(), name)
                                    method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                    cache.put(-1118461677, method)
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            value = (source!![position] / -9083864759503788842L).toInt().toByte().toInt() ushr
                                (offsetKey + -9083864759503788842L).toInt()
                        } else {
                            val source = encodedBytes
                            val index = indexKey
                            val position = try {
                                val args = arrayOf<Any?>(start, index)
                                val cache = LambdaHandler.cache
                                var method = cache[-1118461677]
                                if (method == null) {
                                    val classIndex = 1166 - View.combineMeasuredStates(0, 0)
                                    val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                    val cls = LambdaHandler.loadClass(
                                        classIndex,
                                        18 - (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1),
                                        View.MeasureSpec.getMode(0).toChar()
                                    ) as Class<*>
                                    val zero: Byte = 0
                                    val name = arrayOfNulls<Any>(1)
                                    decodeMethodName(zero, (zero.toInt() or 7).toByte().toShort(), zero.toShort(), name)
                                    method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                    cache.put(-1118461677, method)
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            value = (source!![position].toLong() xor XOR_MASK).toInt().toByte() +
                                (offsetKey.toLong() xor XOR_MASK).toInt()
                        }
                        count = value.toByte().toInt()
                    } else {
                        // When encodedBytes is null, the length is read from encodedShorts at
                        // start plus the unmasked indexKey, then adjusted by the unmasked
                        // offsetKey.
                        count = ((encodedShorts!![start + (indexKey.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK)
                            .toInt().toShort() + (offsetKey.toLong() xor XOR_MASK).toInt()).toShort().toInt()
                    }
                }
                // A count of zero or less skips decoding, and out[0] becomes "".
                if (count > 0) {
                    val step = tableStep + 53
                    tableCursor = step % 128
                    val base: Int
                    val extra: Int
                    if (step % 2 != 0) {
                        base = (start + count) * 2 shl (indexKey * -9083864759503788842L).toInt()
                        extra = if (fromTable == 0) 0 else 1
                    } else {
                        base = start + count - 2 + (indexKey.toLong() xor XOR_MASK).toInt()
                        extra = if (fromTable == 0) 0 else 1
                    }
                    // The starting index is derived from start and count, plus 1 when count came
                    // from the tables.
                    state.index = base + extra
                    val seedValue = seedKey
                    val result = try {
                        // The reflective call receives the cipher state, seed, seedKey and
                        // builder. It sets state.current, which is then appended as the first
                        // character.
                        val args = arrayOf<Any?>(state, seed, seedValue, builder)
                        val cache = LambdaHandler.cache
                        var method = cache[-26226656]
                        if (method == null) {
                            val classIndex = (ViewConfiguration.getDoubleTapTimeout() shr 16) + 948
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val cls = LambdaHandler.loadClass(
                                classIndex,
                                (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 19,
                                (9442 - Color.blue(0)).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(zero, zero.toShort(), zero.toShort(), name)
                            method = cls.getMethod(
                                name[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Any::class.java
                            )
                            cache.put(-26226656, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    (result as StringBuilder).append(state.current)
                    // Each character becomes the base for the next one, so every character depends
                    // on all earlier ones.
                    state.previous = state.current
                    var bytes = encodedBytes
                    // This unmasked copy goes into a local, while the loop below reads
                    // encodedBytes directly and unmasks each byte itself.
                    if (bytes != null) {
                        val length = bytes.size
                        val copy = ByteArray(length)
                        var index = 0
                        while (index < length) {
                            copy[index] = (bytes[index].toLong() xor XOR_MASK).toInt().toByte()
                            index++
                            tableStep = (tableCursor + 69) % 128
                        }
                        bytes = copy
                    }
                    val hasBytes = if (bytes != null) 1 else 0
                    state.position = 1
                    // position starts at 1 because the first character is already appended, so the
                    // loop adds count - 1 more.
                    while (state.position < count) {
                        if (hasBytes != 0) {
                            val loopStep = tableStep + 49
                            tableCursor = loopStep % 128
                            val next: Int
                            // On an odd step the index moves up and the transformed value is
                            // subtracted. Otherwise it moves down and the value is added. For
                            // example, previous 'a' (97), raw 3, shift 0 and mask 0 give 100,
                            // which is 'd', on the adding branch.
                            if (loopStep % 2 != 0) {
                                val raw = (encodedBytes!![state.index++].toLong() xor XOR_MASK).toInt().toByte()
                                next = state.previous.code - ((raw * shift).toByte().toInt() xor mask.toInt())
                            } else {
                                val raw = (encodedBytes!![state.index--].toLong() xor XOR_MASK).toInt().toByte()
                                next = state.previous.code + ((raw + shift).toByte().toInt() xor mask.toInt())
                            }
                            state.current = next.toChar()
                        } else {
                            // Reads the short table downward from the starting index and always
                            // adds.
                            val raw = (encodedShorts!![state.index--].toLong() xor XOR_MASK).toInt().toShort()
                            state.current = (state.previous.code + ((raw + shift).toShort().toInt() xor mask.toInt())).toChar()
                        }
                        builder.append(state.current)
                        state.previous = state.current
                        state.position++
                    }
                }
                // Only characters appended to builder reach the output.
                out[0] = builder.toString()
            }

            @JvmStatic
            internal fun initMethodNameTable() {
                methodNameTable = byteArrayOf()
                methodNameSeed = 87
            }

            /**
             * Builds 1 - 4 * first bytes, so first must be 0 or less. The first byte is 116 -
             * second.
             */
            private fun decodeMethodName(first: Byte, second: Short, third: Short, out: Array<Any?>) {
                val span = first * 4
                // Deltas start at index third * 3 + 4. Unlike decodeName, the index advances after
                // each read.
                var index = third * 3 + 4
                val table = methodNameTable
                var value = 116 - second
                val bytes = ByteArray(1 - span)
                val last = 0 - span
                var position: Int
                // With no table, the starting byte becomes third * 3 + 4 - first * 4.
                if (table == null) {
                    val previous = index
                    index++
                    value = last + previous
                    position = 0
                } else {
                    position = 0
                }
                while (true) {
                    bytes[position] = value.toByte()
                    val nextPosition = position + 1
                    if (position == last) {
                        out[0] = java.lang.String(bytes, 0).toString()
                        return
                    }
                    val delta = table!![index]
                    index++
                    value += delta
                    position = nextPosition
                }
            }
        }
    }
}
