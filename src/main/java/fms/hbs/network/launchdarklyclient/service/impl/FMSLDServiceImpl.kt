/*
 * Fetches feature flags over the network and reads stored flag values back for callers. A download
 * goes through the Retrofit service, then LDResponseHandler to split the body from the error, then
 * FeatureFlagsResponseHandler to flatten the items into per-environment flags, and finally
 * SharedPreferenceHelper to store them under the project key. The variation readers never call the
 * network; they ask SharedPreferenceHelper for the value stored for the project, environment and
 * flag, passing a default.
 */
package fms.hbs.network.launchdarklyclient.service.impl

import android.content.Context
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import fms.hbs.network.launchdarklyclient.model.FeatureFlag
import fms.hbs.network.launchdarklyclient.network.FMSLDApiClient
import fms.hbs.network.launchdarklyclient.network.FMSLDApiService
import fms.hbs.network.launchdarklyclient.service.FMSLDService
import fms.hbs.network.launchdarklyclient.util.FeatureFlagsResponseHandler
import fms.hbs.network.launchdarklyclient.util.LDLogger
import fms.hbs.network.launchdarklyclient.util.LDResponseHandler
import fms.hbs.network.launchdarklyclient.util.SharedPreferenceHelper

class FMSLDServiceImpl(private val context: Context):FMSLDService {

    /**
     * Built on first use from the application context, so the network client never holds the
     * Context passed to this class.
     */
    private val ldApiService: FMSLDApiService by lazy {
        FMSLDApiClient.buildService(context.applicationContext)
    }
    override fun boolVariation(
        flag: String,
        defaultVal: Boolean,
        projectKey: String,
        environmentKey: String
    ): Boolean {
        // The cast throws ClassCastException when the value found for this flag is not a Boolean.
        return SharedPreferenceHelper.getFeatureFlagValue(
            context,
            projectKey,
            environmentKey,
            flag,
            defaultVal
        ) as Boolean
    }

    override suspend fun downloadFeatureFlags(projectKey: String, envKey: String?) {
        try {
            val response = ldApiService.getFeatureFlags(projKey = projectKey, env = envKey)
            val (featureFlagsResponse, errorResp) = LDResponseHandler.parseResponse(response)
            if (response.isSuccessful) {
                LDLogger.d("Items Count:" + featureFlagsResponse?.totalCount)
                // The pair has exactly one non-null side. For example, a 204 reply is successful
                // yet yields (null, NO_DATA), so this returns without saving anything.
                if (featureFlagsResponse == null) return

                val flags: List<FeatureFlag> = FeatureFlagsResponseHandler.parseFeatureFlagsResponse(
                    featureFlagsResponse
                )
                LDLogger.d("Flags Count: " + flags.size)
                // An empty list skips the save, so a response with no usable variations writes
                // nothing for this project.
                if (flags.isNotEmpty()) {
                    SharedPreferenceHelper.saveFeatureFlags(context, projectKey, flags)
                }
            } else {
                if (errorResp == null) return
                LDLogger.e(errorResp.errorMessage)
            }
        } catch (e: Exception) {
            // Network and parsing failures are swallowed here, so callers get no signal that the
            // download failed. This message shows only when debug logs are enabled.
            LDLogger.d("Launch Darkly API call error" + e.message)
            e.printStackTrace()
        }
    }

    override fun jsonValueVariation(flag: String, projectKey: String, environmentKey: String): JsonElement {
        try {
            // Defaults to the text {} so an absent flag parses to an empty JSON object. Only
            // JsonSyntaxException is caught, so a non-String value still throws from the cast.
            val featureFlagValue = SharedPreferenceHelper.getFeatureFlagValue(
                context,
                projectKey,
                environmentKey,
                flag,
                "{}"
            ) as String
            return JsonParser().parse(
                featureFlagValue
            )
        } catch (e: JsonSyntaxException) {
            LDLogger.e("Invalid json")
        }
        // Reached only when the stored text is not valid JSON.
        return JsonParser().parse("{}")
    }

    override fun stringVariation(flag: String, defaultVal: String, projectKey: String, environmentKey: String): String {
        // As with boolVariation, the cast throws when the stored value is not a String.
        return SharedPreferenceHelper.getFeatureFlagValue(
            context,
            projectKey,
            environmentKey,
            flag,
            defaultVal
        ) as String
    }
}
