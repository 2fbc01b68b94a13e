/*
 * Serves as the SDK entry point, built only through Builder. The builder takes an application type
 * and an environment, and build() hands the application context to the shared helpers, checks that
 * both values were given, starts LaunchDarkly and then constructs the provider. Every data call is
 * a suspend function and passes through HBServicesController to HBServicesRetrofitImpl. The
 * configuration setters and getters go down the same path.
 */
package fms.hbs.network.main

import android.content.Context
import fms.hbs.network.exception.InvalidAppTypeException
import fms.hbs.network.exception.InvalidEnvException
import fms.hbs.network.featuretoggles.HBSLaunchDarkly
import fms.hbs.network.interfaces.IHBServiceProvider
import fms.hbs.network.model.ErrorMessages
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
import fms.hbs.network.network.HBAndroidResourceProvider
import fms.hbs.network.network.HBCacheUtil
import fms.hbs.network.network.HBNetworkUtils
import fms.hbs.network.type.HBSApplicationType
import fms.hbs.network.type.HBSEnvironmentType

class HBDataProvider private constructor(builder: Builder) {
    /**
     * This is the only object that the public methods call; it wraps serviceImpl.
     */
    private val apiController: IHBServiceProvider
    private val serviceImpl: IHBServiceProvider

    init {
        // The !! cannot fail here because the constructor is private and build() has already
        // rejected a null appType or appEnv.
        serviceImpl = HBServicesRetrofitImpl(builder.appType!!, builder.appEnv!!)
        apiController = HBServicesController(serviceImpl)
    }

    /**
     * Keeps the context only to set up helpers and LaunchDarkly; appType and appEnv must both be
     * set before build().
     */
    class Builder(val context: Context) {
        internal var appType: HBSApplicationType? = null
        internal var appEnv: HBSEnvironmentType? = null


        /**
         * Sets the same three helpers that ContextProvider.onCreate sets, passing the application
         * context rather than the given context.
         */
        private fun setupContext() {
            HBCacheUtil.setContext(context.applicationContext)
            HBNetworkUtils.setContext(context.applicationContext)
            HBAndroidResourceProvider.setContext(context.applicationContext)
        }

        private fun setupLaunchDarklyAndLocalytics(context: Context) {
            HBSLaunchDarkly.initializeLaunchDarklySDK(context)
        }

        fun withAppType(appType: HBSApplicationType) = apply { this.appType = appType }
        fun withEnv(appEnv: HBSEnvironmentType) = apply { this.appEnv = appEnv }

        /**
         * The context is set up before validation, so the helpers still get a context even when
         * build() throws. LaunchDarkly starts only after both checks pass.
         */
        fun build(): HBDataProvider {
            setupContext()
            // A missing appType is checked first, so when both values are missing the caller gets
            // InvalidAppTypeException.
            appType ?: throw InvalidAppTypeException(ErrorMessages.INVALID_APP_TYPE.rawValue)
            appEnv ?: throw InvalidEnvException(ErrorMessages.INVALID_APP_ENV.rawValue)
            setupLaunchDarklyAndLocalytics(context)

            return HBDataProvider(this)
        }
    }

    /**
     * Each data call must run inside a coroutine, and it returns or throws whatever the controller
     * chain produces.
     */
    suspend fun getIndoorClimate(apiData: HBIndoorClimateReq): HBIndoorClimateResp {
       return apiController.getIndoorClimate(apiData)
    }

    suspend fun getIndoorClimateForDateRange(apiData: HBIndoorClimateForDateReq): HBIndoorClimateResp {
        return apiController.getIndoorClimateForDateRange(apiData)
    }

    suspend fun getSafeSpaceUtilization(apiData: HBSpaceUtilizationReq): HBSpaceUtilizationResp {
        return apiController.getSafeSpaceUtilization(apiData)
    }

    suspend fun getSafeSpaceUtilizationForDateRange(apiData: HBSpaceUtilizationForDateReq): HBSpaceUtilizationResp {
        return apiController.getSafeSpaceUtilizationForDateRange(apiData)
    }

    suspend fun getRecentTimestamp(apiData: HBRecentReq): HBRecentResp {
        return apiController.getRecentTimestamp(apiData)
    }

    suspend fun getOccupantView(apiData: HBOccupantReq): HBOccupantResp {
        return apiController.getOccupantView(apiData)
    }

    /**
     * The configuration calls are forwarded unchanged, so their effect depends on the wrapped
     * service implementation.
     */
    fun shouldDisableCaching(disableCaching: Boolean) {
        apiController.shouldDisableCaching(disableCaching)
    }

    fun enableDebugLog(enableDebugLog: Boolean) {
        apiController.enableDebugLog(enableDebugLog)
    }

    fun setApiKey(apiKey: String) {
        apiController.setApiKey(apiKey)
    }

    fun getApiEnv(): HBSEnvironmentType {
        return apiController.getApiEnv()
    }

    fun setApiEnv(apiEnv: HBSEnvironmentType) {
        apiController.setApiEnv(apiEnv)
    }

    fun isCachingDisabled(): Boolean {
        return  apiController.isCachingDisabled()
    }
}
