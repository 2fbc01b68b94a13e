/*
 * Builds OkHttp clients for the analytics endpoint: the constructor configures one shared
 * HttpClient.Builder with timeouts, redirects, an in-memory cookie jar, a RetryInterceptor and a
 * certificate pin for the host of the configured base URL, and the client getter builds from it.
 * The companion holds one volatile instance that create fills on first use and returns afterwards.
 * Its static helpers assemble strings at run time from a character table and a key byte table set
 * up in the companion's init, applying character transforms that are Java methods found by
 * reflection and cached in ClassCache.methods under integer keys.
 */
package com.selbevia.origo.analytics.data.remote

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import com.codec.support.IndexHolder
import com.selbevia.origo.analytics.presentation.MelConfig
import okhttp3.CertificatePinner as CertPinner
import okhttp3.CookieJar as CookieStore
import okhttp3.OkHttpClient as HttpClient
import okhttp3.Cookie as StoredCookie
import okhttp3.ConnectionSpec
import okhttp3.HttpUrl
import reflection.ClassCache
import java.lang.reflect.Method
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.TimeUnit

/**
 * Instances come from create, which always passes useTls = false; configuration runs once in init,
 * so settings must already hold its endpoint config when constructed.
 */
class AnalyticsRemoteClient private constructor(
    private val settings: MelConfig,
    private val useTls: Boolean
) {
    /**
     * Every read of client builds from this one builder, so all resulting clients share these
     * settings and the same cookieJar.
     */
    private val clientBuilder: HttpClient.Builder = HttpClient.Builder()
    private val cookieJar: InMemoryCookieJar = InMemoryCookieJar()

    init {
        setupClient()
    }

    private fun setupClient() {
        var host = ""
        try {
            // If baseUrl cannot be parsed, the exception is printed and host stays empty, and that
            // empty host is still passed to the certificate pinner below.
            host = URL(settings.getEndpointConfig().baseUrl).host
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }

        // Timeouts are in milliseconds: 5 s connect, 15 s read, 5 s write. OkHttp's own
        // retryOnConnectionFailure works beneath the RetryInterceptor added here, which adds
        // further attempts with delays.
        clientBuilder.connectTimeout(5L * 1000, TimeUnit.MILLISECONDS)
            .readTimeout(15L * 1000, TimeUnit.MILLISECONDS)
            .writeTimeout(5L * 1000, TimeUnit.MILLISECONDS)
            .followRedirects(true)
            .followSslRedirects(true)
            .retryOnConnectionFailure(true)
            .cookieJar(cookieJar)
            .addInterceptor(RetryInterceptor(settings))
            .certificatePinner(CertPinner.Builder().add(host, settings.getEndpointConfig().sslCertificatePin).build())

        val tlsSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).build()

        // When useTls is false, connections are limited to the single MODERN_TLS spec; when true,
        // the builder keeps OkHttp's default connection specs.
        if (!useTls) {
            clientBuilder.connectionSpecs(listOf(tlsSpec))
        }
    }

    /**
     * Each access calls build again and returns a new HttpClient object configured from the same
     * builder.
     */
    val client: HttpClient
        get() = clientBuilder.build()

    /**
     * Keeps cookies in memory only, keyed by host name; each saveFromResponse replaces the whole
     * list for that host instead of merging, and a host with nothing stored yields an empty list.
     */
    private class InMemoryCookieJar : CookieStore {
        private val cookies = HashMap<String, List<StoredCookie>>()
        override fun loadForRequest(url: HttpUrl): List<StoredCookie> {
            return cookies[url.host] ?: ArrayList()

        }

        override fun saveFromResponse(url: HttpUrl, list: List<StoredCookie>) {
            cookies[url.host] = list
        }
    }

    companion object {
        @Volatile
        private var instance: AnalyticsRemoteClient? = null

        fun getInstance(): AnalyticsRemoteClient? = instance

        fun setInstance(client: AnalyticsRemoteClient) {
            instance = client
        }

        /**
         * Returns the existing instance if one is set; otherwise it constructs one with useTls =
         * false and stores it, so the config passed on later calls is ignored. If the instance is
         * still null afterwards, it throws NullPointerException with a message built by
         * decodeString.
         */
        fun create(config: MelConfig): AnalyticsRemoteClient {
            if (getInstance() == null) {
                setInstance(AnalyticsRemoteClient(config, false))
            }
            return getInstance() ?: run {
                val out = arrayOfNulls<Any>(1)
                decodeString(true, "", intArrayOf(), out)
                throw NullPointerException((out[0] as String).intern())
            }
        }


        /**
         * Character table read by decodeString and key byte table read by decodeName; both are
         * filled by initTables when the companion is initialized.
         */
        private var chars: CharArray? = null
        /**
         * Starting byte value for decodeName, before base is subtracted.
         */
        private const val keyBase = 104
        private var keyBytes: ByteArray? = null

        init {
            initTables()
        }

        private fun initTables() {
            chars = "".toCharArray()
            keyBytes = "".toByteArray()
        }

        // Builds a string from the character table; the char transforms are looked up reflectively and cached.
        private fun decodeString(reverse: Boolean, mask: String?, params: IntArray, out: Array<Any?>) {
            // The mask is read as ISO-8859-1 so each char becomes one byte; a null mask skips the
            // per-position pass below.
            val maskBytes = mask?.toByteArray(Charsets.ISO_8859_1)
            val holder = IndexHolder()
            // params holds offset, length, shift and rotation in that order and must have at least
            // four entries; offset + length must lie within the table.
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = chars
            // Every table character first goes through a one-int reflective method, giving a
            // mapped copy; the shared table itself is not modified.
            if (table != null) {
                val mapped = CharArray(table.size)
                for (i in table.indices) {
                    val value: Char
                    try {
                        val args = arrayOf<Any?>(table[i].code)
                        val methods = ClassCache.methods
                        // Methods are cached under fixed integer keys, so the class load and name
                        // lookup happen only on a cache miss.
                        var method = methods[1383571807]
                        if (method == null) {
                            val owner = ClassCache.loadClass(
                                (ViewConfiguration.getScrollDefaultDelay() shr 16) + 422,
                                Color.red(0) + 19,
                                (View.getDefaultSize(0, 0) + 59241).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            // base here comes from negating keyBytes[2], so keyBytes must hold at
                            // least three bytes.
                            decodeName(-1, (-keyBytes!![2]).toByte().toShort(), 0, nameOut)
                            method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            methods[1383571807] = method
                        }
                        value = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps failures in InvocationTargetException; rethrowing the
                        // cause hands the underlying exception to the caller.
                        throw e.cause ?: e
                    }
                    mapped[i] = value
                }
                table = mapped
            }
            var working = CharArray(length)
            // Takes the slice table[offset until offset + length].
            System.arraycopy(table, offset, working, 0, length)
            if (maskBytes != null) {
                val decoded = CharArray(length)
                holder.index = 0
                var previous = '\u0000'
                // Each output char depends on the previous decoded char, so positions must be
                // handled in order from 0.
                while (holder.index < length) {
                    val pos = holder.index
                    // A mask byte of 1 selects one two-int transform and any other value the
                    // other; both receive the current char and the previous decoded char.
                    if (maskBytes[pos].toInt() == 1) {
                        val value: Char
                        try {
                            val args = arrayOf<Any?>(working[pos].code, previous.code)
                            val methods = ClassCache.methods
                            var method = methods[140772692]
                            if (method == null) {
                                val owner = ClassCache.loadClass(
                                    104 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                                    19 - Color.red(0),
                                    AndroidCharacter.getMirror('0') - 48
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(-1, 2, 0, nameOut)
                                method = owner.getMethod(
                                    nameOut[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                methods[140772692] = method
                            }
                            value = (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[pos] = value
                    } else {
                        val value: Char
                        try {
                            val args = arrayOf<Any?>(working[pos].code, previous.code)
                            val methods = ClassCache.methods
                            var method = methods[-1188699739]
                            if (method == null) {
                                val owner = ClassCache.loadClass(
                                    (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 211,
                                    25 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                    (TextUtils.getOffsetAfter("", 0) + 39764).toChar()
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(-1, 0, 0, nameOut)
                                method = owner.getMethod(
                                    nameOut[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                methods[-1188699739] = method
                            }
                            value = (method as Method).invoke(null, *args) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[pos] = value
                    }
                    // previous comes from the decoded output, not the input, which chains each
                    // position to the one before it.
                    previous = decoded[holder.index]
                    // advances holder.index
                    try {
                        // The loop ends only if this call, which receives the holder twice,
                        // increments holder.index.
                        val args = arrayOf<Any?>(holder, holder)
                        val methods = ClassCache.methods
                        var method = methods[33837334]
                        if (method == null) {
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val minVolume = AudioTrack.getMinVolume()
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val owner = ClassCache.loadClass(
                                (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 158,
                                26 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(-1, 1, 0, nameOut)
                            method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            methods[33837334] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                working = decoded
            }
            // Rotates left by rotation places: with length 5 and rotation 2, copy[0..1] lands at
            // working[3..4] and copy[2..4] at working[0..2], so abcde becomes cdeab.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(working, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, working, split, rotation)
                System.arraycopy(copy, rotation, working, 0, split)
            }
            // Reversal runs after rotation, so the example cdeab becomes baedc.
            if (reverse) {
                val reversed = CharArray(length)
                holder.index = 0
                while (holder.index < length) {
                    reversed[holder.index] = working[length - holder.index - 1]
                    holder.index++
                }
                working = reversed
            }
            // Subtracts shift from each char code; for example shift 1 turns b into a.
            if (shift > 0) {
                holder.index = 0
                while (holder.index < length) {
                    working[holder.index] = working[holder.index] - shift
                    holder.index++
                }
            }
            // The result is handed back through out[0] rather than a return value.
            out[0] = String(working)
        }

        // Builds a reflective member name by accumulating entries of keyBytes.
        private fun decodeName(start: Byte, base: Short, count: Int, out: Array<Any?>) {
            // Every caller passes count 0, so size is 1 and the result is a single byte equal to
            // keyBase - base truncated to a byte; with count 1, size would be 4 and keyBytes[start
            // + 5] through keyBytes[start + 7] would be added one by one between bytes.
            val size = count * 3 + 1
            var value = keyBase - base
            val table = keyBytes
            // index is incremented before each byte is written, so the first table read is at
            // start + 5.
            var index = start + 4
            val bytes = ByteArray(size)
            var pos = 0
            if (table == null) {
                value += index
            }
            while (true) {
                val next = pos + 1
                index++
                bytes[pos] = value.toByte()
                // Stops right after writing the last byte and before reading the table again, so
                // with size 1 keyBytes is never indexed.
                if (next == size) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                value += table!![index]
                pos = next
            }
        }
    }
}
