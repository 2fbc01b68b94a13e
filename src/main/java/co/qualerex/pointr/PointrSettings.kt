package co.qualerex.pointr

import com.brabevel.core.management.models.PTRParams
import com.brabevel.core.management.models.PointrEnvironment

/**
 * The app's account with the indoor-map SDK's content server.
 */
data class PointrSettings(
    val clientIdentifier: String,
    val licenseKey: String,
    val baseUrl: String,
    val environment: PointrEnvironment
) {
    fun toParams(): PTRParams = PTRParams(clientIdentifier, licenseKey, baseUrl).also { it.environment = environment }
}

object PointrSettingsFactory {
    /**
     * The build carries no account: the SDK's licence check fails until one is configured here.
     */
    @JvmStatic
    fun provide(): PointrSettings = PointrSettings("", "", "", PointrEnvironment.PROD)
}

object PointrDispatcherFactory {
    @JvmStatic
    fun provide(): kotlinx.coroutines.CoroutineDispatcher = kotlinx.coroutines.Dispatchers.Default
}
