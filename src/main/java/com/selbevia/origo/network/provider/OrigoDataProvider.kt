/*
 * Builds and sends the network requests of the mobile-keys flows through
 * ApiClient.getInstance().sendAsync and turns each OkHttp response back into a callback. Each
 * public entry point pairs a request object with a private adapter, and the adapter forwards the
 * response, status and message to one handle function. That function parses the body with a
 * lenient Gson and maps the status to an error-code enum. Header names, header values and
 * preference keys are built at call time by decodeWithKeyA and decodeWithKeyB. Both resolve helper
 * methods by reflection through RuntimeLoader and keep them in its shared methodCache.
 */
package com.selbevia.origo.network.provider

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.selbevia.origo.api.MobileKeysFacade
import com.selbevia.origo.api.OrigoMobileKeysApiErrorCode
import com.selbevia.origo.api.sds.internal.EncryptedPrefsStore
import com.selbevia.origo.service.OrigoInternalIPApiErrorCodes
import com.selbevia.origo.service.TimeFormatter
import com.selbevia.origo.network.apiendpoint.AppNameRequest
import com.selbevia.origo.network.apiendpoint.ProvisionDataRequest
import com.selbevia.origo.network.apiendpoint.ProvisionRequest
import com.selbevia.origo.network.apiendpoint.ReaderPsnsRequest
import com.selbevia.origo.network.apiendpoint.RedeemRequest
import com.selbevia.origo.provisioning.data.request.Capabilities
import com.selbevia.origo.provisioning.data.request.DeviceProperties
import com.selbevia.origo.provisioning.data.request.IdentityPositioning
import com.selbevia.origo.provisioning.data.request.OrigoSdkProperties
import com.selbevia.origo.provisioning.data.request.PositioningDataRequest
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse
import com.strings.codec.CharCipher
import com.strings.codec.DecodeState
import app.device.DeviceFeatures
import app.lifecycle.SystemFeatureChecker
import loader.RuntimeLoader
import app.error.model.AppNameResponse
import app.error.model.ErrorResponse2
import app.error.model.ProvisioningConfig
import app.error.model.ResponseData
import app.network.ApiClient
import okhttp3.Response
import java.lang.reflect.Method

/**
 * Object responsible for constructing API requests and
 * routing responses for all Origo SDK network operations.
 *
 * Acts as the data layer between [ApiClient] and the SDK's
 * public interfaces — handles header building, payload serialization,
 * response parsing, and callback dispatching.
 */
object OrigoDataProvider {

    /** Callback for API results carrying an error code, an optional payload and a message. */
    interface ApiErrorCallback
    {

        // Receives both failures and successes. The code is always derived from the HTTP status,
        // and a parsed response body travels in data. When there is no body, message carries the
        // text that ApiClient supplied.
        fun onApiError(

            code: OrigoMobileKeysApiErrorCode,
            data: Any? = null,
            message: String = ""
        )

    }

    /** Callback for the issuance token request, reporting an internal IP status. */
    fun interface InternalIpCallback
    {

        // Receives exactly one status per handled response. The one exception is a 200 response
        // whose body statusCode matches none of the mapped values, because
        // handleInternalIpResponse then calls nothing.
        fun onInternalIpError(

            code: OrigoInternalIPApiErrorCodes

        )

    }

    /**
     * Result callback — carries the typed success payload.
     * Used for requestReaderPsns.
     */
    fun interface ResultCallback
    {

        // Receives the parsed ResponseData. handleResultResponse calls it only when the status is
        // 200 and a response is present.
        fun onSuccess(

            data: Any?

        )


    }

    /**
     * Wraps [ApiErrorCallback] as a [Callback] for the
     * redeemIssuanceToken flow.
     */
    private class IssuanceCallbackAdapter(
        private val callback: ApiErrorCallback
    ) : Callback {

        /**
         * Hands the redeem result to handleProvisionResponse. In that function, only status 201
         * counts as success.
         */
        override fun onResponse(response: Response?, status: Int, message: String?) {

            handleProvisionResponse(callback, status, response, message)

        }

    }

    /**
     * Wraps [ApiErrorCallback] as a [Callback] for the
     * sendPositioningData flow.
     */
    private class ProvisionCallbackAdapter(
        private val callback: ApiErrorCallback
    ) : Callback {

        /**
         * Routes the positioning-data result through handleReaderPsnsResponse, so a body is parsed
         * as ProvisioningConfig.
         */
        override fun onResponse(response: Response?, status: Int, message: String?) {

            handleReaderPsnsResponse(callback, status, response, message)

        }

    }

    /**
     * Wraps [InternalIpCallback] as a [Callback] for the
     * requestIssuanceToken flow.
     */
    private class InternalIpCallbackAdapter(
        private val callback: InternalIpCallback
    ) : Callback {

        /**
         * Passes no message on, because handleInternalIpResponse reports only enum codes.
         */
        override fun onResponse(response: Response?, status: Int, message: String?) {

            handleInternalIpResponse(callback, status, response)

        }

    }

    /**
     * Wraps [ApiErrorCallback] as a [Callback] for the
     * requestAppNameValidation flow.
     */
    private class AppNameCallbackAdapter(
        private val callback: ApiErrorCallback
    ) : Callback {

        /**
         * Forwards everything to handleAppNameResponse, which parses a body as AppNameResponse.
         */
        override fun onResponse(response: Response?, status: Int, message: String?) {

            handleAppNameResponse(callback, status, response, message)

        }

    }

    /**
     * Wraps [ResultCallback] as a [Callback] for the
     * requestReaderPsns flow.
     */
    private class ReaderPsnsCallbackAdapter(
        private val callback: ResultCallback
    ) : Callback {

        /**
         * Drops the message. handleResultResponse ignores failures entirely.
         */
        override fun onResponse(response: Response?, status: Int, message: String?) {

            handleResultResponse(callback, status, response)

        }

    }

    /** Redeems an issuance token. */
    @JvmStatic
    fun redeemIssuanceToken(

        token: String,
        callback: ApiErrorCallback

    )
    {

        // The headers are rebuilt on every call, so the decoders run again each time.
        ApiClient.getInstance().sendAsync(RedeemRequest(token, buildDeviceHeaders()), IssuanceCallbackAdapter(callback))

    }

    /** Submits positioning/device data. */
    @JvmStatic
    fun sendPositioningData(

        context: Context,
        primaryId: String,
        secondaryId: String,
        callback: ApiErrorCallback

    )
    {

        // The value from getEndpointVersion feeds both OrigoSdkProperties and the single header
        // from buildSdkHeaders. The two therefore always agree within one call.
        val applicationId = MobileKeysFacade.getInstance().getEndpointVersion()
        // Captures the device's feature flags together with Build.MANUFACTURER, Build.MODEL and
        // the SDK level. The SDK level is sent as a decimal string, so level 30 is sent as "30".
        val deviceProperties = DeviceProperties(
            Capabilities(
                SystemFeatureChecker.hasSecondaryFeature(context),
                SystemFeatureChecker.hasPrimaryFeature(context),
                DeviceFeatures.hasClockFeature(context),
                DeviceFeatures.hasScrollFeature(context),
                DeviceFeatures.hasScrollFeature(context)
            ),
            decodeWithKeyA("", Color.argb(0, 0, 0, 0)).intern(),
            Build.MANUFACTURER,
            Build.MODEL,
            Build.VERSION.SDK_INT.toString()
        )

        // The request is serialized to a JSON string by toJson before it is wrapped.
        // ProvisionDataRequest therefore receives text, not the object.
        val request = PositioningDataRequest(
            primaryId,
            secondaryId,
            OrigoSdkProperties(applicationId),
            deviceProperties,
            IdentityPositioning(
                decodeWithKeyB("", 56167 - Color.argb(0, 0, 0, 0)).intern(),
                decodeWithKeyB("", 12589 - TextUtils.indexOf("", "")).intern()
            )
        )

        // Sent with buildSdkHeaders rather than buildDeviceHeaders, so only one header is
        // attached.
        ApiClient.getInstance().sendAsync(
            ProvisionDataRequest(request.toJson(), buildSdkHeaders()),
            ProvisionCallbackAdapter(callback)
        )

    }

    /** Requests an issuance token; the outcome is reported as an internal IP status. */
    @JvmStatic
    fun requestIssuanceToken(

        token: String,
        callback: InternalIpCallback

    )
    {

        // The result reaches the caller only as an OrigoInternalIPApiErrorCodes value, through
        // handleInternalIpResponse.
        ApiClient.getInstance().sendAsync(ProvisionRequest(token, buildDeviceHeaders()), InternalIpCallbackAdapter(callback))

    }

    /** Requests reader PSNs. */
    @JvmStatic
    fun requestReaderPsns(

        token: String,
        callback: ResultCallback

    )
    {

        // Failures never reach the callback, because ReaderPsnsCallbackAdapter goes to
        // handleResultResponse.
        ApiClient.getInstance().sendAsync(ReaderPsnsRequest(token, buildDeviceHeaders()), ReaderPsnsCallbackAdapter(callback))

    }

    /**
     * Validates an app name by transaction ID.
     *
     * @param transactionId Transaction ID.
     * @param callback Receives the validation result.
     */
    @JvmStatic
    fun requestAppNameValidation(

        transactionId: String,
        callback: ApiErrorCallback

    )
    {

        // The only request built without extra headers; just the transaction ID goes in.
        ApiClient.getInstance().sendAsync(AppNameRequest(transactionId), AppNameCallbackAdapter(callback))

    }

    /**
     * With a response, the body is parsed as ProvisioningConfig and passed as data. Without one,
     * the message is passed instead. In both branches the code comes from
     * origoApiErrorCodeForReaderPSNs(status).
     */
    private fun handleReaderPsnsResponse(

        callback: ApiErrorCallback,
        status: Int,
        response: Response?,
        message: String?

    )
    {

        if (response != null)
        {

            // response.body!! throws if OkHttp returned no body. The body stream can be read only
            // once, so string() is called a single time.
            val provisioningConfig = GsonBuilder().setLenient().create()
                .fromJson(response.body!!.string(), ProvisioningConfig::class.java)

            // A non-2xx status with a body still lands here, with the parsed object attached.
            callback.onApiError(

                OrigoMobileKeysApiErrorCode.origoApiErrorCodeForReaderPSNs(status),

                provisioningConfig
            )

            // Returning here keeps the caller from receiving a second, message-only callback.
            return

        }

        // message!! requires ApiClient to supply a message whenever response is null; otherwise it
        // throws.
        callback.onApiError(

            OrigoMobileKeysApiErrorCode.origoApiErrorCodeForReaderPSNs(status),

            message = message!!
        )

    }

    /**
     * Inside status.run, this is the status. Any status other than 201 reports the mapped code
     * with the message and ignores the body.
     */
    private fun handleProvisionResponse(

        callback: ApiErrorCallback,
        status: Int,
        response: Response?,
        message: String?

    )
    {

        status.run {

            // Only 201 is accepted. A 200, for example, takes the error branch with the message.
            val isSuccessResponse = this == 201

            if (!isSuccessResponse)
            {

                // message!! means a non-201 result must come with a message, or this path throws.
                return callback.onApiError(

                    OrigoMobileKeysApiErrorCode.origoApiErrorCodeForRedeemIssuanceToken(this), message = message!!
                )

            }

            // On 201 the body is parsed as OrigoProvisionResponse and sent as data.
            if (response != null)
            {

               val origoProvisionResponse = GsonBuilder().setLenient().create()
                    .fromJson(response.body!!.string(), OrigoProvisionResponse::class.java)

                // The code is still computed from the status, here 201, so the caller reads
                // success from the enum.
                return callback.onApiError(

                    OrigoMobileKeysApiErrorCode.origoApiErrorCodeForRedeemIssuanceToken(this),

                    origoProvisionResponse
                )

            }

        }

    }

    /**
     * Has the same shape as handleReaderPsnsResponse. The difference is that the body becomes an
     * AppNameResponse and the code comes from origoApiErrorCodeForIsAppNameValid.
     */
    private fun handleAppNameResponse(

        callback: ApiErrorCallback,
        status: Int,
        response: Response?,
        message: String?

    )
    {

        // A present response takes precedence regardless of status.
        if (response != null)
        {

            val appNameResponse = GsonBuilder().setLenient().create()
                .fromJson(response.body!!.string(), AppNameResponse::class.java)

            callback.onApiError(

                OrigoMobileKeysApiErrorCode.origoApiErrorCodeForIsAppNameValid(status),
                appNameResponse
            )

            // Prevents the fallback call below from firing as well.
            return

        }

        // Used when no response arrived; message must be non-null.
        callback.onApiError(

            OrigoMobileKeysApiErrorCode.origoApiErrorCodeForIsAppNameValid(status),
            message = message!!
        )

    }

    /**
     * Three stages. First, a header whose name matches the decoded one, ignoring case, drives a
     * clock check. Then a non-200 status is mapped through fromCode. Finally, the body statusCode
     * picks a pass state. Without a response, only status -1 is distinguished.
     */
    private fun handleInternalIpResponse(

            callback: InternalIpCallback,
            status: Int,
            response: Response?

        )
        {

            // Every header is scanned, so several matching headers would each run the check.
            if (response != null) {

                // OkHttp Headers iterate as name/value pairs, which is why first and second are
                // used below.
                for (header in response.headers) {

                    // equals with true compares case-insensitively, as HTTP header names require.
                    if (header.first.equals(
                            decodeWithKeyB("", 64271 - (ViewConfiguration.getPressedStateDuration() shr 16)).intern(),
                            true
                        )
                    ) {

                        // stripWrapper prepares the raw header value, and parseTime reads it with
                        // a decoded pattern into the same millisecond scale as currentTimeMillis.
                        val serverTime = TimeFormatter.parseTime(

                            TimeFormatter.stripWrapper(header.second),

                            decodeWithKeyA("", 1 - SystemClock.elapsedRealtime().compareTo(0L)).intern()
                        )

                        // The local clock is read after parsing, so parse time adds slightly to
                        // the measured skew.
                        val clientTime = TimeFormatter.currentTimeMillis()

                        // The tolerance comes from encrypted preferences and defaults to 600,000
                        // ms, which is ten minutes.
                        val toleranceMs = EncryptedPrefsStore.PrefsAccessor.getLong(
                            decodeWithKeyB("", 17784 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)).intern(),
                            600_000L
                        )

                        // True if client is outside the tolerance window relative to server time
                        fun isOutsideTolerance(c: Long, s: Long, t: Long): Boolean =
                            c > s + t || c < s - t

                        // Example: server time 1,000,000 and tolerance 600,000 allow client times
                        // from 400,000 to 1,600,000 inclusive. A client time of 1,700,000 is
                        // outside that window.
                        val isInvalidDateTime = isOutsideTolerance(
                           clientTime, serverTime, toleranceMs
                        )

                        // A skewed clock stops all processing: status and body are never examined.
                        if (isInvalidDateTime) {

                            // Persists a true flag under a decoded key before reporting.
                            EncryptedPrefsStore.PrefsAccessor.putBoolean(decodeWithKeyA("", Process.myPid() shr 22).intern(), true)

                            // Records a tag that joins a decoded prefix, the server time, a
                            // decoded separator and the client time, in that order.
                            MobileKeysFacade.getInstance().trackTag(

                                StringBuilder(64)
                                    .append(decodeWithKeyB("", 33071 - (ViewConfiguration.getScrollBarSize() shr 8)).intern())
                                    .append(serverTime)
                                    .append(decodeWithKeyB("", View.MeasureSpec.getSize(0) + 9127).intern())
                                    .append(clientTime)
                                    .toString()

                            )

                            // Returns right after reporting, so later headers are not inspected.
                            return callback.onInternalIpError(
                                OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_INVALID_DATE_TIME
                            )

                        }

                        // Reached only when the clock is within tolerance; stores false under a
                        // decoded key.
                        EncryptedPrefsStore.PrefsAccessor.putBoolean(
                            decodeWithKeyA("", ViewConfiguration.getScrollDefaultDelay() shr 16).intern(),
                            false
                        )
                    }

                }

                // Any status other than 200 is mapped by fromCode, and the body is then left
                // unread.
                if (status != 200) return callback.onInternalIpError(OrigoInternalIPApiErrorCodes.fromCode(status))

                // Reaches here only with status 200. The body must be present, or body!! throws.
                val errorResponse = GsonBuilder().setLenient().create()
                    .fromJson(response.body!!.string(), ErrorResponse2::class.java)

                // statusCode inside the body, not the HTTP status, selects the reported pass
                // state.
                if (status == 200) {

                    // The values 622 and 615 map to the same code. Each listed statusCode produces
                    // exactly one callback.
                    when (errorResponse.statusCode) {

                        // 607 maps to PASS_ACTIVE.
                        607 -> callback.onInternalIpError(

                            OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_PASS_ACTIVE
                        )

                        // 620 maps to PASS_UPDATED.
                        620 -> callback.onInternalIpError(

                            OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_PASS_UPDATED
                        )

                        // Both values report PASS_REVOKED.
                        622, 615 -> callback.onInternalIpError(

                            OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_PASS_REVOKED
                        )

                    }

                }

                // Prevents the no-response mapping below from running after a response was
                // handled.
                return

            }

            // Without a response, -1 is treated apart from every other status. Any other value,
            // such as 0 or 503, becomes SERVER_ERROR.
            val errorCode = when (status) {

                -1 -> {

                    // Reads a stored boolean through EncryptedPrefsStore.getBoolean under a
                    // decoded key.
                    val deviceTimeInvalid = decodeWithKeyA("", TextUtils.indexOf("", "")).intern().run {

                        EncryptedPrefsStore.getBoolean(this)
                    }

                    // True yields INVALID_DATE_TIME. False yields NETWORK_ERROR.
                    when (deviceTimeInvalid) {

                        true -> OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_INVALID_DATE_TIME

                        else -> OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_NETWORK_ERROR

                    }

                }

                else -> OrigoInternalIPApiErrorCodes.ORIGO_INTERNAL_IP_SERVER_ERROR

            }

            // Exactly one callback is made on the no-response path.
            callback.onInternalIpError(errorCode)

        }

    /** Dispatches the result payload of a successful response. */
    private fun handleResultResponse(

        callback: ResultCallback,
        status: Int,
        response: Response?

    )
    {

        // Non-200 statuses and missing responses fall through silently. The caller gets no
        // callback for them.
        if (status == 200 && response != null)
            // The lenient parser tolerates loosely formed JSON; body!! throws if OkHttp left the
            // body null.
            callback.onSuccess(GsonBuilder().setLenient().create().fromJson(response.body!!.string(), ResponseData::class.java))

    }

    /** Builds the headers sent with the issuance, redeem and reader PSN requests. */
    private fun buildDeviceHeaders(): ArrayList<Pair<String, String>> = arrayListOf(
        decodeWithKeyB("", TextUtils.indexOf("", '0', 0) + 2820).intern() to MobileKeysFacade.getInstance().getApplicationId(),
        decodeWithKeyA("", TextUtils.indexOf("", '0') + 1).intern() to
            decodeWithKeyA("", TextUtils.lastIndexOf("", '0', 0, 0) + 1).intern(),
        decodeWithKeyB("", 10957 - (ViewConfiguration.getTouchSlop() shr 8)).intern() to
            decodeWithKeyB("", 42131 - Gravity.getAbsoluteGravity(0, 0)).intern()
    )

    /** Builds the header sent with the positioning data request. */
    private fun buildSdkHeaders(): ArrayList<Pair<String, String>> = arrayListOf(
        decodeWithKeyA("", SystemClock.uptimeMillis().compareTo(0L) - 1).intern() to
            MobileKeysFacade.getInstance().getEndpointVersion()
    )

    /** Serializes [PositioningDataRequest] to JSON via Gson. */
    private fun PositioningDataRequest.toJson(): String = Gson().toJsonTree(this).toString()

    /**
     * Decodes a string with [xorKeyA]; each character is transformed through
     * reflectively resolved helper methods, the first four characters are dropped.
     */
    private fun decodeWithKeyA(encoded: String?, seed: Int): String {
        // A null encoded value yields null chars, which CharCipher.transform receives as is.
        val chars = encoded?.toCharArray()
        // This object carries the loop state, position and offset, and is passed to the reflective
        // helpers.
        val cipher = CharCipher()
        // The seed and a mixed form of xorKeyA shape the first pass over all characters, including
        // the four leading ones.
        val decoded = CharCipher.transform(xorKeyA xor 0x38869b755d6c1ba6L, chars, seed)
        // The first four characters are kept as a mixing key and never rewritten.
        cipher.position = 4
        // The loop itself never changes cipher.position. Progress depends on the second reflective
        // call that receives the cipher.
        while (cipher.position < decoded.size) {
            val position = cipher.position
            // offset counts from zero at the first output character; at position 4 it is 0.
            cipher.offset = position - 4
            // Each character is XORed with one of the four leading ones chosen by position modulo
            // 4. Position 9, for example, uses decoded[1].
            val mixed = (decoded[position].code xor decoded[position % 4].code).toLong()
            val offset = cipher.offset.toLong()
            val key = xorKeyA
            val methodCache = RuntimeLoader.methodCache
            // The helper turns the mixed value, the offset and xorKeyA into the final character.
            val decodedChar = try {
                // Lookups go through a fixed integer key. The class loading and getMethod
                // therefore happen once per key for the whole process.
                var method = methodCache[-1895170189]
                if (method == null) {
                    val loadedClass = RuntimeLoader.loadClass(
                        1166 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                        66 - AndroidCharacter.getMirror('0').code,
                        (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                    ) as Class<*>
                    // The name comes from decodeMethodName, and the parameter list must match
                    // three primitive longs exactly, or getMethod throws.
                    method = loadedClass.getMethod(
                        decodeMethodName(-1, (-1 and 0xf).toShort(), 0),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType
                    )
                    // Stored before use, so a failing invoke does not repeat the lookup on the
                    // next call.
                    methodCache[-1895170189] = method
                }
                (method as Method).invoke(null, mixed, offset, key) as Char
            } catch (e: Throwable) {
                // InvocationTargetException wraps the helper's own error, so rethrowing the cause
                // surfaces the real failure.
                throw e.cause ?: e
            }
            decoded[position] = decodedChar
            try {
                // This cache entry is separate from the one above, and the helper takes the cipher
                // twice as plain objects.
                var method = methodCache[1149586404]
                if (method == null) {
                    val loadedClass = RuntimeLoader.loadClass(
                        TextUtils.indexOf("", "", 0) + 835,
                        View.combineMeasuredStates(0, 0) + 19,
                        ((ViewConfiguration.getJumpTapTimeout() shr 16) + 44773).toChar()
                    ) as Class<*>
                    // The two Any parameters match calls that pass state objects, not primitives.
                    method = loadedClass.getMethod(
                        decodeMethodName(-1, (-1 and 0x11).toShort(), 0),
                        Any::class.java,
                        Any::class.java
                    )
                    methodCache[1149586404] = method
                }
                (method as Method).invoke(null, cipher, cipher)
            } catch (e: Throwable) {
                // Same unwrapping as above: the underlying exception, not the reflection wrapper,
                // reaches the caller.
                throw e.cause ?: e
            }
        }
        // Drops the four key characters. An array of ten characters yields a six-character string.
        return String(decoded, 4, decoded.size - 4)
    }

    /**
     * Decodes a string with [xorKeyB]; each character is expanded through a
     * reflectively resolved helper method and then narrowed back to a char.
     */
    private fun decodeWithKeyB(encoded: String?, seed: Int): String {
        // Every character goes through one reflective helper into a long, and a second pass
        // narrows the results back to chars.
        val chars = encoded?.toCharArray()
        val state = DecodeState()
        // The seed lives in the shared state, so the reflective helpers can read it.
        state.seed = seed
        // chars!! makes a null encoded value throw here.
        val length = chars!!.size
        val values = LongArray(length)
        state.index = 0
        // As in decodeWithKeyA, the index advances only through the helper called at the end of
        // each pass.
        while (state.index < chars.size) {
            val index = state.index
            val ch = chars[index]
            val methodCache = RuntimeLoader.methodCache
            // The character code and the state, passed twice, produce a long for this position.
            val value = try {
                var method = methodCache[-1118805687]
                if (method == null) {
                    method = (RuntimeLoader.loadClass(
                        KeyEvent.keyCodeFromString("") + 1276,
                        17 - View.getDefaultSize(0, 0),
                        (52868 - TextUtils.indexOf("", "")).toChar()
                    ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                    // Cached under its own key, so the reflective lookup runs only on first use.
                    methodCache[-1118805687] = method
                }
                (method as Method).invoke(null, ch.code, state, state) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // Each value is XORed with xorKeyB mixed with a constant. The second pass reads back
            // exactly what is stored here.
            values[index] = value xor (xorKeyB xor 0x9968523b407fe684uL.toLong())
            try {
                var method = methodCache[-1001046297]
                if (method == null) {
                    // Builds the class-loading arguments from platform queries; the result is used
                    // only if the cache is empty.
                    val base = 651 - MotionEvent.axisFromString("")
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val loadedClass = RuntimeLoader.loadClass(
                        base,
                        (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 16,
                        (17075 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar()
                    ) as Class<*>
                    // The same cache key is used in the second loop below. Whichever loop runs
                    // first stores the method, and the other reuses it.
                    method = loadedClass.getMethod(decodeMethodName(-1, 0, 0), Any::class.java, Any::class.java)
                    methodCache[-1001046297] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Output has the same length as the input. Unlike decodeWithKeyA, no leading characters
        // are dropped.
        val decoded = CharArray(length)
        state.index = 0
        while (state.index < chars.size) {
            val index = state.index
            // toInt and then toChar keep only the low 16 bits. A value of 0x10041 becomes the char
            // with code 0x0041.
            decoded[index] = values[index].toInt().toChar()
            // Advances state.index through the same cached helper as the first loop.
            try {
                val methodCache = RuntimeLoader.methodCache
                var method = methodCache[-1001046297]
                if (method == null) {
                    val base = 652 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                    val length2 = 17 - Color.green(0)
                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val loadedClass = RuntimeLoader.loadClass(
                        base,
                        length2,
                        (17075 - packedPositionForGroup.compareTo(0L)).toChar()
                    ) as Class<*>
                    // Reached only if the first loop somehow left this cache key empty.
                    method = loadedClass.getMethod(decodeMethodName(-1, 0, 0), Any::class.java, Any::class.java)
                    methodCache[-1001046297] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Returns all decoded characters in input order.
        return String(decoded)
    }

    /** Builds a helper method name from [keyBytes]. */
    private fun decodeMethodName(index: Int, seed: Short, length: Byte): String {
        // The table is read from index + 4 onward. An index of -1 starts reading at position 3
        // after the first increment.
        var position = index + 4
        val table = keyBytes
        // The output has length times four plus one bytes. A length of 0 produces exactly one
        // byte.
        val last = length * 4
        // The seed is doubled and offset by 77. A seed of 0 gives 77 and a seed of 1 gives 79.
        var value = seed * 2 + 77
        val bytes = ByteArray(last + 1)
        var i = 0
        // When no table exists, the starting value is shifted by last. For a length of 0 the shift
        // is zero.
        if (table == null) {
            value += last
        }
        // Each step writes the running value as a byte, then adds the next table byte. The output
        // is therefore a prefix sum over the table.
        while (true) {
            bytes[i] = value.toByte()
            position++
            val next = i + 1
            // The check comes after the write. With last = 0, the table is never read and the loop
            // ends on the first pass.
            if (i == last) {
                // Each byte becomes one char with a zero high byte
                return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
            }
            // Bytes added here are signed, so table entries can lower the running value.
            value += table!![position]
            i = next
        }
    }

    /** Initializes the decoding table. */
    private fun initTables() {

        // Runs inside init. keyBytes is therefore non-null before any decoder runs.
        keyBytes = ByteArray(0)
        tableSize = 219

    }

    /**
     * Declared before the init block. Kotlin runs initializers in textual order, so this null is
     * set first and then replaced by initTables.
     */
    private var keyBytes: ByteArray? = null
    /**
     * Set to 219 by initTables and not read by any function here.
     */
    private var tableSize: Int = 0
    /**
     * Has no initializer, so the init block must assign it. decodeWithKeyA reads it both as the
     * transform key and as the per-character key.
     */
    private var xorKeyA: Long
    /**
     * Assigned in init. decodeWithKeyB combines it with a constant before XORing each value.
     */
    private var xorKeyB: Long


    /**
     * Runs once when the object is first accessed, before any public function can call a decoder.
     */
    init {


        // Must run before the keys are used. It only touches keyBytes and tableSize, so its
        // position relative to the two key assignments makes no difference.
        initTables()
        xorKeyA = 5399067969298060524.toLong()
        xorKeyB = -4455768097584607785.toLong()


    }

}
