/*
 * Implements IHBServiceProvider by forwarding each call, with its arguments unchanged, to the
 * provider passed to the constructor, and returns that provider's results and exceptions as they
 * are. HBDataProvider puts it between itself and HBServicesRetrofitImpl, so every public SDK call
 * passes through here.
 */
package fms.hbs.network.main

import fms.hbs.network.interfaces.IHBServiceProvider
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

class HBServicesController(serviceProvider: IHBServiceProvider): IHBServiceProvider {
    /**
     * Holds a reference to the provider it was given; any caching, key or environment state lives
     * in that object, not here.
     */
    private val service: IHBServiceProvider

    init {
        this.service = serviceProvider
    }

    /**
     * These suspend functions add no dispatching, retrying or error handling; cancellation and
     * failures reach the caller exactly as the wrapped provider raises them.
     */
    override suspend fun getIndoorClimate(indoorReq: HBIndoorClimateReq): HBIndoorClimateResp {
        return service.getIndoorClimate(indoorReq)
    }

    override suspend fun getIndoorClimateForDateRange(indoorReqExt: HBIndoorClimateForDateReq): HBIndoorClimateResp {
        return service.getIndoorClimateForDateRange(indoorReqExt)
    }

    override suspend fun getSafeSpaceUtilization(spaceReq: HBSpaceUtilizationReq): HBSpaceUtilizationResp {
        return service.getSafeSpaceUtilization(spaceReq)
    }

    override suspend fun getSafeSpaceUtilizationForDateRange(spaceReqExt: HBSpaceUtilizationForDateReq): HBSpaceUtilizationResp {
        return service.getSafeSpaceUtilizationForDateRange(spaceReqExt)
    }

    override suspend fun getRecentTimestamp(recentReq: HBRecentReq): HBRecentResp {
        return service.getRecentTimestamp(recentReq)
    }

    override suspend fun getOccupantView(occupantReq: HBOccupantReq): HBOccupantResp {
        return service.getOccupantView(occupantReq)
    }

    /**
     * The setters change only the wrapped provider, so getApiEnv and isCachingDisabled report
     * whatever that provider returns after them.
     */
    override fun shouldDisableCaching(disableCaching: Boolean) {
        service.shouldDisableCaching(disableCaching)
    }

    override fun enableDebugLog(enableDebugLog: Boolean) {
        service.enableDebugLog(enableDebugLog)
    }

    override fun setApiKey(apiKey: String) {
        service.setApiKey(apiKey)
    }

    override fun getApiEnv(): HBSEnvironmentType {
        return service.getApiEnv()
    }

    override fun setApiEnv(apiEnv: HBSEnvironmentType) {
        // Returning the call's result returns Unit, which matches the override's declared return
        // type.
        return service.setApiEnv(apiEnv)
    }

    override fun isCachingDisabled(): Boolean {
        return service.isCachingDisabled()
    }
}
