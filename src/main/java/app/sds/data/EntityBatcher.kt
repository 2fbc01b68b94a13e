/*
 * Reads stored records through the repository, decrypts each into a JSON object, may fill one
 * empty field from CacheStorageHolder, and packs the objects into a batch capped by size. The
 * other public methods write, delete and count records through the same repository, and
 * insertEntity encrypts with the same cipher that buildBatch decrypts with. The field and storage
 * key names are produced at run time by the private decode helper. decode calls helper methods
 * found through ClassRegistry and keeps them in a shared methods map, so each one is looked up
 * once and then reused.
 */
package app.sds.data

import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import batch.BatchResult
import com.decode.state.DecodeState2
import com.selbevia.origo.analytics.data.sds.common.CacheStorageHolder
import com.selbevia.origo.analytics.data.sds.common.MelMobileKeysException
import com.selbevia.origo.analytics.data.sds.common.SecureStringCipher
import com.selbevia.origo.analytics.data.sds.roomdb.MelSdsEntity
import com.selbevia.origo.analytics.util.KeyGenerator
import java.lang.reflect.Method
import org.json.JSONArray
import org.json.JSONObject
import reflection.ClassRegistry

class EntityBatcher(private val repository: EntityRepository) {

    /**
     * One instance serves both directions, so payloads written by insertEntity are read back by
     * buildBatch with the same cipher.
     */
    private val cipher = SecureStringCipher()

    /**
     * Asks the repository for up to maxFetch records. It returns the accepted entities, their JSON
     * array text and their uuids. All three are appended together, so they share one order and one
     * length.
     */
    suspend fun buildBatch(maxFetch: Int): BatchResult {
        val toPersist = mutableListOf<MelSdsEntity>()
        val liveEntries = mutableListOf<String>()
        val liveElements = mutableListOf<JSONObject>()
        // Running total of KeyGenerator.sizeOf over the entries accepted so far.
        var totalBytes = 0

        for (record in repository.fetchBatch(maxFetch)) {
            try {
                // Only MelMobileKeysException is caught below; any other failure here, such as a
                // JSONObject parse error, propagates out of buildBatch.
                val raw = cipher.decrypt(record.encryptedPayload)
                val entry = JSONObject(raw)
                // The field name and the storage keys below all come from decode, each call using
                // its own seed and shift arguments.
                val hasKey = entry.has(
                    decode(
                        "\u0000\u0000\u0000\u0000",
                        ((ViewConfiguration.getFadingEdgeLength() shr 16) + 4163).toChar(),
                        "",
                        "",
                        Color.alpha(0)
                    ).intern()
                )

                if (hasKey) {
                    val existing = entry.getString(
                        decode(
                            "\u0000\u0000\u0000\u0000",
                            (4162 - signOf(ExpandableListView.getPackedPositionForChild(0, 0))).toChar(),
                            "",
                            "",
                            1 - signOf(ViewConfiguration.getScrollFriction())
                        ).intern()
                    )

                    // The entry is patched only when the field exists but its value is null or
                    // empty; a non-empty value is left as it is.
                    if (existing.isNullOrEmpty()) {
                        val storedValue = CacheStorageHolder.getString(
                            decode(
                                "\u0000\u0000\u0000\u0000",
                                ((ViewConfiguration.getTapTimeout() shr 16) + 41211).toChar(),
                                "",
                                "",
                                TextUtils.lastIndexOf("", '0', 0) + 1
                            ).intern(),
                            ""
                        )
                        // The field is overwritten only when the store holds a non-empty value;
                        // the put then reads the store again, using a separately decoded key.
                        if (!storedValue.isNullOrEmpty()) {
                            val field = decode(
                                "\u0000\u0000\u0000\u0000",
                                ((ViewConfiguration.getTapTimeout() shr 16) + 4163).toChar(),
                                "",
                                "",
                                Color.rgb(0, 0, 0) + 16777216
                            ).intern()
                            entry.put(
                                field,
                                CacheStorageHolder.getString(
                                    decode(
                                        "\u0000\u0000\u0000\u0000",
                                        (signOf(ExpandableListView.getPackedPositionForGroup(0)) + 41211).toChar(),
                                        "",
                                        "",
                                        ViewConfiguration.getDoubleTapTimeout() shr 16
                                    ).intern(),
                                    ""
                                )
                            )
                        }
                    }
                }

                // break stops the whole loop rather than skipping one record. For example, with
                // totalBytes 1,040,000 and an 8,000 byte entry, 1,048,000 ≥ 1,047,552, so this
                // record and every later one are left for a later batch. Because the test is ≥,
                // the total always stays strictly below the limit.
                val entrySize = KeyGenerator.sizeOf(entry)
                // batch size limit in bytes (1023 KiB)
                if (totalBytes + entrySize >= 1047552) break

                totalBytes += entrySize
                liveEntries.add(record.uuid)
                liveElements.add(entry)
                // The entity keeps uuid, timestamp and senderId but carries the decrypted text in
                // place of the encrypted payload.
                toPersist.add(MelSdsEntity(record.uuid, raw, record.timestamp, record.senderId))
            } catch (e: MelMobileKeysException) {
                // The record goes into none of the three lists; its local key is discarded and the
                // loop moves to the next record.
                CacheStorageHolder.discardLocalKey(record.uuid)
            }
        }

        // JSONArray keeps liveElements in insertion order, matching liveEntries index for index.
        return BatchResult(toPersist, JSONArray(liveElements).toString(), liveEntries)
    }

    suspend fun deleteBefore(cutoff: Long) {
        repository.deleteBefore(cutoff)
    }

    /**
     * The payload is stored as the encryption of its toString(), and senderId is
     * KeyGenerator.deriveId(rawId) rather than rawId itself.
     */
    suspend fun insertEntity(
        uuid: String,
        payload: Any,
        timestamp: Long,
        rawId: String
    ) {
        repository.insert(
            MelSdsEntity(
                uuid = uuid,
                encryptedPayload = cipher.encrypt(payload.toString()),
                timestamp = timestamp,
                senderId = KeyGenerator.deriveId(rawId)
            )
        )
    }

    suspend fun removeEntry(uuid: String) {
        repository.remove(uuid)
    }

    /**
     * Takes a list of uuids, such as the liveEntries returned by buildBatch, and passes it to
     * repository.deleteAll in one call.
     */
    suspend fun deleteEntries(uuids: List<String>) {
        repository.deleteAll(uuids)
    }

    suspend fun count() = repository.count()

    private companion object {
        // These three constants are combined with MASK inside decode's final xor, and each one is
        // used there.
        private const val KEY_LONG = -8456772567366638643L
        private const val KEY_INT = -1781366527
        private const val KEY_CHAR = '\ue3cd'

        // 0x8aa38227e7d7e3cd as a signed long
        private const val MASK = -0x755c7dd818281c33L

        // Read by methodName, and by decode when it picks the start argument for one helper's
        // name.
        private val nameTable: ByteArray? = byteArrayOf()

        private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

        // NaN fails both comparisons, so it yields -1.
        private fun signOf(value: Float): Int = if (value > 0f) 1 else if (value == 0f) 0 else -1

        // Recovers an obfuscated string, stepping the helper methods that are looked up by reflection
        private fun decode(key: String, seed: Char, encoded: String, mixSource: String, shift: Int): String {
            // Output has one char per char of encoded. For each position, two helpers read indices
            // from state, a third updates state, and a fourth yields a new key char. The result
            // char is a mix char xored with the encoded char and with constant terms.
            val mixChars = mixSource.toCharArray()
            val encodedChars = encoded.toCharArray()
            val keyChars = key.toCharArray()
            val state = DecodeState2()
            val mix = mixChars.copyOf()
            val keys = keyChars.copyOf()
            // seed and shift are the only per-call changes to the key material, so calls that pass
            // the same strings still differ through them.
            mix[0] = (mix[0].code xor seed.code).toChar()
            keys[2] = (keys[2].code + shift).toChar()
            val out = CharArray(encodedChars.size)
            state.index = 0
            // Shared across every decode call; each slot is filled on its first miss and reused
            // after that.
            val methods = ClassRegistry.methods

            while (state.index < encodedChars.size) {
                // first is later used as an index into keys.
                val first = try {
                    var method: Any? = methods[868111226]
                    if (method == null) {
                        val type = ClassRegistry.load(
                            713 - TextUtils.indexOf("", ""),
                            18 - TextUtils.indexOf("", '0', 0),
                            (17964 - View.MeasureSpec.getSize(0)).toChar()
                        ) as Class<*>
                        method = type.getMethod(methodName(0, 1, 0), Any::class.java)
                        methods[868111226] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException;
                    // rethrowing its cause surfaces the helper's own exception instead.
                    throw e.cause ?: e
                }

                val second = try {
                    var method: Any? = methods[-1543929734]
                    if (method == null) {
                        val type = ClassRegistry.load(
                            signOf(Process.getElapsedCpuTime()) + 1105,
                            20 - Color.argb(0, 0, 0, 0),
                            signOf(PointF.length(0.0f, 0.0f)).toChar()
                        ) as Class<*>
                        method = type.getMethod(methodName(0, 3, 0), Any::class.java)
                        methods[-1543929734] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // state.index % 4 cycles through mix positions 0 to 3 as the output index
                // advances.
                val mixedFirst = mix[state.index % 4].code * 32718
                val keyFirst = keys[first]
                try {
                    var method: Any? = methods[-706639657]
                    if (method == null) {
                        val type = ClassRegistry.load(
                            1166 - TextUtils.getCapsMode("", 0, 0),
                            KeyEvent.normalizeMetaState(0) + 18,
                            signOf(PointF.length(0.0f, 0.0f)).toChar()
                        ) as Class<*>
                        method = type.getMethod(
                            methodName(0, 0, 0),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        methods[-706639657] = method
                    }
                    (method as Method).invoke(null, state, mixedFirst, keyFirst.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                val mixedSecond = mix[second].code * 32718
                val keySecond = keys[first]
                val nextKey = try {
                    var method: Any? = methods[882554922]
                    if (method == null) {
                        val type = ClassRegistry.load(
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 287,
                            signOf(ViewConfiguration.getScrollFriction()) + 25,
                            (37478 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                        ) as Class<*>
                        method = type.getMethod(
                            methodName(0, nameTable!![1].toInt(), 0),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        methods[882554922] = method
                    }
                    (method as Method).invoke(null, mixedSecond, keySecond.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // Writing back keys[second] and mix[second] carries state into the next position's
                // step.
                keys[second] = nextKey
                mix[second] = state.value
                val current = mix[second]
                val pos = state.index
                // The three constant terms do not depend on the loop, so they add the same xor to
                // every char; toChar at the next line keeps only the low 16 bits.
                val mixed = (current.code xor encodedChars[pos].code).toLong() xor
                    (KEY_LONG xor MASK) xor
                    (KEY_INT.toLong() xor MASK).toInt().toLong() xor
                    (KEY_CHAR.code.toLong() xor MASK).toInt().toChar().code.toLong()
                out[pos] = mixed.toInt().toChar()
                // Advancing state.index by one is what ends the loop after the last encoded char.
                state.index = pos + 1
            }
            return String(out)
        }

        // Builds a method name from the name table
        private fun methodName(length: Int, start: Int, offset: Int): String {
            // The first char is start + 65, and each later char adds a table delta. The name has
            // length * 2 + 1 chars. For example, length 0 and start 1 give last = 0, so one byte
            // 66 is stored and the method returns "B".
            var index = offset * 4 + 4
            val table = nameTable
            val last = length * 2
            var value = start + 65
            val bytes = ByteArray(last + 1)
            // A missing table shifts the first char up by last and starts reading deltas one slot
            // later.
            if (table == null) {
                value += last
                index++
            }
            var pos = 0
            while (true) {
                bytes[pos] = value.toByte()
                if (pos == last) {
                    // each byte becomes the low half of a char
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                // Each delta is added to the running value; the toByte above wraps it to a signed
                // byte, and the mask when the String is built restores 0 to 255.
                value += table!![index]
                index++
                pos++
            }
        }
    }
}
