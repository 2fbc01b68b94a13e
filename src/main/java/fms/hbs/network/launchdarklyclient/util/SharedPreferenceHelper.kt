/*
 * Stores feature flag values in SharedPreferences and reads them back, using one preferences file
 * per project and environment. saveFeatureFlags writes each flag into the file for that flag's own
 * environment. getFeatureFlagValue reads one flag from a single file, and
 * SharedPreferencesExtensions picks the stored type from the type of the default value.
 */
package fms.hbs.network.launchdarklyclient.util

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import fms.hbs.network.R
import fms.hbs.network.launchdarklyclient.model.FeatureFlag

internal object SharedPreferenceHelper {
    fun getFeatureFlagValue(
        context: Context,
        projectKey: String,
        environment: String,
        flag: String,
        defaultVal: Any?
    ): Any? = with(SharedPreferencesExtensions) {
        customPreference(context, projectKey, environment).get(flag, defaultVal)
    }

    fun saveFeatureFlags(context: Context, projectKey: String, featureFlags: List<FeatureFlag>) {
        featureFlags.forEach {
            // Each flag gets its own androidx edit block, so each flag is applied on its own
            // rather than in one shared transaction.
            customPreference(context, projectKey, it.environment).edit {
                with(SharedPreferencesExtensions) { put(it.key to it.value) }
            }
        }
    }

    /**
     * The file name is the prefix string resource, an underscore, the project key, a hyphen and
     * the environment key, so project "p" and environment "dev" give "<prefix>_p-dev".
     */
    private fun customPreference(context: Context, projectKey: String, envKey: String): SharedPreferences {
        return context.getSharedPreferences(
            "${context.resources.getString(R.string.shared_pref_prefix)}_${projectKey}-$envKey",
            Context.MODE_PRIVATE
        )
    }
}
