package fms.hbs.network.launchdarklyclient.service

import com.google.gson.JsonElement

/**
 * In FMSLDServiceImpl the variation getters only read locally saved values and never call the
 * network. Until downloadFeatureFlags has saved flags, results depend on the stored defaults. A
 * stored value of the wrong type makes the getter throw instead of returning the default.
 */
interface FMSLDService {
    /**
     * This function downloads all the feature flags from the server and
     * persist them locally.
     *
     *  @param projectKey project key
     *  @param envKey Based on this environment key the data set for flags will be populated;
     *  null fetches the flags of every environment.
     */
    suspend fun downloadFeatureFlags(projectKey: String, envKey: String?)

    /**
     * This method will return true or false for a given feature flag or throw an exception.
     *
     * @param flag              flag name
     * @param defaultVal        default value
     * @param projectKey        project key
     * @param environmentKey    environment key
     * @return boolean value for a flag
     */
    fun boolVariation(
        flag: String,
        defaultVal: Boolean,
        projectKey: String,
        environmentKey: String
    ): Boolean

    /**
     * This method will return string value for a given feature flag or throw an exception.
     *
     * @param flag              flag name
     * @param defaultVal        default value
     * @param projectKey        project key
     * @param environmentKey    environment key
     * @return string value for a flag
     */
    fun stringVariation(
        flag: String,
        defaultVal: String,
        projectKey: String,
        environmentKey: String
    ): String

    /**
     * This method will return json value for a given feature flag or throw an exception.
     *
     * @param flag              flag name
     * @param projectKey        project key
     * @param environmentKey    environment key
     * @return JsonElement for a flag
     */
    fun jsonValueVariation(flag: String, projectKey: String, environmentKey: String): JsonElement
}
