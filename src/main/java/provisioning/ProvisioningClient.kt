/*
 * Builds a provisioning request from device capabilities, fixed identifiers and an optional push
 * identifier, sends it asynchronously with a single header, and turns HTTP results into either a
 * provisioned result or a setup error status on the callback. Constant text, such as the header
 * name, identifiers and log messages, is produced at runtime by decoders in the companion object.
 * Those decoders share the companion's seeds, tables, counters and a cache of reflectively found
 * methods, all set by the companion initializer before any decode. setupEndpoint checks
 * connectivity before it builds or sends anything. handleResponse dispatches on the status code to
 * the result handler, handleErrorResponse or notifyUnknownError, and those error paths report
 * through MainScope coroutines.
 */
package provisioning

import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.decoder.state.CharCipher
import com.decoder.state.DecodeState2
import com.decoder.state.IndexHolder
import com.google.gson.JsonSyntaxException
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.selbevia.origo.OrigoMobileKeysImpl
import com.selbevia.origo.api.MobileKeysFacade
import com.selbevia.origo.api.OrigoApplicationProperty
import com.selbevia.origo.api.OrigoMobileKeys
import com.selbevia.origo.api.ble.BleFeatures
import com.selbevia.origo.network.apiendpoint.OrigoApiEndpointRequest
import com.selbevia.origo.provisioning.OrigoProvisioning.SetupStatus
import com.selbevia.origo.provisioning.data.request.Capabilities
import com.selbevia.origo.provisioning.data.request.DeviceProperties
import com.selbevia.origo.provisioning.data.request.GoogleWallet
import com.selbevia.origo.provisioning.data.request.IdentityPositioning
import com.selbevia.origo.provisioning.data.request.OrigoSdkProperties
import com.selbevia.origo.provisioning.data.request.ProvisonDataRequest
import com.selbevia.origo.provisioning.data.response.OrigoEndpointSetupErrorResponse
import com.selbevia.origo.provisioning.data.response.OrigoProvisionErrorResponse
import com.selbevia.origo.provisioning.data.response.OrigoProvisionResponse
import com.selbevia.origo.provisioning.data.response.ResponseHeader
import com.selbevia.origo.wallet.listener.OrigoEndPointSetupCallback
import app.device.DeviceFeatures
import app.lifecycle.SystemFeatureChecker
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import logging.Logger
import logging.LoggerFactory
import app.network.ApiClient
import okhttp3.Response
import reflection.ReflectionCache
import result.ProvisioningResultHandler
import java.lang.reflect.Method
import java.util.ArrayList

/**
 * Holds the Context used for connectivity and device-feature queries, plus read-only strings
 * decoded once in init; the only state a request changes lives in the companion, so one instance
 * can serve repeated setupEndpoint calls.
 */
class ProvisioningClient(private val context: Context) {
  /**
   * Used as the name of the single header that buildHeaders returns.
   */
  private val headerName: String
  /**
   * The three application ids are sent together, in the order A, B, C, as the request's
   * application id list.
   */
  private val applicationIdA: String
  private val applicationIdB: String
  private val applicationIdC: String
  /**
   * Shared by the wallet entry and the positioning entry of the request body.
   */
  private val sdkVersion: String
  /**
   * A decoded prefix followed by Build.VERSION.RELEASE, sent as the OS version in the device
   * properties.
   */
  private val osVersion: String
  private val walletId: String
  private val positioningId: String

  /**
   * Each value is decoded into a one-element out array and then cast to String, so a decoder that
   * returned without storing out[0] would make the cast throw. Interning makes equal decoded
   * strings share one instance.
   */
  init {
    val headerNameOut = arrayOfNulls<Any>(1)
    // View.combineMeasuredStates(0, 0) ORs two zero states and yields 0, so the count argument
    // here is 1.
    decodeString("", 1 - View.combineMeasuredStates(0, 0), headerNameOut)
    headerName = (headerNameOut[0] as String).intern()

    val applicationIdAOut = arrayOfNulls<Any>(1)
    decodeStringWithKey(false, "", intArrayOf(), applicationIdAOut)
    applicationIdA = (applicationIdAOut[0] as String).intern()

    val applicationIdBOut = arrayOfNulls<Any>(1)
    decodeStringWithKey(false, "", intArrayOf(), applicationIdBOut)
    applicationIdB = (applicationIdBOut[0] as String).intern()

    val applicationIdCOut = arrayOfNulls<Any>(1)
    decodeStringWithKey(true, "", intArrayOf(), applicationIdCOut)
    applicationIdC = (applicationIdCOut[0] as String).intern()

    val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
    val sdkVersionOut = arrayOfNulls<Any>(1)
    // The count argument is the sign of the global action key timeout: -1 when negative, 0 when
    // zero and 1 when positive.
    decodeString(
      "",
      if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1,
      sdkVersionOut
    )
    sdkVersion = (sdkVersionOut[0] as String).intern()

    val release = Build.VERSION.RELEASE
    // 24 is only the builder's initial capacity; a longer prefix plus release string grows the
    // buffer as needed.
    val builder = StringBuilder(24)
    val osPrefixOut = arrayOfNulls<Any>(1)
    decodeString("", (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 1, osPrefixOut)
    osVersion = builder.append((osPrefixOut[0] as String).intern()).append(release).toString()

    val walletIdOut = arrayOfNulls<Any>(1)
    decodeStringWithKey(false, "", intArrayOf(), walletIdOut)
    walletId = (walletIdOut[0] as String).intern()

    val positioningIdOut = arrayOfNulls<Any>(1)
    decodeStringWithKey(true, "", intArrayOf(), positioningIdOut)
    positioningId = (positioningIdOut[0] as String).intern()
  }

  /**
   * Returns true only when the connectivity service reports an active network that is connected; a
   * null active network and a disconnected one both count as offline.
   */
  private fun isNetworkAvailable(): Boolean {
    // The parity of sequenceB + 121 picks the branch; both branches decode the service name and
    // differ only in the friction threshold used to derive the count argument.
    val next = sequenceB + 121
    sequenceA = next % 128
    val activeNetworkInfo: NetworkInfo?
    if (next % 2 != 0) {
      val scrollFriction = ViewConfiguration.getScrollFriction()
      val out = arrayOfNulls<Any>(1)
      decodeString("", if (scrollFriction > 2.0f) 1 else if (scrollFriction == 2.0f) 0 else -1, out)
      // The decoded name must name the connectivity service, otherwise the cast to
      // ConnectivityManager on the next line fails.
      val systemService = context.getSystemService((out[0] as String).intern())
      activeNetworkInfo = (systemService as ConnectivityManager).activeNetworkInfo
    } else {
      val scrollFriction = ViewConfiguration.getScrollFriction()
      val out = arrayOfNulls<Any>(1)
      decodeString("", if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1, out)
      val systemService = context.getSystemService((out[0] as String).intern())
      activeNetworkInfo = (systemService as ConnectivityManager).activeNetworkInfo
    }
    if (activeNetworkInfo == null) {
      return false
    }
    if (activeNetworkInfo.isConnected) {
      sequenceA = (sequenceB + 35) % 128
      return true
    }
    return false
  }

  /**
   * Assembles the request body from three feature probes, device properties, the wallet and
   * positioning entries, the three application ids, the SDK identifier and the last provisioning
   * success timestamp, then serializes it with Gson. pushId arrives as the empty fallback when
   * setupEndpoint finds no usable push property.
   */
  private fun buildProvisionRequestJson(requestToken: String, walletToken: String, pushId: String): String {
    val bleSupported = BleFeatures.isBleSupported(context)
    val nfcSupported = DeviceFeatures.hasScrollFeature(context)
    val onlineSupported = SystemFeatureChecker.hasPrimaryFeature(context)
    // The third capability slot is fixed to true, and the value from
    // DeviceFeatures.hasScrollFeature fills both the fourth and fifth slots.
    val capabilities = Capabilities(bleSupported, onlineSupported, true, nfcSupported, nfcSupported)
    val architecture = DeviceFeatures.getLargeScreenFeature(context)
    val deviceProperties = DeviceProperties(capabilities, architecture, Build.MANUFACTURER, Build.MODEL, osVersion)
    val googleWallet = GoogleWallet(walletId, walletToken, sdkVersion)
    val positioning = IdentityPositioning(positioningId, sdkVersion)
    // asList wraps the array in a fixed-size list, so the order A, B, C is kept in the serialized
    // body.
    val applicationIds = arrayOf(applicationIdA, applicationIdB, applicationIdC).asList()
    val sdkProperties = OrigoSdkProperties(MobileKeysFacade.getInstance().getSdkIdentifier())
    val lastProvisioningSuccessTs = MobileKeysFacade.getInstance().getLastProvisioningSuccessTs()
    val provisionDataRequest = ProvisonDataRequest(
      lastProvisioningSuccessTs,
      deviceProperties,
      googleWallet,
      requestToken,
      applicationIds,
      sdkProperties,
      pushId,
      positioning
    )
    // Gson's default settings leave null fields out of the tree, so optional values that are null
    // do not appear in the JSON string.
    val json = Gson().toJsonTree(provisionDataRequest).toString()
    sequenceB = (sequenceA + 85) % 128
    return json
  }

  /**
   * Returns a list holding one header: the name is headerName and the value is the SDK identifier
   * followed by a suffix that is decoded again on every call rather than cached.
   */
  private fun buildHeaders(): ArrayList<Pair<String, String>> {
    val headers = ArrayList<Pair<String, String>>()
    val name = headerName
    val identifier = MobileKeysFacade.getInstance().getSdkIdentifier()
    val builder = StringBuilder(25).append(identifier)
    val out = arrayOfNulls<Any>(1)
    decodeStringWithKey(true, "", intArrayOf(), out)
    val value = builder.append((out[0] as String).intern()).toString()
    headers.add(Pair(name, value))
    sequenceB = (sequenceA + 79) % 128
    return headers
  }

  /**
   * Sends the provisioning request when online; offline, it logs a decoded message and reports
   * NETWORK_ERROR directly on the caller's thread, without a coroutine. Online, the body and
   * headers are built on the calling thread before sendAsync, so the feature probes run there. The
   * response goes to a ProvisioningResponseCallback built from this client, the callback and the
   * result handler.
   */
  fun setupEndpoint(
    requestToken: String,
    walletToken: String,
    callback: OrigoEndPointSetupCallback?,
    properties: Array<OrigoApplicationProperty>,
    resultHandler: ProvisioningResultHandler
  ) {
    // Used as the push id when no PUSH_ID property exists or its value is null.
    val fallback = ""
    if (isNetworkAvailable()) {
      sequenceA = (sequenceB + 15) % 128
      var property: OrigoApplicationProperty? = null
      // Only the first property whose key is PUSH_ID is used; any later duplicates are ignored.
      for (candidate in properties) {
        if (candidate.key() == OrigoApplicationProperty.Key.PUSH_ID) {
          property = candidate
          break
        }
      }
      var value: String? = null
      if (property != null) {
        sequenceB = (sequenceA + 117) % 128
        // value() may still give null, in which case the elvis below falls back to the empty push
        // id.
        value = property.value()
      }
      val pushId = value ?: fallback
      ApiClient.getInstance().sendAsync(
        OrigoApiEndpointRequest(buildProvisionRequestJson(requestToken, walletToken, pushId), buildHeaders()),
        ProvisioningResponseCallback(this, callback, resultHandler)
      )
      val next = sequenceA + 69
      sequenceB = next % 128
      if (next % 2 == 0) {
        throw ArithmeticException("/ by zero")
      }
      return
    }
    val out = arrayOfNulls<Any>(1)
    decodeString("", View.combineMeasuredStates(0, 0) + 1, out)
    logger.debug((out[0] as String).intern())
    // A null callback means nothing is reported, although the offline message is still logged.
    callback?.onEndpointSetupError(OrigoEndpointSetupErrorResponse(SetupStatus.NETWORK_ERROR))
  }

  /**
   * State shared by all instances and by the decoders: seeds and tables feed decodeString,
   * decodeStringWithKey, decodeName, decodeSubString and decodeChars, and the sequence and
   * rotation counters move modulo 128 as those methods run.
   */
  companion object {
    /**
     * Used only by decodeString, which XORs it with a fixed constant before handing it to
     * CharCipher.transform and also passes it to its per-character method.
     */
    private var decodeSeed = 0L
    /**
     * Source table for decodeStringWithKey; that method reads it and builds a decoded copy but
     * never writes back to this field.
     */
    private var decodeTable: CharArray? = null
    /**
     * Byte table that decodeName walks when it rebuilds method names; decodeString also derives
     * name arguments from its size.
     */
    private var decodeBytes: ByteArray? = null
    private var byteTableSeed = 0
    private var rotationIndexA = 0
    private var rotationIndexB = 0
    internal var sequenceA = 0
    internal var sequenceB = 0
    /**
     * Byte table that decodeSubString walks when it rebuilds the method names used by decodeChars.
     */
    private var lambdaDecodeBytes: ByteArray? = null
    private var lambdaByteKey = 0
    private var lambdaSequenceA = 0
    private var lambdaSequenceB = 0
    /**
     * lambdaIntKey, lambdaCharKey and lambdaLongKey together form the per-character mask that
     * decodeChars applies to every output character.
     */
    private var lambdaIntKey = 0
    private var lambdaCharKey = '\u0000'
    private var lambdaLongKey = 0L
    /**
     * Created in the initializer, after the decode tables and key are set up and before any
     * handler can log.
     */
    private val logger: Logger

    /**
     * Order matters: the tables and key must be set before anything decodes. The logger must exist
     * before any handler runs, and the lambda keys must be set before decodeChars runs inside the
     * error coroutine.
     */
    init {
      initDecodeTables()
      rotationIndexA = 0
      rotationIndexB = 1
      sequenceA = 0
      sequenceB = 1
      initDecodeKey()
      logger = LoggerFactory.getInstance().getLogger(ProvisioningClient::class.simpleName)
      sequenceB = (sequenceA + 33) % 128
      // Overwritten right away by initLambdaDecodeBytes, which sets lambdaByteKey to 233;
      // decodeChars later takes 233 and 7, which is 1, as a name seed.
      lambdaByteKey = 0
      initLambdaDecodeBytes()
      lambdaSequenceA = 0
      lambdaSequenceB = 1
      lambdaIntKey = 1180307146
      lambdaCharKey = '\ue3cd'
      lambdaLongKey = -8456772567366638643L
    }

    internal fun initDecodeKey() {
      decodeSeed = 4915291756092303587L
      decodeTable = charArrayOf()
    }

    internal fun initDecodeTables() {
      decodeBytes = byteArrayOf()
      byteTableSeed = 160
    }

    private fun initLambdaDecodeBytes() {
      lambdaDecodeBytes = byteArrayOf()
      lambdaByteKey = 233
    }

    /**
     * With a non-null status, it skips parsing, clears the stored environment and reports that
     * status. With a null status, it parses the body leniently and logs the server's status
     * message or a decoded default. It then maps the sub status code on the main dispatcher: one
     * decoded code starts provisioning again, five others map to specific statuses, and anything
     * else, including a missing header, gives UNKNOWN_ERROR.
     */
    private fun handleErrorResponse(
      data: String,
      callback: OrigoEndPointSetupCallback?,
      status: SetupStatus?
    ) {
      // The cast requires that the facade returns this concrete implementation class; with any
      // other type it throws before the callback is reached.
      val mobileKeys = MobileKeysFacade.getInstance().getMobileKeys() as OrigoMobileKeysImpl
      if (status != null) {
        // Both the clear and the callback run later inside the coroutine, after this function has
        // already returned.
        MainScope().launch {
          mobileKeys.clearLastStoredEnvironment()
          callback?.onEndpointSetupError(OrigoEndpointSetupErrorResponse(status))
        }
        return
      }

      var responseHeader: ResponseHeader? = null
      try {
        // Lenient parsing accepts loosely formed JSON; a fromJson result of null leaves the header
        // null, which leads to UNKNOWN_ERROR below.
        val errorResponse = GsonBuilder().setLenient().create().fromJson(data, OrigoProvisionErrorResponse::class.java)
        val header = if (errorResponse == null) {
          null
        } else {
          sequenceA = (sequenceB + 45) % 128
          errorResponse.responseHeader
        }
        responseHeader = header
        // A decoded default message is logged when the header or its status message is null.
        val statusMessage = header?.statusMessage ?: run {
          val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
          val out = arrayOfNulls<Any>(1)
          decodeString("", if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1, out)
          (out[0] as String).intern()
        }
        logger.debug(statusMessage)
        sequenceA = (sequenceB + 123) % 128
      } catch (e: JsonSyntaxException) {
        logger.debug(e.message ?: "")
      }

      MainScope().launch {
        val header = responseHeader
        // A missing header reports UNKNOWN_ERROR and skips clearing the stored environment.
        if (header == null) {
          callback?.onEndpointSetupError(OrigoEndpointSetupErrorResponse(SetupStatus.UNKNOWN_ERROR))
          return@launch
        }

        val subStatusCode = header.subStatusCode
        val initOut = arrayOfNulls<Any>(1)
        decodeChars(
          "",
          (30733 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
          "",
          "",
          KeyEvent.getMaxKeyCode() shr 16,
          initOut
        )
        // On this match the client calls initProvision instead of reporting an error, and the
        // stored environment is not cleared.
        if (subStatusCode == (initOut[0] as String).intern()) {
          mobileKeys.initProvision()
          return@launch
        }

        // Cleared before any of the mapped statuses or the unknown fallback is reported.
        mobileKeys.clearLastStoredEnvironment()
        // Each hash bucket is confirmed against the decoded sub status code before it is mapped.
        val matchedStatus: SetupStatus? = when (subStatusCode.hashCode()) {
          -1343109392 -> {
            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
            val out = arrayOfNulls<Any>(1)
            decodeChars(
              "",
              TextUtils.getOffsetBefore("", 0).toChar(),
              "",
              "",
              1 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
              out
            )
            if (subStatusCode == (out[0] as String).intern()) SetupStatus.MULTIPLE_WALLET_NOT_SUPPORTED else null
          }

          -773349283 -> {
            val out = arrayOfNulls<Any>(1)
            decodeChars(
              "",
              ExpandableListView.getPackedPositionGroup(0L).toChar(),
              "",
              "",
              ViewConfiguration.getFadingEdgeLength() shr 16,
              out
            )
            if (subStatusCode == (out[0] as String).intern()) SetupStatus.INVALID_ISSUANCE_TOKEN else null
          }

          194310720 -> {
            val out = arrayOfNulls<Any>(1)
            decodeChars(
              "",
              View.MeasureSpec.makeMeasureSpec(0, 0).toChar(),
              "",
              "",
              ViewConfiguration.getMaximumFlingVelocity() shr 16,
              out
            )
            if (subStatusCode == (out[0] as String).intern()) SetupStatus.INVALID_APPLICATION_ID else null
          }

          334958011 -> {
            val out = arrayOfNulls<Any>(1)
            decodeChars(
              "",
              Gravity.getAbsoluteGravity(0, 0).toChar(),
              "",
              "",
              -1 - TextUtils.lastIndexOf("", '0'),
              out
            )
            if (subStatusCode == (out[0] as String).intern()) SetupStatus.ISSUANCE_TOKEN_EXPIRED else null
          }

          1512995736 -> {
            val out = arrayOfNulls<Any>(1)
            decodeChars(
              "",
              (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
              "",
              "",
              ViewConfiguration.getDoubleTapTimeout() shr 16,
              out
            )
            if (subStatusCode == (out[0] as String).intern()) SetupStatus.UNSUPPORTED_REQUEST else null
          }

          else -> null
        }
        // A code whose hash falls in a bucket but fails that bucket's equality check leaves
        // matchedStatus null, so the callback receives UNKNOWN_ERROR, as it does for unlisted
        // hashes.
        callback?.onEndpointSetupError(
          OrigoEndpointSetupErrorResponse(matchedStatus ?: SetupStatus.UNKNOWN_ERROR)
        )
      }
    }

    /**
     * Logs a decoded first argument together with message right away, then reports UNKNOWN_ERROR
     * on the main dispatcher, so the callback runs after this method returns.
     */
    private fun notifyUnknownError(
      message: String,
      callback: OrigoEndPointSetupCallback?
    ) {
      val out = arrayOfNulls<Any>(1)
      decodeString("", 1 - TextUtils.getCapsMode("", 0, 0), out)
      logger.debug((out[0] as String).intern(), message)
      MainScope().launch {
        callback?.onEndpointSetupError(OrigoEndpointSetupErrorResponse(SetupStatus.UNKNOWN_ERROR))
      }
      val next = sequenceA + 101
      sequenceB = next % 128
      if (next % 2 == 0) {
        throw ArithmeticException("/ by zero")
      }
    }

    @JvmStatic
    internal fun handleResponse(
      client: ProvisioningClient,
      callback: OrigoEndPointSetupCallback?,
      resultHandler: ProvisioningResultHandler,
      statusCode: Int,
      response: Response?
    ) {
      if (response != null) {
        sequenceA = (sequenceB + 17) % 128
        try {
          val body = response.body
          // OkHttp's ResponseBody.string() reads the whole body and closes it, so data is the only
          // copy available to the branches below.
          val data = body?.string()
          if (data == null) {
            val out = arrayOfNulls<Any>(1)
            decodeStringWithKey(false, "", intArrayOf(), out)
            notifyUnknownError((out[0] as String).intern(), callback)
            return
          }
          when (statusCode) {
            // 201 is the success status: a missing response or missing provisioning data is
            // treated as INTERNAL_SERVER_ERROR. When both sections are present the wallet section
            // takes priority over the positioning section, and a response with neither gives
            // UNKNOWN_ERROR.
            201 -> {
              val provisionResponse = GsonBuilder().setLenient().create().fromJson(data, OrigoProvisionResponse::class.java)
              val provisioningData = if (provisionResponse == null) {
                null
              } else {
                val next = sequenceA + 15
                sequenceB = next % 128
                if (next % 2 == 0) {
                  provisionResponse.provisioningData
                  throw NullPointerException()
                }
                provisionResponse.provisioningData
              }
              if (provisioningData == null) {
                sequenceB = (sequenceA + 91) % 128
                handleErrorResponse(data, callback, SetupStatus.INTERNAL_SERVER_ERROR)
              } else if (provisioningData.googleWallet != null) {
                sequenceA = (sequenceB + 31) % 128
                // provisionResponse is non-null here, because a non-null provisioningData can only
                // come from a non-null response.
                resultHandler.onProvisioned(OrigoMobileKeys.Target.GOOGLE_WALLET, provisionResponse!!)
              } else if (provisioningData.origoPositioningResponse == null) {
                handleErrorResponse(data, callback, SetupStatus.UNKNOWN_ERROR)
              } else {
                sequenceB = (sequenceA + 5) % 128
                resultHandler.onProvisioned(OrigoMobileKeys.Target.OIP, provisionResponse!!)
              }
            }

            // Only 400 passes a null status, which makes handleErrorResponse take its status from
            // the server's sub status code.
            400 -> handleErrorResponse(data, callback, null)
            403 -> handleErrorResponse(data, callback, SetupStatus.INVALID_APPLICATION_ID)
            500 -> handleErrorResponse(data, callback, SetupStatus.INTERNAL_SERVER_ERROR)
            else -> handleErrorResponse(data, callback, SetupStatus.UNKNOWN_ERROR)
          }
        } catch (e: JsonSyntaxException) {
          val out = arrayOfNulls<Any>(1)
          decodeString("", 1 - View.resolveSize(0, 0), out)
          notifyUnknownError((out[0] as String).intern(), callback)
        }
        return
      }
      val out = arrayOfNulls<Any>(1)
      decodeString("", 1 - (ViewConfiguration.getKeyRepeatDelay() shr 16), out)
      notifyUnknownError((out[0] as String).intern(), callback)
    }

    // Decodes an obfuscated string; the result is returned through out[0].
    private fun decodeString(input: String?, count: Int, out: Array<Any?>) {
      val chars: CharArray?
      if (input != null) {
        val next = rotationIndexB + 41
        rotationIndexA = next % 128
        if (next % 2 != 0) {
          input.toCharArray()
          throw NullPointerException()
        }
        chars = input.toCharArray()
      } else {
        chars = null
      }
      val cipher = CharCipher()
      val decoded = CharCipher.transform(decodeSeed xor 0x38869b755d6c1ba6L, chars, count)
      cipher.index = 4
      rotationIndexA = (rotationIndexB + 99) % 128
      // Methods are cached under fixed integer keys, so loading the class and decoding the method
      // name happen once per key, and later calls reuse the cached Method.
      val cache = ReflectionCache.methodCache
      while (cipher.index < decoded.size) {
        rotationIndexA = (rotationIndexB + 89) % 128
        val index = cipher.index
        val offset = index - 4
        cipher.offset = offset
        val mixed = (decoded[index].code xor decoded[index % 4].code).toLong()
        val position = offset.toLong()
        val seed = decodeSeed
        val charValue = try {
          val args = arrayOf<Any?>(mixed, position, seed)
          var method = cache[-1895170189]
          if (method == null) {
            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
            val type = ReflectionCache.loadClass(
              1166 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
              Color.rgb(0, 0, 0) + 16777234,
              (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
            ) as Class<*>
            // The name length and start are derived from decodeBytes.size, so the method name
            // decoded here depends on the size of that table.
            val nameLength = decodeBytes!!.size.toByte()
            val nameStart = (nameLength - 4).toByte()
            val nameOut = arrayOfNulls<Any>(1)
            decodeName(nameLength, nameStart, nameStart.toShort(), nameOut)
            method = type.getMethod(
              nameOut[0] as String,
              Long::class.javaPrimitiveType,
              Long::class.javaPrimitiveType,
              Long::class.javaPrimitiveType
            )
            cache[-1895170189] = method
          }
          (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
          // Method.invoke wraps exceptions thrown by the target in InvocationTargetException, so
          // the cause is rethrown to surface the real error; this unwrapping is repeated after
          // each reflective call.
          val cause = e.cause
          if (cause != null) {
            throw cause
          }
          throw e
        }
        decoded[index] = charValue
        try {
          // Nothing else in this loop changes cipher.index, so the loop ends only because this
          // call, which receives the cipher, moves it forward.
          val args = arrayOf<Any?>(cipher, cipher)
          var method = cache[1149586404]
          if (method == null) {
            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
            val type = ReflectionCache.loadClass(
              (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 834,
              19 - (ViewConfiguration.getPressedStateDuration() shr 16),
              (View.getDefaultSize(0, 0) + 44773).toChar()
            ) as Class<*>
            val nameOut = arrayOfNulls<Any>(1)
            decodeName(0, 0, 0, nameOut)
            method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
            cache[1149586404] = method
          }
          (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
          val cause = e.cause
          if (cause != null) {
            throw cause
          }
          throw e
        }
        rotationIndexB = (rotationIndexA + 49) % 128
      }
      // Requires at least four decoded chars; for example, 10 decoded chars give a 6-char string
      // taken from indices 4 to 9.
      out[0] = String(decoded, 4, decoded.size - 4)
    }

    // Decodes a table-based obfuscated string; the result is returned through out[0].
    private fun decodeStringWithKey(
      reverse: Boolean,
      input: String?,
      config: IntArray,
      out: Array<Any?>,
    ) {
      var bytes: ByteArray? = null
      if (input != null) {
        rotationIndexB = (rotationIndexA + 41) % 128
        bytes = input.toByteArray(charset(""))
      }
      val holder = IndexHolder()
      val tableOffset = config[0]
      val tableLength = config[1]
      val shift = config[2]
      val rotation = config[3]
      val cache = ReflectionCache.methodCache

      // When a table exists, each of its chars is mapped through a cached reflective Int-to-Char
      // method into a new array. Only the local table points to the result.
      var table = decodeTable
      if (table != null) {
        val next = rotationIndexA + 113
        rotationIndexB = next % 128
        val length = table.size
        val decoded = CharArray(length)
        var position = if (next % 2 == 0) 1 else 0
        while (position < length) {
          val step = rotationIndexB + 31
          rotationIndexA = step % 128
          if (step % 2 != 0) {
            val tableChar = table[position]
            val charValue = try {
              val args = arrayOf<Any?>(tableChar.code)
              var method = cache[1383571807]
              if (method == null) {
                val type = ReflectionCache.loadClass(
                  422 - TextUtils.indexOf("", "", 0),
                  19 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
                  (TextUtils.lastIndexOf("", '0', 0, 0) + 59242).toChar()
                ) as Class<*>
                val nameOut = arrayOfNulls<Any>(1)
                decodeName(13, 0, 0, nameOut)
                method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                cache[1383571807] = method
              }
              (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
              val cause = e.cause
              if (cause != null) {
                throw cause
              }
              throw e
            }
            decoded[position] = charValue
            position = 0
            continue
          }
          val tableChar = table[position]
          val charValue = try {
            val args = arrayOf<Any?>(tableChar.code)
            var method = cache[1383571807]
            if (method == null) {
              val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
              val type = ReflectionCache.loadClass(
                View.combineMeasuredStates(0, 0) + 422,
                View.resolveSizeAndState(0, 0, 0) + 19,
                ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 59240).toChar()
              ) as Class<*>
              val nameOut = arrayOfNulls<Any>(1)
              decodeName(13, 0, 0, nameOut)
              method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
              cache[1383571807] = method
            }
            (method as Method).invoke(null, *args) as Char
          } catch (e: Throwable) {
            val cause = e.cause
            if (cause != null) {
              throw cause
            }
            throw e
          }
          decoded[position] = charValue
          position++
        }
        table = decoded
      }

      var chars = CharArray(tableLength)
      // Copies chars [tableOffset, tableOffset + tableLength) of the table, which must be long
      // enough to hold that window.
      System.arraycopy(table, tableOffset, chars, 0, tableLength)

      // With input bytes, each output char comes from the window char and the previous output
      // char. The input byte picks which of two reflective methods is used: one when it equals 1
      // and the other otherwise. For example, position 1 uses chars[1] and mixed[0], and position
      // 0 starts from a zero char.
      if (bytes != null) {
        val mixed = CharArray(tableLength)
        holder.index = 0
        var previous = '\u0000'
        while (holder.index < tableLength) {
          val index = holder.index
          rotationIndexA = (rotationIndexB + 71) % 128
          val tableChar = chars[index]
          if (bytes[index].toInt() == 1) {
            mixed[index] = try {
              val args = arrayOf<Any?>(tableChar.code, previous.code)
              var method = cache[140772692]
              if (method == null) {
                val type = ReflectionCache.loadClass(
                  104 - View.combineMeasuredStates(0, 0),
                  MotionEvent.axisFromString("") + 20,
                  (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                ) as Class<*>
                val nameOut = arrayOfNulls<Any>(1)
                decodeName(9, 0, 0, nameOut)
                method = type.getMethod(
                  nameOut[0] as String,
                  Int::class.javaPrimitiveType,
                  Int::class.javaPrimitiveType
                )
                cache[140772692] = method
              }
              (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
              val cause = e.cause
              if (cause != null) {
                throw cause
              }
              throw e
            }
          } else {
            mixed[index] = try {
              val args = arrayOf<Any?>(tableChar.code, previous.code)
              var method = cache[-1188699739]
              if (method == null) {
                val type = ReflectionCache.loadClass(
                  TextUtils.lastIndexOf("", '0', 0, 0) + 212,
                  (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 25,
                  (TextUtils.indexOf("", '0', 0) + 39765).toChar()
                ) as Class<*>
                val nameOut = arrayOfNulls<Any>(1)
                decodeName(7, 0, 0, nameOut)
                method = type.getMethod(
                  nameOut[0] as String,
                  Int::class.javaPrimitiveType,
                  Int::class.javaPrimitiveType
                )
                cache[-1188699739] = method
              }
              (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
              val cause = e.cause
              if (cause != null) {
                throw cause
              }
              throw e
            }
          }
          previous = mixed[holder.index]
          // holder.index is moved forward only by this reflective call, which receives the holder,
          // so the chaining loop depends on it to end.
          try {
            val args = arrayOf<Any?>(holder, holder)
            var method = cache[33837334]
            if (method == null) {
              val type = ReflectionCache.loadClass(
                TextUtils.lastIndexOf("", '0', 0, 0) + 160,
                26 - View.MeasureSpec.getMode(0),
                (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
              ) as Class<*>
              val nameOut = arrayOfNulls<Any>(1)
              decodeName(8, 0, 0, nameOut)
              method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
              cache[33837334] = method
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
        chars = mixed
      }

      if (rotation > 0) {
        val next = rotationIndexB + 113
        rotationIndexA = next % 128
        if (next % 2 != 0) {
          val rotated = CharArray(tableLength)
          System.arraycopy(chars, 1, rotated, 1, tableLength)
          System.arraycopy(rotated, 1, chars, tableLength + rotation, rotation)
          System.arraycopy(rotated, rotation, chars, 0, tableLength * rotation)
        } else {
          // A left rotation by rotation places, for tableLength 5 and rotation 2, "abcde" into
          // "cdeab"; rotation must not exceed tableLength.
          val rotated = CharArray(tableLength)
          System.arraycopy(chars, 0, rotated, 0, tableLength)
          val split = tableLength - rotation
          System.arraycopy(rotated, 0, chars, split, rotation)
          System.arraycopy(rotated, rotation, chars, 0, split)
        }
        rotationIndexB = (rotationIndexA + 65) % 128
      }

      // Writes the chars in reverse order into a new array, so "abc" becomes "cba".
      if (reverse) {
        val reversed = CharArray(tableLength)
        var index = 0
        while (true) {
          holder.index = index
          index = holder.index
          if (index >= tableLength) {
            break
          }
          reversed[index] = chars[tableLength - index - 1]
          index++
        }
        chars = reversed
      }

      // Subtracts config[2] from each char code only when the shift is positive; for example, a
      // shift of 3 turns 'd' into 'a'.
      if (shift > 0) {
        holder.index = 0
        while (holder.index < tableLength) {
          val index = holder.index
          val step = (rotationIndexB + 83) % 128
          rotationIndexA = step
          chars[index] = (chars[index].code - config[2]).toChar()
          holder.index = index + 1
          rotationIndexB = (step + 113) % 128
        }
      }

      out[0] = String(chars)
    }

    // Decodes a reflective method name from the byte table; the result is returned through out[0].
    private fun decodeName(
      first: Byte,
      second: Byte,
      third: Short,
      out: Array<Any?>,
    ) {
      val bytes = decodeBytes
      var value = 111 - first
      var position = third * 3 + 4
      val size = second * 3 + 1
      val result = ByteArray(size)
      run {
        var step: Int
        var written: Int
        if (bytes == null) {
          step = size
          written = 0
        } else {
          written = 1
          result[0] = value.toByte()
          if (written == size) {
            return@run
          }
          step = bytes[position].toInt()
        }
        while (true) {
          value -= step
          position++
          result[written++] = value.toByte()
          if (written == size) {
            break
          }
          step = bytes!![position].toInt()
        }
      }
      // ISO-8859-1 maps each byte to exactly one char, so the name has exactly size characters.
      out[0] = String(result, Charsets.ISO_8859_1)
    }

    // Decodes a reflective method name used by the sub status decoder; the result is returned through out[0].
    private fun decodeSubString(
      seed: Short,
      lengthKey: Byte,
      startKey: Byte,
      out: Array<Any?>,
    ) {
      var position = 4 - startKey * 3
      val bytes = lambdaDecodeBytes
      var value = seed + 65
      val scaled = lengthKey * 4
      val result = ByteArray(1 - scaled)
      val last = 0 - scaled
      var written = -1
      if (bytes == null) {
        position++
        value = -value + last
        written = -1
      }
      while (true) {
        written++
        result[written] = value.toByte()
        if (written == last) {
          out[0] = String(result, Charsets.ISO_8859_1)
          return
        }
        val step = bytes!![position]
        position++
        value = -step + value
      }
    }

    // Decodes an obfuscated sub status code; the result is returned through out[0].
    private fun decodeChars(
      table: String?,
      key: Char,
      cipherText: String?,
      keyText: String?,
      shift: Int,
      out: Array<Any?>,
    ) {
      lambdaSequenceB = (lambdaSequenceA + 61) % 128
      val keyChars = keyText?.toCharArray()
      val cipherChars = cipherText?.toCharArray()
      val tableChars = table?.toCharArray()
      val state = DecodeState2()
      val keyLength = keyChars!!.size
      val keyCopy = CharArray(keyLength)
      val tableLength = tableChars!!.size
      val tableCopy = CharArray(tableLength)
      System.arraycopy(keyChars, 0, keyCopy, 0, keyLength)
      System.arraycopy(tableChars, 0, tableCopy, 0, tableLength)
      // Only the first key char is mixed with key and only table char 2 is shifted, so these two
      // arguments change the whole result through the chained state that follows.
      keyCopy[0] = (keyCopy[0].code xor key.code).toChar()
      tableCopy[2] = (tableCopy[2].code + shift.toChar().code).toChar()
      val cipherLength = cipherChars!!.size
      val result = CharArray(cipherLength)
      state.index = 0
      lambdaSequenceB = (lambdaSequenceA + 103) % 128
      val cache = ReflectionCache.methodCache
      while (state.index < cipherLength) {
        lambdaSequenceB = (lambdaSequenceA + 89) % 128
        // first and second are indices computed from state by two reflective methods; first
        // selects a table char, and second selects the key and table slots that are rewritten
        // below.
        val first = try {
          val args = arrayOf<Any?>(state)
          var method = cache[868111226]
          if (method == null) {
            val type = ReflectionCache.loadClass(
              (ViewConfiguration.getEdgeSlop() shr 16) + 713,
              ExpandableListView.getPackedPositionChild(0L) + 20,
              (TextUtils.indexOf("", "", 0) + 17964).toChar()
            ) as Class<*>
            // With lambdaByteKey at 233, 233 and 7 is 1, so the seed is 1 and the length key is 0,
            // which yields a one-byte method name.
            val nameSeed = (lambdaByteKey and 7).toByte()
            val nameLength = (nameSeed - 1).toByte()
            val nameOut = arrayOfNulls<Any>(1)
            decodeSubString(nameSeed.toShort(), nameLength, nameLength, nameOut)
            method = type.getMethod(nameOut[0] as String, Any::class.java)
            cache[868111226] = method
          }
          (method as Method).invoke(null, *args) as Int
        } catch (e: Throwable) {
          val cause = e.cause
          if (cause != null) {
            throw cause
          }
          throw e
        }
        val second = try {
          val args = arrayOf<Any?>(state)
          var method = cache[-1543929734]
          if (method == null) {
            val type = ReflectionCache.loadClass(
              TextUtils.lastIndexOf("", '0', 0, 0) + 1107,
              20 - (ViewConfiguration.getWindowTouchSlop() shr 8),
              (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
            ) as Class<*>
            val nameSeed = 3.toByte()
            val nameLength = (nameSeed - 3).toByte()
            val nameOut = arrayOfNulls<Any>(1)
            decodeSubString(nameSeed.toShort(), nameLength, nameLength, nameOut)
            method = type.getMethod(nameOut[0] as String, Any::class.java)
            cache[-1543929734] = method
          }
          (method as Method).invoke(null, *args) as Int
        } catch (e: Throwable) {
          val cause = e.cause
          if (cause != null) {
            throw cause
          }
          throw e
        }
        // The key char at state.index % 4 is scaled by 32718 and passed, together with the table
        // char at first, to a reflective call that updates state.
        val keyProduct = keyCopy[state.index % 4].code * 32718
        val tableChar = tableCopy[first]
        try {
          val args = arrayOf<Any?>(state, keyProduct, tableChar.code)
          var method = cache[-706639657]
          if (method == null) {
            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
            val type = ReflectionCache.loadClass(
              (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1) + 1165,
              TextUtils.indexOf("", '0', 0) + 19,
              (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
            ) as Class<*>
            val nameOut = arrayOfNulls<Any>(1)
            decodeSubString(0, 0, 0, nameOut)
            method = type.getMethod(
              nameOut[0] as String,
              Any::class.java,
              Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType
            )
            cache[-706639657] = method
          }
          (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
          val cause = e.cause
          if (cause != null) {
            throw cause
          }
          throw e
        }
        val secondProduct = keyCopy[second].code * 32718
        val nextTableChar = tableCopy[first]
        val charValue = try {
          val args = arrayOf<Any?>(secondProduct, nextTableChar.code)
          var method = cache[882554922]
          if (method == null) {
            val type = ReflectionCache.loadClass(
              View.getDefaultSize(0, 0) + 287,
              View.resolveSizeAndState(0, 0, 0) + 26,
              (37479 - Color.green(0)).toChar()
            ) as Class<*>
            val nameOut = arrayOfNulls<Any>(1)
            decodeSubString(7, 0, 0, nameOut)
            method = type.getMethod(
              nameOut[0] as String,
              Int::class.javaPrimitiveType,
              Int::class.javaPrimitiveType
            )
            cache[882554922] = method
          }
          (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
          val cause = e.cause
          if (cause != null) {
            throw cause
          }
          throw e
        }
        // Writing back into tableCopy and keyCopy makes each later character depend on every
        // earlier one.
        tableCopy[second] = charValue
        keyCopy[second] = state.value
        val mixedKey = keyCopy[second]
        val index = state.index
        // The three lambda keys are each XORed with the same constant and narrowed to Int or Char.
        // They form a mask that does not change between iterations and is XORed into every output
        // char.
        result[index] = ((mixedKey.code xor cipherChars[index].code).toLong() xor
          (lambdaLongKey xor -0x755c7dd818281c33L) xor
          (lambdaIntKey.toLong() xor -0x755c7dd818281c33L).toInt().toLong() xor
          (lambdaCharKey.code.toLong() xor -0x755c7dd818281c33L).toInt().toChar().code.toLong()).toInt().toChar()
        // state.index is moved forward explicitly here, so the loop handles each cipher char
        // exactly once.
        state.index = index + 1
      }
      out[0] = String(result)
    }
  }
}
