package fms.hbs.network.launchdarklyclient.util

import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import fms.hbs.network.launchdarklyclient.model.Environment
import fms.hbs.network.launchdarklyclient.model.FeatureFlag
import fms.hbs.network.launchdarklyclient.model.FeatureFlagsResponse
import fms.hbs.network.launchdarklyclient.model.Item

/**
 * Flattens the response into one FeatureFlag per flag and environment, taking the variation whose
 * summary marks it as served for that environment's on/off state.
 */
object FeatureFlagsResponseHandler {

    private const val IS_FALL_THROUGH = "isFallthrough"

    private const val IS_OFF = "isOff"

    /**
     * An exception stops the loops but keeps the flags collected so far, so the result can be
     * partial. Null items gives an empty list.
     */
    fun parseFeatureFlagsResponse(featureFlagsResponse: FeatureFlagsResponse): List<FeatureFlag> {
        val featureFlags = ArrayList<FeatureFlag>()
        try {
            if (featureFlagsResponse.items != null) {
                for (item in featureFlagsResponse.items) {
                    if (item.environments == null) continue
                    /**
                     * Feature flag response may contain multiple environments for the same flag
                     * Here iterating and processing one by one.
                     */
                    for (environmentKey in item.environments.keys) {
                        val environment = item.environments[environmentKey]
                        // The key comes from the same map, so the !! only fails if the map holds a
                        // null value.
                        processVariationForEnv(environment!!, item, featureFlags, environmentKey)
                    }
                }
            }
        } catch (e: Exception) {
            LDLogger.e("couldn't found launch darkly flags..")
        }
        return featureFlags
    }

    private fun processVariationForEnv(environment: Environment, item: Item,
                                       featureFlags: MutableList<FeatureFlag>, environmentKey: String) {
        // Every summary entry marked true for the current state adds a FeatureFlag. Two matching
        // entries would add two flags with the same key and environment.
        for (variationKey in environment._summary.variations.keys) {
            val variationMap = environment._summary.variations[variationKey]
                    as HashMap<String, Boolean>
            // Entries without the marker for the current state are only logged. An example is a
            // variation marked isOff while the flag is on.
            if (environment.on && variationMap.containsKey(IS_FALL_THROUGH)) {
                // Flag is on in this environment: use the fallthrough variation
                val isFallThroughRule = variationMap[IS_FALL_THROUGH]!!
                updateFlagForVariation(isFallThroughRule, item, variationKey, featureFlags,
                    environmentKey)
            } else if (!environment.on && variationMap.containsKey(IS_OFF)) {
                // Flag is off in this environment: use the off variation
                val isOff = variationMap[IS_OFF]!!
                updateFlagForVariation(isOff, item, variationKey, featureFlags, environmentKey)
            } else {
                //Handle unknown scenario
                LDLogger.i("Un-handled scenario")
            }
        }
    }

    /**
     *
     * @param shouldUpdate - true/false
     * @param item         - Item from feature flag response object
     * @param variationKey - index for variation list from item  object
     * @param featureFlags - list of feature flags, new feature flag will be appended into this.
     * @param environmentKey - env key
     */
    private fun updateFlagForVariation(shouldUpdate: Boolean, item: Item, variationKey: String
                                       , featureFlags: MutableList<FeatureFlag>, environmentKey: String) {
        // A false marker means this variation is not the served one, so nothing is added.
        if (shouldUpdate) {
            updateFeatureFlag(item, variationKey, featureFlags, environmentKey)
        }
    }

    private fun updateFeatureFlag(item: Item, variationKey: String, featureFlags: MutableList<FeatureFlag>,
                                  environmentKey: String) {
        try {
            // variationKey is the summary map key, read as a decimal index into item.variations. A
            // non-numeric key or out-of-range index is caught below and that flag is skipped.
            val value = item.variations[variationKey.toInt()].value
            // Gson decodes untyped JSON objects into LinkedTreeMap. Such values are stored as a
            // JSON string, e.g. {"a":1} is stored as the text {"a":1}.
            if (value is LinkedTreeMap<*, *>) {
                //This handles JSON flag type.
                val jsonData: String = Gson().toJsonTree(value).asJsonObject.toString()
                featureFlags.add(FeatureFlag(item.key, jsonData, environmentKey))
            } else {
                //Other flag values are stored as they are.
                featureFlags.add(FeatureFlag(item.key, value, environmentKey))
            }
        } catch (e: Exception) {
            LDLogger.e("Error while extracting flag variation")
            e.printStackTrace()
        }
    }
}
