/*
 * Fetches indoor climate, space utilization, recent timestamp and occupant view data over
 * Retrofit, and returns every outcome wrapped in a response object that carries either data or an
 * HBErrorResp. Each fetch first reads the LaunchDarkly details for the current apiEnv again and
 * stops with an INVALID_SDK_VERSION error if the SDK is not valid. The single-day fetches then try
 * the cache, build a request config with HBServicesHelper, call HBSApiClient, write the raw
 * response to the cache and parse it with HBSResponseHandler. The occupant view chains a
 * recent-timestamp call with a parallel climate and space-utilization fetch. The mutable fields
 * apiKey, isCacheDisabled and apiEnv are read on every request, so setter calls only affect
 * requests made after them.
 */
package fms.hbs.network.main

import fms.hbs.network.featuretoggles.HBSLaunchDarkly
import fms.hbs.network.featuretoggles.HBSLaunchDarklyDetails
import fms.hbs.network.interfaces.IHBServiceProvider
import fms.hbs.network.launchdarklyclient.util.LDLogger
import fms.hbs.network.logs.Logger
import fms.hbs.network.model.ErrorCode
import fms.hbs.network.model.ErrorMessages
import fms.hbs.network.model.HBErrorResp
import fms.hbs.network.model.HBIndoorClimateForDateReq
import fms.hbs.network.model.HBIndoorClimateReq
import fms.hbs.network.model.HBIndoorClimateResp
import fms.hbs.network.model.HBOccupantReq
import fms.hbs.network.model.HBOccupantResp
import fms.hbs.network.model.HBRecentReq
import fms.hbs.network.model.HBRecentResp
import fms.hbs.network.model.HBSErrorType
import fms.hbs.network.model.HBSpaceUtilizationForDateReq
import fms.hbs.network.model.HBSpaceUtilizationReq
import fms.hbs.network.model.HBSpaceUtilizationResp
import fms.hbs.network.network.HBNetworkUtils
import fms.hbs.network.network.HBSApiClient
import fms.hbs.network.network.HBSResponseHandler
import fms.hbs.network.network.HBSRetrofitClientProvider
import fms.hbs.network.type.HBSApplicationType
import fms.hbs.network.type.HBSEnvironmentType

import java.io.IOException
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * appType is fixed for the instance, while env only seeds apiEnv and the initial LaunchDarkly
 * details and can later be replaced through setApiEnv.
 */
class HBServicesRetrofitImpl(
    private val appType: HBSApplicationType,
    env: HBSEnvironmentType
) : IHBServiceProvider {

    /**
     * Stays null until setApiKey is called, and is passed to every request builder as it stands at
     * the time of the call.
     */
    private var apiKey: String? = null
    /**
     * False by default, so caching is on; the same flag is passed to both the cache reads and the
     * cache writes.
     */
    private var isCacheDisabled = false
    private var apiEnv: HBSEnvironmentType = env
    /**
     * Computed at construction, but every fetch method overwrites it before use, so this initial
     * value only matters until the first fetch.
     */
    private var launchDarklyDetails: HBSLaunchDarklyDetails = HBSLaunchDarkly.getLaunchDarklyDetails(env)

    /**
     * Setting the environment it already has returns early, which skips the LaunchDarkly refresh
     * and the log line.
     */
    override fun setApiEnv(apiEnv: HBSEnvironmentType) {
        if (this.apiEnv == apiEnv) {
            return
        }

        this.apiEnv = apiEnv
        launchDarklyDetails = HBSLaunchDarkly.getLaunchDarklyDetails(apiEnv)
        Logger.d("HBSEnvironmentType : $apiEnv")
    }

    override fun getApiEnv(): HBSEnvironmentType {
        return apiEnv
    }

    /**
     * Sets the same flag on both the SDK logger and the LaunchDarkly logger, so the two cannot be
     * toggled separately from here.
     */
    override fun enableDebugLog(enabled: Boolean) {
        Logger.isDebugLogsEnabled = enabled
        LDLogger.isDebugLogsEnabled = enabled
        Logger.d("Is Debug log enabled: $enabled")
    }

    /**
     * The steps run in a fixed order: SDK check, cache lookup, request build, network call, cache
     * write, then parse. A cache hit returns without touching the network.
     */
    override suspend fun getIndoorClimate(apiData: HBIndoorClimateReq): HBIndoorClimateResp {
        // Reading the details again here means the SDK check follows whatever HBSLaunchDarkly
        // reports now for apiEnv, not the value held since construction or the last setApiEnv.
        launchDarklyDetails = HBSLaunchDarkly.getLaunchDarklyDetails(apiEnv)

        if (!launchDarklyDetails.isValidSDK) {
            val errorMessage = ErrorMessages.INVALID_SDK_VERSION
            Logger.e(errorMessage.rawValue)
            return HBIndoorClimateResp(null, HBErrorResp(HBSErrorType.INVALID_SDK_VERSION, errorMessage.rawValue, ErrorCode.INVALID_SDK_EXCEPTION.code))
        }

        HBSLaunchDarkly.showLaunchDarklyLog(launchDarklyDetails)

        // The lookup is keyed by organization, facility and response class. A non-null result is
        // returned unchanged, and null falls through to the network path.
        val indoorClimateResp: HBIndoorClimateResp? =
            HBServicesHelper.getDataFromCacheIfAvailable(
                isCacheDisabled,
                apiData.organizationId,
                apiData.facilityId,
                HBIndoorClimateResp::class.java
            )

        if (indoorClimateResp != null) {
            Logger.d("Got data from cache : $indoorClimateResp")
            return indoorClimateResp
        }

        val networkConfig = HBServicesHelper.getReqDataForIndoorClimate(appType, apiEnv, apiData, apiKey)

        return try {
            Logger.d("Now starting Indoor Climate Data fetch..")

            // A service is built on every call from the current apiEnv, so a setApiEnv between
            // calls changes which backend the next request targets.
            val service = HBSRetrofitClientProvider.buildService(apiEnv, HBSApiClient::class.java)

            val response = service.getIndoorClimateData(
                networkConfig.apiUrl,
                networkConfig.headerParams,
                networkConfig.queryParams
            )

            // The raw response goes to the cache before it is parsed, and the entry is stamped
            // with the request's timeStamp under the same organization and facility key used for
            // the lookup.
            HBServicesHelper.validateAndCache(
                response,
                HBIndoorClimateResp::class.java,
                isCacheDisabled,
                apiData.timeStamp,
                apiData.organizationId,
                apiData.facilityId
            )

            // The parse result is a pair: the data of its first element becomes the payload and
            // its second element becomes the error. A missing first element leaves the data null.
            val result = HBSResponseHandler.parseResponse(response)
            HBIndoorClimateResp(result.first?.data, result.second)
        } catch (e: Exception) {

            Logger.e("Exception fetching HB Data: $e")
            HBIndoorClimateResp(
                null,
                HBErrorResp(
                    HBSErrorType.UNKNOWN,
                    e.message ?: ErrorMessages.UNKNOWN_ERROR.rawValue,
                    ErrorCode.RETROFIT_EXCEPTION.code
                )
            )
        }
    }

    /**
     * This date-range variant neither reads nor writes the cache and does not log the invalid-SDK
     * case; every call goes to the network.
     */
    override suspend fun getIndoorClimateForDateRange(apiData: HBIndoorClimateForDateReq): HBIndoorClimateResp {
        launchDarklyDetails = HBSLaunchDarkly.getLaunchDarklyDetails(apiEnv)

        if (!launchDarklyDetails.isValidSDK) {
            return HBIndoorClimateResp(null, HBErrorResp(HBSErrorType.INVALID_SDK_VERSION, ErrorMessages.INVALID_SDK_VERSION.rawValue, ErrorCode.INVALID_SDK_EXCEPTION.code))
        }

        HBSLaunchDarkly.showLaunchDarklyLog(launchDarklyDetails)

        val networkConfig = HBServicesHelper.getReqDataForIndoorClimateDateRange(appType, apiEnv, apiData, apiKey)

        return try {
            Logger.d("Now starting Indoor Climate Data fetch..")

            val service = HBSRetrofitClientProvider.buildService(apiEnv, HBSApiClient::class.java)

            val response = service.getIndoorClimateForDateRange(
                networkConfig.apiUrl,
                networkConfig.headerParams,
                networkConfig.queryParams
            )

            val result = HBSResponseHandler.parseResponse(response)
            Logger.d("Completed Indoor Climate Data fetch..")
            HBIndoorClimateResp(result.first?.data, result.second)
        } catch (e: Exception) {

            Logger.e("Exception fetching HB Data: $e")
            HBIndoorClimateResp(
                null,
                HBErrorResp(
                    HBSErrorType.UNKNOWN,
                    e.message ?: ErrorMessages.UNKNOWN_ERROR.rawValue,
                    ErrorCode.RETROFIT_EXCEPTION.code
                )
            )
        }
    }

    /**
     * Builds the occupant view from a cached entry if there is one. Otherwise it needs a recent
     * timestamp first, then fetches climate and space utilization for that time and merges them.
     */
    override suspend fun getOccupantView(apiData: HBOccupantReq): HBOccupantResp {
        launchDarklyDetails = HBSLaunchDarkly.getLaunchDarklyDetails(apiEnv)

        if (!launchDarklyDetails.isValidSDK) {
            val errorMessage = ErrorMessages.INVALID_SDK_VERSION
            Logger.e(errorMessage.rawValue)
            return HBOccupantResp(null, HBErrorResp(HBSErrorType.INVALID_SDK_VERSION, errorMessage.rawValue, ErrorCode.INVALID_SDK_EXCEPTION.code))
        }

        HBSLaunchDarkly.showLaunchDarklyLog(launchDarklyDetails)

        val occupantStatusResp: HBOccupantResp? =
            HBServicesHelper.getDataFromCacheIfAvailable(
                isCacheDisabled,
                apiData.organizationId,
                apiData.facilityId,
                HBOccupantResp::class.java
            )

        if (occupantStatusResp != null) {
            Logger.d("Got occupant view data from cache : $occupantStatusResp")
            return occupantStatusResp
        }

        // Connectivity is checked only after a cache miss, so cached occupant data can still be
        // returned while offline.
        if (!HBNetworkUtils.isConnected()) {
            Logger.d("No network available")
            return HBOccupantResp(null, HBErrorResp(HBSErrorType.INTERNET_ERROR, ErrorMessages.INTERNET_ERROR.rawValue, ErrorCode.INTERNET_ERROR.code))
        }

        val reqApiData =
            HBRecentReq(apiData.authToken, apiData.facilityId, apiData.organizationId)
        // This goes through getRecentTimestamp, so it runs its own SDK check and network call, and
        // any failure arrives as an error inside recentResp.
        val recentResp: HBRecentResp = getRecentTimestamp(reqApiData)

        val recentTime: Date? = HBServicesHelper.getRecentTime(recentResp)

        // When no time can be derived, the error from the recent response is passed through
        // unchanged as the occupant view's error.
        if (recentTime == null) {
            return HBOccupantResp(null, recentResp.error)
        }

        // This empty response is what the method returns if the parallel block below ends in the
        // IOException branch.
        var respOccupantView = HBOccupantResp(null, null)

        // Parallel api calls
        withContext(Dispatchers.IO) {
            // The try yields the climate response, while the catch yields the value of the logging
            // call, so the deferred is not typed as HBIndoorClimateResp and is cast further down.
            val climateRespDeferred = async {
                try {
                    val climateParams: HBIndoorClimateReq = HBServicesHelper.getIndoorClimateParamsForRecent(apiData, recentTime)
                    // This calls this class's own getIndoorClimate, so the climate fetch repeats
                    // the SDK check and may be answered from the climate cache.
                    getIndoorClimate(climateParams)
                } catch (e: IOException) {
                    Logger.e(e.toString())
                }
            }
            val spaceUtilRespDeferred = async {
                try {
                    val spaceUtilParams: HBSpaceUtilizationReq = HBServicesHelper.getSpaceUtilParamsForRecent(apiData, recentTime)
                    // The space-utilization fetch likewise goes through getSafeSpaceUtilization,
                    // with its own SDK check and cache lookup.
                    getSafeSpaceUtilization(spaceUtilParams)
                } catch (e: IOException) {
                    Logger.e(e.toString())
                }
            }
            try {
                val climateResp = climateRespDeferred.await()
                val spaceUtilResp = spaceUtilRespDeferred.await()

                // The two results are merged only after both awaits complete.
                respOccupantView = HBOccupantDataHelper.getOccupantViewData(
                    climateResp as HBIndoorClimateResp,
                    spaceUtilResp as HBSpaceUtilizationResp
                )
                // The merged view is cached with recentTime as its timestamp, not with any time
                // taken from the request.
                HBServicesHelper.validateOccupantDataAndCache(
                    respOccupantView,
                    isCacheDisabled,
                    recentTime,
                    apiData.organizationId,
                    apiData.facilityId
                )
            } catch (e: IOException) {
                Logger.e(e.toString())
            }
        }

        return respOccupantView
    }

    /**
     * The recent-timestamp call has no cache step, and its exception path uses -2 as the error
     * code instead of the retrofit exception code.
     */
    override suspend fun getRecentTimestamp(apiData: HBRecentReq): HBRecentResp {
        launchDarklyDetails = HBSLaunchDarkly.getLaunchDarklyDetails(apiEnv)

        if (!launchDarklyDetails.isValidSDK) {
            val errorMessage = ErrorMessages.INVALID_SDK_VERSION
            Logger.e(errorMessage.rawValue)
            return HBRecentResp(null, HBErrorResp(HBSErrorType.INVALID_SDK_VERSION, errorMessage.rawValue, ErrorCode.INVALID_SDK_EXCEPTION.code))
        }

        HBSLaunchDarkly.showLaunchDarklyLog(launchDarklyDetails)

        val networkConfig = HBServicesHelper.getReqDataForRecentTimestamp(appType, apiEnv, apiData, apiKey)

        return try {
            Logger.d("Now starting recent Data fetch..")

            val service = HBSRetrofitClientProvider.buildService(apiEnv, HBSApiClient::class.java)

            // This endpoint is called with the URL and headers only; no query parameters are sent.
            val response = service.getScoresRecent(
                networkConfig.apiUrl,
                networkConfig.headerParams
            )

            val result = HBSResponseHandler.parseResponse(response)
            HBRecentResp(result.first?.data, result.second)
        } catch (e: Exception) {

            Logger.e("Exception fetching HB Data: $e")
            HBRecentResp(
                null,
                HBErrorResp(
                    HBSErrorType.UNKNOWN,
                    e.message ?: ErrorMessages.UNKNOWN_ERROR.rawValue,
                    -2
                )
            )
        }
    }

    /**
     * Follows the same cache-then-network path as getIndoorClimate, except that the start-of-fetch
     * log is written before the try rather than inside it.
     */
    override suspend fun getSafeSpaceUtilization(apiData: HBSpaceUtilizationReq): HBSpaceUtilizationResp {
        launchDarklyDetails = HBSLaunchDarkly.getLaunchDarklyDetails(apiEnv)

        if (!launchDarklyDetails.isValidSDK) {
            val errorMessage = ErrorMessages.INVALID_SDK_VERSION
            Logger.e(errorMessage.rawValue)
            return HBSpaceUtilizationResp(null, HBErrorResp(HBSErrorType.INVALID_SDK_VERSION, errorMessage.rawValue, ErrorCode.INVALID_SDK_EXCEPTION.code))
        }

        HBSLaunchDarkly.showLaunchDarklyLog(launchDarklyDetails)

        val spaceUtilizationResp: HBSpaceUtilizationResp? =
            HBServicesHelper.getDataFromCacheIfAvailable(
                isCacheDisabled,
                apiData.organizationId,
                apiData.facilityId,
                HBSpaceUtilizationResp::class.java
            )

        if (spaceUtilizationResp != null) {
            Logger.d("Got data from cache : $spaceUtilizationResp")
            return spaceUtilizationResp
        }

        val networkConfig = HBServicesHelper.getReqDataForSpaceUtil(appType, apiEnv, apiData, apiKey)

        Logger.d("Now starting Space Util Data fetch..")

        return try {
            val service = HBSRetrofitClientProvider.buildService(apiEnv, HBSApiClient::class.java)

            val response = service.getSafeSpaceUtilization(
                networkConfig.apiUrl,
                networkConfig.headerParams,
                networkConfig.queryParams
            )

            // As with indoor climate, the raw response is cached with the request timeStamp under
            // the organization and facility key before it is parsed.
            HBServicesHelper.validateAndCache(
                response,
                HBSpaceUtilizationResp::class.java,
                isCacheDisabled,
                apiData.timeStamp,
                apiData.organizationId,
                apiData.facilityId
            )

            val result = HBSResponseHandler.parseResponse(response)
            HBSpaceUtilizationResp(result.first?.data, result.second)
        } catch (e: Exception) {
            Logger.e("Exception fetching HB Data: $e")
            HBSpaceUtilizationResp(
                null,
                HBErrorResp(
                    HBSErrorType.UNKNOWN,
                    e.message ?: ErrorMessages.UNKNOWN_ERROR.rawValue,
                    ErrorCode.RETROFIT_EXCEPTION.code
                )
            )
        }
    }

    /**
     * Like the climate date-range call, this bypasses the cache in both directions and always hits
     * the network.
     */
    override suspend fun getSafeSpaceUtilizationForDateRange(apiData: HBSpaceUtilizationForDateReq): HBSpaceUtilizationResp {
        launchDarklyDetails = HBSLaunchDarkly.getLaunchDarklyDetails(apiEnv)

        if (!launchDarklyDetails.isValidSDK) {
            val errorMessage = ErrorMessages.INVALID_SDK_VERSION
            Logger.e(errorMessage.rawValue)
            return HBSpaceUtilizationResp(null, HBErrorResp(HBSErrorType.INVALID_SDK_VERSION, errorMessage.rawValue, ErrorCode.INVALID_SDK_EXCEPTION.code))
        }

        HBSLaunchDarkly.showLaunchDarklyLog(launchDarklyDetails)

        val networkConfig = HBServicesHelper.getReqDataForSpaceUtilDateRange(appType, apiEnv, apiData, apiKey)

        return try {
            Logger.d("Now starting Space Util Data fetch..")

            val service = HBSRetrofitClientProvider.buildService(apiEnv, HBSApiClient::class.java)

            val response = service.getSafeSpaceUtilizationForDateRange(
                networkConfig.apiUrl,
                networkConfig.headerParams,
                networkConfig.queryParams
            )

            val result = HBSResponseHandler.parseResponse(response)

            Logger.d("Completed Space Util Data fetch..")
            HBSpaceUtilizationResp(result.first?.data, result.second)
        } catch (e: Exception) {

            Logger.e("Exception fetching HB Data: $e")
            HBSpaceUtilizationResp(
                null,
                HBErrorResp(
                    HBSErrorType.UNKNOWN,
                    e.message ?: ErrorMessages.UNKNOWN_ERROR.rawValue,
                    ErrorCode.RETROFIT_EXCEPTION.code
                )
            )
        }
    }

    /**
     * Only requests built after this call use the new key, because each request builder reads the
     * field when the fetch runs.
     */
    override fun setApiKey(apiKey: String) {
        this.apiKey = apiKey
    }

    /**
     * Passing true turns off both cache reads and cache writes for every later fetch, because the
     * same flag is handed to the lookup and to the write helpers.
     */
    override fun shouldDisableCaching(isCacheDisabled: Boolean) {
        this.isCacheDisabled = isCacheDisabled
        Logger.d("HBS caching : $isCacheDisabled")
    }

    override fun isCachingDisabled(): Boolean {
        return isCacheDisabled
    }

}
