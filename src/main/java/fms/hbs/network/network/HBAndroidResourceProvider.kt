package fms.hbs.network.network

import android.content.Context
import android.content.pm.ApplicationInfo
import fms.hbs.network.R
import fms.hbs.network.type.HBSApplicationType
import fms.hbs.network.type.HBSEnvironmentType
import java.util.EnumMap

/**
 * Internal helper singleton that centralizes access to Android-specific
 * resources required by the network layer.
 *
 * This object acts as an abstraction boundary between platform resources
 * (`string`, `array`, etc.) and the rest of the SDK, allowing all API keys,
 * versions, certificate fingerprints, and environment keys to be resolved in
 * one place based on the current [HBSEnvironmentType] and application configuration.
 *
 * It must be initialized via [setContext] before any of its methods are used.
 */
internal object HBAndroidResourceProvider {

    /** Application context used for resource access. */
    @Volatile
    lateinit var appContext: Context

    // --- GET FUNCTIONS ---

    /**
     * Returns the API key for the specified [apiEnv] and application type.
     *
     * - For [HBSApplicationType.SINE], an empty key is returned.
     * - For all other application types, keys are read from `string` resources.
     *
     * @param apiEnv Target HBS environment.
     * @param appTypeHBS Application type.
     * @return API key string for the given environment.
     */
    fun getAPIKeyForEnv(
        apiEnv: HBSEnvironmentType,
        appTypeHBS: HBSApplicationType
    ): String {
        // SINE returns before any resource is read, so this branch works even if setContext was
        // never called.
        if(appTypeHBS == HBSApplicationType.SINE) {
            return ""
        }

        // The map is rebuilt and all five resources are read on every call. An environment with no
        // entry here makes the `!!` below throw NullPointerException.
        val apiKeyMap = EnumMap<HBSEnvironmentType, String>(HBSEnvironmentType::class.java)

        // Populate API key map based on different environments
        apiKeyMap[HBSEnvironmentType.DEV] =
            appContext.resources.getString(R.string.hb_api_key_other)
        // DEV and QA share hb_api_key_other, and PERF and STAGING share hb_api_key_stage_pref, so
        // changing one resource changes both environments.
        apiKeyMap[HBSEnvironmentType.QA] =
            appContext.resources.getString(R.string.hb_api_key_other)
        apiKeyMap[HBSEnvironmentType.PERF] =
            appContext.resources.getString(R.string.hb_api_key_stage_pref)
        apiKeyMap[HBSEnvironmentType.STAGING] =
            appContext.resources.getString(R.string.hb_api_key_stage_pref)
        apiKeyMap[HBSEnvironmentType.PROD] =
            appContext.resources.getString(R.string.hb_api_key_prod)

        // Throws NullPointerException if apiEnv has no entry in the map above.
        return apiKeyMap[apiEnv]!!
    }

    /**
     * Returns the API version configured for this host application.
     *
     * - For [HBSApplicationType.FORGE_IAM], the version is taken from
     *   the `hb_api_version` string resource.
     * - For other app types (e.g. `SINE`), the version is taken from
     *   the `hbproxy_api_version` string resource.
     *
     * @param appTypeHBS Application type for which the API version is required.
     * @return API version string.
     */
    fun getApiVersion(appTypeHBS: HBSApplicationType): String {
        // Only FORGE_IAM reads hb_api_version. Every other application type, including any added
        // later, falls through to hbproxy_api_version.
        return if(appTypeHBS == HBSApplicationType.FORGE_IAM)
            appContext.resources.getString(R.string.hb_api_version)
        else
            appContext.resources.getString(R.string.hbproxy_api_version)
    }

    /**
     * Returns the certificate fingerprints associated with the given environment.
     *
     * Fingerprints are loaded from `array` resources, e.g.:
     * `finger_prints_dev`, `finger_prints_qa`, `finger_prints_staging`,
     * `finger_prints_pref`, and `finger_prints_prod`.
     *
     * These are used for certificate pinning.
     *
     * @param apiEnv Target HBS environment.
     * @return Array of certificate fingerprint strings for the environment.
     */
    fun getFingerPrints(apiEnv: HBSEnvironmentType): Array<String> {
        // In a debuggable build, the setting hbs.finger.prints (a system property, comma-separated)
        // gives the pins of the host that hbs.base.url points at; a release build ignores it.
        System.getProperty("hbs.finger.prints")?.takeIf { appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0 }
            ?.let { return it.split(",").toTypedArray() }
        // PERF reads the resource named finger_prints_pref. As with the API keys, an environment
        // missing here makes the `!!` below throw.
        val fpMap = EnumMap<HBSEnvironmentType, Array<String>>(HBSEnvironmentType::class.java)

        // Populate fingerprint map based on different environments
        fpMap[HBSEnvironmentType.DEV] =
            appContext.resources.getStringArray(R.array.finger_prints_dev)
        fpMap[HBSEnvironmentType.QA] =
            appContext.resources.getStringArray(R.array.finger_prints_qa)
        fpMap[HBSEnvironmentType.STAGING] =
            appContext.resources.getStringArray(R.array.finger_prints_staging)
        fpMap[HBSEnvironmentType.PERF] =
            appContext.resources.getStringArray(R.array.finger_prints_pref)
        fpMap[HBSEnvironmentType.PROD] =
            appContext.resources.getStringArray(R.array.finger_prints_prod)

        return fpMap[apiEnv]!!
    }

    /**
     * Returns the LD environment key for the given HBS environment.
     *
     * - For [HBSEnvironmentType.PROD], the `ld_env_key_prod` resource is used.
     * - For all other environments, the `ld_env_key_qa` resource is used.
     *
     * @param apiEnv Target HBS environment.
     * @return LD environment key string.
     */
    fun getLDEnvKey(apiEnv: HBSEnvironmentType): String {
        // Enum constants are singletons, so `===` behaves like `==` here. DEV, QA, STAGING and
        // PERF all receive the qa key.
        return if (apiEnv === HBSEnvironmentType.PROD) appContext.resources.getString(R.string.ld_env_key_prod) else appContext.resources.getString(
            R.string.ld_env_key_qa
        )

    }

    /**
     * Initializes this provider with an application [Context].
     *
     * The provided context is converted to the application context and reused
     * as the entry point for all resource lookups.
     *
     * This method must be called before any other function in this
     * object is used.
     *
     * @param context Any [Context] instance (e.g. Activity, Service, or Application).
     */
    fun setContext(context: Context) {
        // Only the application context is kept, so no Activity is held. Calls made before this
        // throw UninitializedPropertyAccessException, and a later call replaces the stored
        // context.
        appContext = context.applicationContext
    }
}
