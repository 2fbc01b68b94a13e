/*
 * Runs a sticky Android service that enters the foreground when it receives a notification extra,
 * leaves the foreground when a second extra is present, and on its first start turns on the
 * location handle of the shared mobile keys object. A static AtomicBoolean in the companion links
 * that start to stopTracking, which clears the flag, stops the component named by KeyActivity and
 * calls a helper loaded by reflection. Every log tag, log message and extra key is stored as an
 * int array and turned into text by decrypt. decrypt is a 16-round Feistel routine whose key
 * transform, round step and block advance are looked up by reflection and cached.
 */
package com.selbevia.origo.service

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import com.cipher.core.BlockCipher
import com.selbevia.origo.analytics.reflection.MethodCache
import com.selbevia.origo.api.MobileKeysFacade
import logging.LoggerFactory
import reflection.ClassCache
import java.lang.reflect.Method
import java.util.concurrent.atomic.AtomicBoolean

abstract class TrackingService : Service() {

    /**
     * The tag is decrypted each time an instance is built, so it needs the companion's key and
     * name arrays, which are set when the class loads.
     */
    private val logger = LoggerFactory.instance().getLogger(decrypt(intArrayOf(
        551897445, 1565106554, 889081736, -987232286, 27207045, 808278594, 1446829848, -130442876,
        2133638237, 2104611323, 1713233313, 1242425292, 1722605986, 1624221042
    ), 25).intern())

    private var notification: Notification? = null

    override fun onBind(intent: Intent): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // A sticky service can be restarted with a null intent. The extras are then skipped, but
        // the start flag below is still checked.
        intent?.let {
            val notification = it.getParcelableExtra<Notification>(decrypt(intArrayOf(
                -880818600, -377575676, -1048821231, 1092063671, -221485628, -1723782525, 863710368, 1535900509,
                -2013598182, 1614635285, 682348690, 444972114
            ), 22).intern())
            
            // A notification extra takes priority. The stop extra is checked only when no
            // notification came with the intent.
            if (notification != null) {
                this.notification = notification

                logger.debug(decrypt(intArrayOf(
                    521962963, -1557410969, -633402291, -411808057, 440186276, 1369137571, 1713233313,
                    1242425292, -1502138204, 894420673, 609769927, -2140387486, -1048821231, 1092063671,
                    1415549003, -433261323
                ), 30).intern())

                // On API 34 and later, startForeground also takes the service types, here location
                // combined with connected device. Earlier releases use the two-argument form with
                // the same id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    startForeground(
                        432,
                        notification,
                        ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION or ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE
                    )
                } else {
                    startForeground(432, notification)
                }
            } else if (it.hasExtra(decrypt(intArrayOf(
                    -148615532, 436579404, -456417099, -401788021, 314409397, -1427452476, 1964799118,
                    -2025576964
                ), 14).intern())) {

                logger.debug(decrypt(intArrayOf(
                    -1171861269, -1009814050, -1956439780, 1919738107, 440186276, 1369137571, 1713233313,
                    1242425292, -1502138204, 894420673, 609769927, -2140387486, -1048821231, 1092063671,
                    1415549003, -433261323
                ), 30).intern())

                // The notification is removed as the service leaves the foreground, and the stored
                // reference is dropped with it.
                stopForeground(Service.STOP_FOREGROUND_REMOVE)
                this.notification = null
            }
        }

        // The flag is static, so every instance shares it. Only the first start command after a
        // stop reaches the location handle, however many start commands arrive.
        if (started.compareAndSet(false, true)) {
            logger.debug(decrypt(intArrayOf(
                551897445, 1565106554, 1472526153, 751273488, -2013598182, 1614635285, 1650409499, 1596666354,
                722531301, 934500494, -1385461597, -372181382, -126419451, -773132342, 225835161, 860757572,
                -498866549, -276175901, -933826386, -1490451075, 830911665, 874206502
            ), 43).intern())

            MobileKeysFacade
                .getInstance()
                .getOrigoMobileKeys()
                .origoLocationHandle
                .start()
        }

        return START_STICKY
    }

    /**
     * The property initialisers and the init block run in source order. The two nullable fields
     * must stay above init, or their null initialisers would overwrite what init sets.
     */
    companion object {

        private var cipherKeys: IntArray? = null

        private var nameBytes: ByteArray? = null

        init {
            initNameBytes()
            initCipherKeys()
        }

        /**
         * This flag is true between the first onStartCommand and the next stopTracking call.
         */
        private val started = AtomicBoolean(false)

        @JvmStatic
        protected fun stopTracking(context: Context) {
            // If tracking was never started, or is already stopped, the method returns without
            // touching the service or the helper.
            if (!started.compareAndSet(true, false)) {
                return
            }
            context.stopService(Intent(context, KeyActivity::class.java))

            try {
                // The reflected method is cached under a fixed int key, so the class is loaded and
                // looked up only once.
                var method = MethodCache.methods[-1326462329]
                if (method == null) {
                    method = (MethodCache.loadClass(15947.toChar(), 23, 104) as Class<*>)
                        .getMethod("c", Context::class.java, Class::class.java, Boolean::class.java)
                    MethodCache.methods[-1326462329] = method
                }
                (method as Method).invoke(null, context, KeyActivity::class.java, false)
            } catch (e: Throwable) {
                // Errors raised inside the invoked method arrive wrapped. The cause is rethrown so
                // callers see the original exception.
                throw e.cause ?: e
            }
        }

        private fun initCipherKeys() {
            // Placeholder subkeys for the string cipher: 16 round keys plus two output keys.
            cipherKeys = IntArray(18)
        }

        private fun initNameBytes() {
            nameBytes = byteArrayOf(21, 17, 98, -14)
        }

        // Decrypts a string stored as pairs of 32-bit words with a 16-round Feistel cipher;
        // the round keys are transformed and the rounds are run through reflectively resolved helpers.
        private fun decrypt(data: IntArray, length: Int): String {
            val state = BlockCipher()
            val block = CharArray(4)
            val output = CharArray(data.size * 2)

            // The key array is transformed twice. The first copy only sets the length of
            // roundKeys, and the second copy fills it.
            val firstKeys = cipherKeys?.let { source -> IntArray(source.size) { transformKey(source[it]) } }
            val roundKeys = IntArray(firstKeys!!.size)
            val secondKeys = cipherKeys?.let { source -> IntArray(source.size) { transformKey(source[it]) } }
            System.arraycopy(secondKeys, 0, roundKeys, 0, roundKeys.size)

            state.index = 0
            // Each pass consumes two ints, so data must have an even size. The loop relies on
            // advanceBlock to move state.index past the pair.
            while (state.index < data.size) {
                val position = state.index
                val high = data[position]
                block[0] = (high shr 16).toChar()
                block[1] = high.toChar()
                val low = data[position + 1]
                block[2] = (low shr 16).toChar()
                block[3] = low.toChar()
                // Each 32-bit word is split into two 16-bit chars and rebuilt, so left and right
                // hold the same bits as the input words.
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // These reverseKeys calls are paired around each block, one before the rounds and
                // one after.
                BlockCipher.reverseKeys(roundKeys)

                // Each round XORs the left half with its round key, mixes it, combines it with the
                // state through applyRound, and then swaps the halves.
                for (round in 0 until 16) {
                    state.left = state.left xor roundKeys[round]
                    val mixed = BlockCipher.roundFunction(state.left)
                    val next = applyRound(state, mixed)
                    state.left = state.right
                    state.right = next
                }

                val left = state.left
                val right = state.right
                // The halves are swapped again and whitened with the two keys after the 16 round
                // keys, indices 16 and 17, then split back into four chars.
                val newRight = left xor roundKeys[16]
                state.right = newRight
                val newLeft = right xor roundKeys[17]
                state.left = newLeft
                block[0] = (newLeft ushr 16).toChar()
                block[1] = newLeft.toChar()
                block[2] = (newRight ushr 16).toChar()
                block[3] = newRight.toChar()
                BlockCipher.reverseKeys(roundKeys)

                // Two ints yield four chars, so the block that starts at data[index] goes to
                // output[index * 2].
                val offset = state.index * 2
                output[offset] = block[0]
                output[offset + 1] = block[1]
                output[offset + 2] = block[2]
                output[offset + 3] = block[3]
                advanceBlock(state)
            }
            // The output holds data.size * 2 chars, and length trims it. For example, 14 ints give
            // 28 chars, and a length of 25 keeps the first 25.
            return String(output, 0, length)
        }

        /**
         * The reflected key transform is applied to one subkey and cached under its own key. Its
         * errors are unwrapped in the same way.
         */
        private fun transformKey(key: Int): Int = try {
            var method = ClassCache.methods[-1377888255]
            if (method == null) {
                val owner = ClassCache.loadClass(892, 19, 26243.toChar()) as Class<*>
                method = owner.getMethod(decodeName(3, 0, -1), Int::class.java)
                ClassCache.methods[-1377888255] = method
            }
            (method as Method).invoke(null, key) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        private fun applyRound(state: BlockCipher, mixed: Int): Int = try {
            var method = ClassCache.methods[-2061445437]
            if (method == null) {
                val owner = ClassCache.loadClass(211, 25, 39764.toChar()) as Class<*>
                // nameBytes holds four bytes, so first is 4 and second is 0. decodeName therefore
                // gets a count of 0 and an offset of -1.
                val first = nameBytes!!.size.toByte()
                val second = (first - 4).toByte()
                method = owner.getMethod(
                    decodeName(first.toShort(), second.toShort(), second - 1),
                    Any::class.java, Int::class.java, Any::class.java, Any::class.java
                )
                ClassCache.methods[-2061445437] = method
            }
            (method as Method).invoke(null, state, mixed, state, state) as Int
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

        private fun advanceBlock(state: BlockCipher) {
            try {
                var method = ClassCache.methods[1576711864]
                if (method == null) {
                    val owner = ClassCache.loadClass(751, 19, 47902.toChar()) as Class<*>
                    // The reflected method takes the cipher state twice and moves it to the next
                    // block.
                    method = owner.getMethod(decodeName(0, 0, -1), Any::class.java, Any::class.java)
                    ClassCache.methods[1576711864] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Builds a reflective method name from the name bytes.
        private fun decodeName(base: Short, count: Short, offset: Int): String {
            val bytes = nameBytes
            // Every call site passes a count of 0, so the result is one byte long and last is 0.
            val doubled = count * 2
            var value = 121 - base
            var position = offset + 4
            val result = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index = 0
            if (bytes == null) {
                // This branch is taken only when nameBytes is null. It then replaces the
                // base-derived start value.
                value = last + -position
            }
            // With a last index of 0, the loop writes one byte and returns on its first pass,
            // before nameBytes is read.
            while (true) {
                result[index] = value.toByte()
                val next = index + 1
                position++
                if (index == last) {
                    // Each byte is widened with 0xFF, so it maps to a char from 0 to 255 rather
                    // than a negative code.
                    return String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
                }
                value += -bytes!![position]
                index = next
            }
        }
    }
}
