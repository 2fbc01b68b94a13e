/*
 * Declares the service contract. Setters and getters cover the environment, API key, caching
 * switch and debug logging. Suspend calls each take a request model and return a response model
 * for space utilization, indoor climate, occupant view and recent timestamp.
 */
package fms.hbs.network.interfaces

import fms.hbs.network.model.HBIndoorClimateForDateReq
import fms.hbs.network.model.HBIndoorClimateReq
import fms.hbs.network.model.HBIndoorClimateResp
import fms.hbs.network.model.HBOccupantReq
import fms.hbs.network.model.HBOccupantResp
import fms.hbs.network.model.HBRecentReq
import fms.hbs.network.model.HBRecentResp
import fms.hbs.network.model.HBSpaceUtilizationForDateReq
import fms.hbs.network.model.HBSpaceUtilizationReq
import fms.hbs.network.model.HBSpaceUtilizationResp
import fms.hbs.network.type.HBSEnvironmentType

interface IHBServiceProvider {
    fun setApiEnv(env: HBSEnvironmentType)
    fun getApiEnv(): HBSEnvironmentType
    fun setApiKey(apiKey: String)
    /**
     * Read back through isCachingDisabled.
     */
    fun shouldDisableCaching(disable: Boolean)
    fun isCachingDisabled(): Boolean
    fun enableDebugLog(isEnabled: Boolean)
    suspend fun getSafeSpaceUtilization(apiData: HBSpaceUtilizationReq): HBSpaceUtilizationResp
    /**
     * Date-range variants return the same response types as their single-request counterparts.
     */
    suspend fun getSafeSpaceUtilizationForDateRange(apiData: HBSpaceUtilizationForDateReq): HBSpaceUtilizationResp
    suspend fun getIndoorClimate(apiData: HBIndoorClimateReq): HBIndoorClimateResp
    suspend fun getIndoorClimateForDateRange(apiData: HBIndoorClimateForDateReq): HBIndoorClimateResp
    suspend fun getOccupantView(apiData: HBOccupantReq): HBOccupantResp
    suspend fun getRecentTimestamp(apiData: HBRecentReq): HBRecentResp
}
