/*
 * Wraps a feature-flag service behind a builder. build() runs the constructor, which starts a
 * background download of flag values when the device is online and logs an error otherwise. The
 * variation getters then pass the flag, the stored project key and an environment key to the
 * service. When no environment key is available they fall back to a default. The download is
 * launched asynchronously, so a getter called right after build() may run before it finishes.
 */
package fms.hbs.network.launchdarklyclient

import android.content.Context
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import fms.hbs.network.launchdarklyclient.service.FMSLDService
import fms.hbs.network.launchdarklyclient.service.impl.FMSLDServiceImpl
import fms.hbs.network.launchdarklyclient.util.LDLogger
import fms.hbs.network.launchdarklyclient.util.LDNetworkUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class FMSLDClient private constructor(builder: Builder) {

    /**
     * Runs on the IO dispatcher with a SupervisorJob, so a failure in one child coroutine does not
     * cancel the scope itself.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    private val context: Context = builder.context.applicationContext
    private val projectKey: String = builder.projectKey
    private val envKey: String? = builder.envKey

    /**
     * Created on first access, which happens inside the launched download when online, or
     * otherwise on the first getter call that has an environment key.
     */
    private val service: FMSLDService by lazy { FMSLDServiceImpl(context) }

    init {
        if (LDNetworkUtils.isConnected(context)) {
            downloadFeatureFlags()
        } else {
            LDLogger.e("Not connected to internet, couldn't fetch latest flag values..")
        }
    }

    // Fetches the latest flag values in the background.
    private fun downloadFeatureFlags() {
        scope.launch {
            service.downloadFeatureFlags(projectKey, envKey)
        }
    }

    fun boolVariation(flag: String,
                      defaultVal: Boolean,
                      environmentKey: String? = envKey): Boolean {

        // Example: if built without envKey() and called without environmentKey, this returns
        // defaultVal and the service is never consulted.
        if (environmentKey.isNullOrEmpty()) return defaultVal

        return service.boolVariation(flag, defaultVal, projectKey, environmentKey)
    }

    fun jsonValueVariation(flag: String,
                           environmentKey: String?= envKey): JsonElement {

        // Without an environment key the result is an empty JSON object, not null.
        if (environmentKey.isNullOrEmpty()) return JsonParser().parse("{}")

        return service.jsonValueVariation(flag, projectKey, environmentKey)
    }

    fun stringVariation(flag: String,
                        defaultVal: String,
                        environmentKey: String? = envKey): String {

        if (environmentKey.isNullOrEmpty()) return defaultVal

        return service.stringVariation(flag, defaultVal, projectKey, environmentKey)
    }

    class Builder(val context: Context, val projectKey: String) {
        internal var envKey: String? = null

        fun envKey(envKey: String): Builder {
            this.envKey = envKey
            return this
        }

        fun build() = FMSLDClient(this)
    }
}
