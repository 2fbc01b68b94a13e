/*
 * Answers device capability questions: whether Google Play Services reports success, whether the
 * screen size class is large, and whether the package manager lists certain system features. The
 * feature names come from decrypt, which runs a CharCipher pass and then transforms each character
 * through static methods that it finds by reflection and caches in ReflectionCache.
 * decodeMethodName builds those method names from xorKeyBytes, so the init block must set that
 * array before any decrypt call. Each public method also steps the shared indexB/indexC counters,
 * so the order of calls changes that state.
 */
package app.device

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.crypto.cipher.CharCipher
import com.google.android.gms.common.GoogleApiAvailability
import reflection.ReflectionCache
import java.lang.reflect.Method

/**
 * Provides device capability checks: Google Play Services availability and
 * system features whose names are stored encrypted.
 */
object DeviceFeatures {

    /** Verifies the availability of Google Play Services on the device. */
    @JvmStatic
    fun isPlayServicesAvailable(context: Context): Boolean {
        // For example, with indexB at its initial 0, i is 99, which is odd, so the else branch
        // runs. A status of 0 is ConnectionResult.SUCCESS.
        val i = indexB + 99
        indexC = i % 128
        if (i % 2 == 0) {
            val play = GoogleApiAvailability.getInstance()
            val status = play.isGooglePlayServicesAvailable(context)
            50 / 0
            if (status == 0) {
                return true
            }
        } else {
            val play = GoogleApiAvailability.getInstance()
            if (play.isGooglePlayServicesAvailable(context) == 0) {
                return true
            }
        }
        indexC = (indexB + 97) % 128
        return false
    }

    /** Returns an encrypted feature string chosen by whether the screen layout size is large or bigger. */
    @JvmStatic
    fun getLargeScreenFeature(context: Context): String {
        indexC = (indexB + 73) % 128
        // Masking screenLayout keeps only the size class, so both SCREENLAYOUT_SIZE_LARGE and
        // SCREENLAYOUT_SIZE_XLARGE pass the >= test.
        if ((context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
            val i = indexC + 37
            indexB = i % 128
            val decrypted = if (i % 2 != 0) {
                decrypt("", -TextUtils.lastIndexOf("", '/', 0))
            } else {
                decrypt("", -TextUtils.lastIndexOf("", '0', 0))
            }
            // intern() returns the canonical String instance, so repeated calls share one object.
            return decrypted.intern()
        }
        // KeyEvent.normalizeMetaState(0) yields 0, so the seed here is 1.
        val decrypted = decrypt("", 1 - KeyEvent.normalizeMetaState(0)).intern()
        val i1 = indexC + 117
        indexB = i1 % 128
        if (i1 % 2 != 0) {
            93 / 0
        }
        return decrypted
    }

    /** Checks whether the package manager reports an encrypted system feature name. */
    @JvmStatic
    fun hasClockFeature(context: Context): Boolean {
        indexB = (indexC + 83) % 128
        val packageManager = context.packageManager
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // elapsedRealtime counts up from boot, so Long.signum gives 1 and the seed is 1.
        val hasClockFeature = packageManager.hasSystemFeature(
            decrypt("", java.lang.Long.signum(elapsedRealtime)).intern()
        )
        indexB = (indexC + 107) % 128
        return hasClockFeature
    }

    /** Checks whether the package manager reports an encrypted system feature name. */
    @JvmStatic
    fun hasScrollFeature(context: Context): Boolean {
        indexC = (indexB + 71) % 128
        val packageManager = context.packageManager
        val hasScrollFeature = packageManager.hasSystemFeature(
            decrypt("", 1 - TextUtils.getOffsetAfter("", 0)).intern()
        )
        val i1 = indexB + 97
        indexC = i1 % 128
        if (i1 % 2 == 0) {
            throw NullPointerException()
        }
        return hasScrollFeature
    }

    /** Checks whether the package manager reports an encrypted system feature name. */
    @JvmStatic
    fun hasDelayFeature(context: Context) : Boolean {
        indexC = (indexB + 1) % 128
        val packageManager = context.packageManager
        // Any scroll delay below 65536 ms shifts right to 0, which gives a seed of 1.
        val hasDelayFeature = packageManager.hasSystemFeature(
            decrypt("", 1 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).intern()
        )
        indexC = (indexB + 57) % 128
        return hasDelayFeature
    }

    // --- Decryption Implementation ---

    private var xorKeyBytes: ByteArray? = null
    private var xorKeyIndex: Int = 0

    /**
     * Kotlin runs object initializers in source order, so this block must stay after the
     * xorKeyBytes and xorKeyIndex declarations. If it came before them, their null and 0
     * initializers would overwrite what it sets.
     */
    init { initializeXorKey() }

    // Branch counters; their parity keeps the throwing branches from being taken.
    private var counterB: Int = 0
    private var counterA: Int = 1
    private var indexB = 0
    private var indexC = 1
    /**
     * seedK is masked with a second constant for CharCipher.decipher and passed unmasked to every
     * per-character call, so changing it changes every decrypted name.
     */
    private var seedK: Long = 2847063257166723617L

    private fun initializeXorKey() {
        xorKeyBytes = byteArrayOf()
        xorKeyIndex = 49
    }

    private fun decrypt(input: String?, seed: Int): String {
        // Only decrypt writes counterB, and each call adds 68 modulo 128 to it (0 to 68 to 8), so
        // counterB stays even.
        val i1 = counterB + 27
        counterA = i1 % 128
        if (i1 % 2 == 0) {
            throw NullPointerException()
        }

        val chars = input?.toCharArray()
        val cipher = CharCipher()
        // The first four chars of the returned array act as a repeating key for the loop below.
        // The returned string drops them.
        val result = CharCipher.decipher(seedK xor 0x38869b755d6c1ba6L, chars, seed)
        cipher.position = 4
        counterB = (counterA + 41) % 128

        // Termination depends on the reflected step call below changing cipher.position. The loop
        // ends once position reaches result.size.
        while (cipher.position < result.size) {
            val position = cipher.position
            val offset = position - 4
            cipher.offset = offset
            // Each char is xored with the key char at position % 4, so position 6 uses key char 2.
            // offset counts from 0 at the first char after the key.
            val mixed = (result[position].code xor result[position % 4].code).toLong()
            val methods = ReflectionCache.methods

            val charValue = try {
                // Each Method is resolved once and stored under a fixed key, so later characters
                // and later decrypt calls skip loadClass and getMethod.
                var xorMethod = methods[-1895170189]
                if (xorMethod == null) {
                    val owner = ReflectionCache.loadClass(
                        1166 - View.MeasureSpec.getSize(0),
                        Color.alpha(0) + 18,
                        (Process.getGidForName("") + 1).toChar()
                    ) as Class<*>
                    val b: Byte = -1
                    val b1 = (-b).toByte()
                    val nameHolder = arrayOfNulls<Any>(1)
                    decodeMethodName(b.toInt(), b1.toInt(), (b1 - 1).toByte().toShort(), nameHolder)
                    xorMethod = owner.getMethod(
                        nameHolder[0] as String,
                        Long::class.java, Long::class.java, Long::class.java
                    )
                    methods[-1895170189] = xorMethod
                }
                (xorMethod as Method).invoke(null, mixed, offset.toLong(), seedK) as Char
            } catch (e1: Throwable) {
                // Method.invoke wraps exceptions from the target in InvocationTargetException.
                // Rethrowing the cause surfaces the original exception to callers.
                val cause = e1.cause
                if (cause != null) {
                    throw cause
                }
                throw e1
            }
            // Writing in place is safe for the loop because later positions read only their own
            // slot and key indices 0 to 3, which are never overwritten.
            result[position] = charValue

            // Advances the cipher's position for the next character
            try {
                var stepMethod = methods[1149586404]
                if (stepMethod == null) {
                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    val owner = ReflectionCache.loadClass(
                        835 - java.lang.Long.signum(packedPositionForGroup),
                        19 - ExpandableListView.getPackedPositionGroup(0L),
                        (java.lang.Long.signum(packedPositionForChild) + 44774).toChar()
                    ) as Class<*>
                    val b: Byte = -1
                    val b1 = (b + 1).toByte()
                    val nameHolder = arrayOfNulls<Any>(1)
                    decodeMethodName(b.toInt(), b1.toInt(), b1.toShort(), nameHolder)
                    stepMethod = owner.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                    methods[1149586404] = stepMethod
                }
                (stepMethod as Method).invoke(null, cipher, cipher)
            } catch (e1: Throwable) {
                val cause = e1.cause
                if (cause != null) {
                    throw cause
                }
                throw e1
            }
        }
        return String(result, 4, result.size - 4)
    }

    /**
     * Returns the name through result[0]. The name has 1 - 4*m bytes: the first byte is
     * currentKey, and each later byte adds the next xorKeyBytes entry, starting at index i + 5.
     */
    private fun decodeMethodName(i: Int, offset: Int, m: Short, result: Array<Any?>) {
        val decodedIntArray = xorKeyBytes
        var currentKey = 111 - offset * 4
        var currentDecodeIndex = i + 4
        val resultBytes = ByteArray(1 - (m * 4))
        var resultIndex = -1

        // If xorKeyBytes is null, the starting key shifts by -4*m.
        if (decodedIntArray == null) {
            currentKey += 0 - (m * 4)
        }

        while (true) {
            resultBytes[++resultIndex] = currentKey.toByte()
            // The exit test comes after the write, so at least one byte is always written. With m
            // = 0, the loop stops after that byte and never reads xorKeyBytes.
            if (resultIndex == (0 - (m * 4))) break

            currentKey += decodedIntArray!![++currentDecodeIndex]
        }
        // Each byte becomes the char with the same low 8 bits
        result[0] = String(resultBytes, Charsets.ISO_8859_1)
    }

}
