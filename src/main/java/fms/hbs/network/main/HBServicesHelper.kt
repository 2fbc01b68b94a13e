/*
 * Builds the request descriptions for the indoor climate, space utilization and recent-timestamp
 * calls, and hands data to and from the cache. Each getReqData method looks up a URL from
 * HBSURLUtil for its API type. It uses the given API key, or, when that is null, the one
 * HBAndroidResourceProvider returns for the environment and application type. It then formats the
 * query parameters and packs them, the URL and a header map into an HBRetrofitReqData. The date
 * from getRecentTime can be turned into single-timestamp requests by the ParamsForRecent methods.
 * The cache methods call HBCacheUtil with the organization and facility ids only when caching is
 * enabled.
 */
package fms.hbs.network.main

import com.google.gson.Gson
import fms.hbs.network.logs.Logger
import fms.hbs.network.model.HBIndoorClimateForDateReq
import fms.hbs.network.model.HBIndoorClimateReq
import fms.hbs.network.model.HBOccupantReq
import fms.hbs.network.model.HBOccupantResp
import fms.hbs.network.model.HBRecentReq
import fms.hbs.network.model.HBRecentResp
import fms.hbs.network.model.HBRetrofitReqData
import fms.hbs.network.model.HBSpaceUtilizationForDateReq
import fms.hbs.network.model.HBSpaceUtilizationReq
import fms.hbs.network.network.HBAndroidResourceProvider
import fms.hbs.network.network.HBCacheUtil
import fms.hbs.network.network.HBSURLUtil
import fms.hbs.network.type.HBSApiType
import fms.hbs.network.type.HBSApplicationType
import fms.hbs.network.type.HBSEnvironmentType
import retrofit2.Response
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

internal object HBServicesHelper {

    /**
     * A single formatter serves every call of getQueryParams. It writes the clock time between a
     * literal 'T' and 'Z', and Locale.US keeps the digits and separators the same whatever the
     * device locale is.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)

    /**
     * All five per-request header builders end here. The header names are Facilities,
     * OrganizationId, apikey and Authorization, and the token is sent as a Bearer credential.
     */
    private fun getHeaderParams(facilityId: String?, organizationId: String?, authToken: String?, apiKey: String?): Map<String, String> {
        // Every header is put as given, null values included
        val headerParams = HashMap<String, String?>()
        headerParams["Facilities"] = facilityId
        headerParams["OrganizationId"] = organizationId
        headerParams["apikey"] = apiKey
        headerParams["Authorization"] = "Bearer " + authToken
        @Suppress("UNCHECKED_CAST")
        return headerParams as Map<String, String>
    }

    /**
     * Passes the date-range indoor request's ids and token to the shared header builder. The other
     * four header wrappers do the same for their own request types.
     */
    private fun getIndoorDateRangeHeaderParams(apiData: HBIndoorClimateForDateReq, apiKey: String?): Map<String, String> {
        return getHeaderParams(
            apiData.facilityId,
            apiData.organizationId,
            apiData.authToken,
            apiKey
        )
    }

    private fun getIndoorHeaderParams(apiData: HBIndoorClimateReq, apiKey: String?): Map<String, String> {
        return getHeaderParams(
            apiData.facilityId,
            apiData.organizationId,
            apiData.authToken,
            apiKey
        )
    }

    /**
     * A key is added only when its argument is non-null, so passing only groupBy gives one entry
     * and passing nothing gives an empty map. Single-timestamp callers pass timeStamp by position,
     * and date-range callers pass startTime and endTime by name, which the defaults allow.
     */
    @Suppress("SameParameterValue")
    private fun getQueryParams(
        groupBy: String?, timeStamp: Date? = null, startTime: Date? = null, endTime: Date? = null
    ): Map<String, String> {
        val queryParams = HashMap<String, String>()
        groupBy?.let {
            queryParams["groupBy"] = it
        }
        // The shared formatter is set to UTC before any date is formatted, so the trailing Z
        // matches the time written rather than the device's zone.
        dateFormat.timeZone = TimeZone.getTimeZone("UTC")
        timeStamp?.let {
            val date = dateFormat.format(it)
            queryParams["timeStamp"] = date
        }

        startTime?.let {
            val date = dateFormat.format(it)
            queryParams["StartTime"] = date
        }
        endTime?.let {
            val date = dateFormat.format(it)
            queryParams["EndTime"] = date
        }
        return queryParams
    }

    private fun getRecentHeaderParams(apiData: HBRecentReq, apiKey: String?): Map<String, String> {
        return getHeaderParams(
            apiData.facilityId,
            apiData.organizationId,
            apiData.authToken,
            apiKey
        )
    }

    private fun getSpaceUtilDateRangeHeaderParams(apiData: HBSpaceUtilizationForDateReq, apiKey: String?): Map<String, String> {
        return getHeaderParams(
            apiData.facilityId,
            apiData.organizationId,
            apiData.authToken,
            apiKey
        )
    }

    private fun getSpaceUtilHeaderParams(apiData: HBSpaceUtilizationReq, apiKey: String?)
            : Map<String, String> {
        return getHeaderParams(
            apiData.facilityId,
            apiData.organizationId,
            apiData.authToken,
            apiKey
        )
    }

    /**
     * Returns null when caching is disabled. Otherwise it returns whatever HBCacheUtil yields for
     * this organization, facility and class, which can also be null.
     */
    fun <T> getDataFromCacheIfAvailable(
        isCacheDisabled: Boolean, orgId: String, facilityId: String, clazz: Class<T>
    ): T? {
        var cacheData: T? = null
        if (!isCacheDisabled) {
            Logger.d("Cache is enabled")
            cacheData = HBCacheUtil.getHBDataFromCache(orgId, facilityId, clazz)
        }
        return cacheData
    }

    /**
     * Combines an occupant request with the time from getRecentTime into a single-timestamp indoor
     * climate request, copying groupBy and the credentials. The argument order follows the
     * HBIndoorClimateReq constructor.
     */
    fun getIndoorClimateParamsForRecent(
        apiData: HBOccupantReq,
        recentTimestamp: Date
    ): HBIndoorClimateReq {
        return HBIndoorClimateReq(
            apiData.groupBy,
            recentTimestamp,
            apiData.authToken,
            apiData.facilityId,
            apiData.organizationId
        )
    }

    /**
     * Gives the timeStamp of the first data entry only when the response has no error. An error, a
     * null or empty data list, or a first entry with no timestamp each give null.
     */
    fun getRecentTime(response: HBRecentResp): Date? {
        return if (response.error == null) {
            val data = response.data?.firstOrNull()
            data?.timeStamp
        } else null
    }

    /**
     * Builds a single-timestamp indoor climate request, with groupBy and timeStamp as the query
     * parameters.
     */
    fun getReqDataForIndoorClimate(
        appType: HBSApplicationType, apiEnv: HBSEnvironmentType,
        apiData: HBIndoorClimateReq, apiKey: String?
    ): HBRetrofitReqData {
        val environmentUrl = HBSURLUtil.getUrl(
            apiEnv,
            HBSApiType.INDOOR_CLIMATE,
            appType
        )

        // Only a null apiKey causes the lookup by environment and application type, so any key the
        // caller supplies takes precedence.
        val apiKeyTemp = apiKey ?: HBAndroidResourceProvider.getAPIKeyForEnv(apiEnv, appType)
        val queryParams = getQueryParams(
            apiData.groupBy, apiData.timeStamp
        )
        return HBRetrofitReqData(
            environmentUrl,
            HBSApiType.INDOOR_CLIMATE,
            queryParams,
            getIndoorHeaderParams(apiData, apiKeyTemp)
        )
    }

    /**
     * Uses the same URL and API type as getReqDataForIndoorClimate, but sends the range as
     * StartTime and EndTime instead of timeStamp.
     */
    fun getReqDataForIndoorClimateDateRange(
        appType: HBSApplicationType, apiEnv: HBSEnvironmentType,
        apiData: HBIndoorClimateForDateReq, apiKey: String?
    ): HBRetrofitReqData {
        val environmentUrl = HBSURLUtil.getUrl(
            apiEnv,
            HBSApiType.INDOOR_CLIMATE,
            appType
        )

        val apiKeyTemp = apiKey ?: HBAndroidResourceProvider.getAPIKeyForEnv(apiEnv, appType)
        val queryParams = getQueryParams(
            apiData.groupBy, startTime = apiData.startTime, endTime = apiData.endTime
        )
        return HBRetrofitReqData(
            environmentUrl,
            HBSApiType.INDOOR_CLIMATE,
            queryParams,
            getIndoorDateRangeHeaderParams(apiData, apiKeyTemp)
        )
    }

    /**
     * Builds the recent-scores request, which carries only headers, so an empty query map is
     * passed.
     */
    fun getReqDataForRecentTimestamp(
        appType: HBSApplicationType, apiEnv: HBSEnvironmentType,
        apiData: HBRecentReq, apiKey: String?
    ): HBRetrofitReqData {
        val environmentUrl = HBSURLUtil.getUrl(
            apiEnv,
            HBSApiType.SCORES_RECENT,
            appType
        )
        val apiKeyTemp = apiKey ?: HBAndroidResourceProvider.getAPIKeyForEnv(apiEnv, appType)
        val queryParams = HashMap<String, String>()
        return HBRetrofitReqData(
            environmentUrl,
            HBSApiType.SCORES_RECENT,
            queryParams,
            getRecentHeaderParams(apiData, apiKeyTemp)
        )
    }

    /**
     * Does what getReqDataForIndoorClimate does, but for the space utilization API type and
     * request.
     */
    fun getReqDataForSpaceUtil(
        appType: HBSApplicationType, apiEnv: HBSEnvironmentType,
        apiData: HBSpaceUtilizationReq, apiKey: String?
    ): HBRetrofitReqData {
        val environmentUrl = HBSURLUtil.getUrl(
            apiEnv,
            HBSApiType.SAFE_SPACE_UTILIZATION,
            appType
        )
        val apiKeyTemp = apiKey ?: HBAndroidResourceProvider.getAPIKeyForEnv(apiEnv, appType)
        val queryParams = getQueryParams(
            apiData.groupBy, apiData.timeStamp
        )
        return HBRetrofitReqData(
            environmentUrl,
            HBSApiType.SAFE_SPACE_UTILIZATION,
            queryParams,
            getSpaceUtilHeaderParams(apiData, apiKeyTemp)
        )
    }

    /**
     * Builds the date-range space utilization request, using the StartTime and EndTime query keys.
     */
    fun getReqDataForSpaceUtilDateRange(
        appType: HBSApplicationType, apiEnv: HBSEnvironmentType,
        apiData: HBSpaceUtilizationForDateReq, apiKey: String?
    ): HBRetrofitReqData {
        val environmentUrl = HBSURLUtil.getUrl(
            apiEnv,
            HBSApiType.SAFE_SPACE_UTILIZATION,
            appType
        )
        val apiKeyTemp = apiKey ?: HBAndroidResourceProvider.getAPIKeyForEnv(apiEnv, appType)
        val queryParams = getQueryParams(
            apiData.groupBy, startTime = apiData.startTime, endTime = apiData.endTime
        )
        return HBRetrofitReqData(
            environmentUrl,
            HBSApiType.SAFE_SPACE_UTILIZATION,
            queryParams,
            getSpaceUtilDateRangeHeaderParams(apiData, apiKeyTemp)
        )
    }

    /**
     * Does for space utilization what getIndoorClimateParamsForRecent does for indoor climate,
     * copying groupBy and the credentials with the recent timestamp.
     */
    fun getSpaceUtilParamsForRecent(
        apiData: HBOccupantReq,
        recentTimestamp: Date
    ): HBSpaceUtilizationReq {
        return HBSpaceUtilizationReq(
            apiData.groupBy,
            recentTimestamp,
            apiData.authToken,
            apiData.facilityId,
            apiData.organizationId
        )
    }

    /**
     * Stores the response body as Gson JSON through HBCacheUtil, along with the given date. It
     * returns without storing when caching is disabled, when date is null, or when the response or
     * its body is null.
     */
    @Throws(IOException::class)
    fun <T> validateAndCache(
        response: Response<T>?, clazz: Class<T>, isCacheDisabled: Boolean,
        date: Date?, organizationId: String, facilityId: String
    ) {
        if (isCacheDisabled) return
        date ?: return
        val responseBody = response?.body()
        val responseBodyTemp = responseBody ?: return
        // The parsed body is serialized rather than the Retrofit Response, so the cached JSON is
        // the model that clazz describes.
        val jsonData = Gson().toJson(responseBodyTemp)
        Logger.d("Caching is enabled ..now trying to cache")
        HBCacheUtil.saveHBDataInCache(
            jsonData, organizationId, facilityId, clazz, date
        )
    }

    @Throws(IOException::class)
    fun validateOccupantDataAndCache(
        response: HBOccupantResp, isCacheDisabled: Boolean, date: Date?,
        organizationId: String, facilityId: String
    ) {
        if (isCacheDisabled) return
        date ?: return
        // An occupant response is cached only when both spaceIndex and indoorClimateIndex are
        // present. A partial result, such as a space index without a climate index, is not stored.
        if (response.data?.spaceIndex == null || response.data?.indoorClimateIndex == null) {
            return
        }
        val jsonData = Gson().toJson(response)
        Logger.d("Caching is enabled ..now trying to cache")
        HBCacheUtil.saveHBDataInCache(
            jsonData, organizationId, facilityId, HBOccupantResp::class.java, date
        )
    }
}
