package fms.hbs.network.featuretoggles

import android.content.Context
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import fms.hbs.network.R
import fms.hbs.network.launchdarklyclient.FMSLDClient
import fms.hbs.network.logs.Logger
import fms.hbs.network.network.HBAndroidResourceProvider
import fms.hbs.network.type.HBSEnvironmentType

internal object HBSLaunchDarkly {

    // Launch Darkly Client to connect to LD for fetching FT values.
    private lateinit var fmsldClient: FMSLDClient

    internal fun getLDLogs(version: String, envKey: String): HBSLaunchDarklyLog? {
        // The flag defaults to false, so log lookup stays off unless the flag is enabled.
        val isShowLDLogMessage = fmsldClient.boolVariation(HBSFeatureToggleNames.enableShowLdMessage, false, envKey)
        return if (isShowLDLogMessage) {
            val logMessage = (fmsldClient.jsonValueVariation(HBSFeatureToggleNames.logMessage, envKey) as JsonObject).get("logMessage")
            // If the JSON has no "logMessage" member, the result is null.
            logMessage?.let {
                val logMessageMap: MutableMap<String, String> = Gson().fromJson(logMessage, object : TypeToken<HashMap<String, String>>() {}.type)
                val versionCode = extractVersion(version)
                // Entries are keyed by major.minor only. For example, "1.1.0" looks up "1.1" and
                // ignores the patch.
                val currentVersion = "${versionCode.first}.${versionCode.second}"
                if (logMessageMap.containsKey(currentVersion)) {
                    return HBSLaunchDarklyLog(currentVersion, logMessageMap[currentVersion]!!)
                }
            }
            null
        } else {
            null
        }
    }

    /**
     * Missing parts become 0 and parts beyond the third are ignored. Any non-numeric part, or an
     * empty string, gives (0,0,0). For example, "2.5" gives (2,5,0) and "2.x" gives (0,0,0).
     */
    internal fun extractVersion(versionCode: String): Triple<Int, Int, Int> {
        return try {
            val list = versionCode.split(".")
            when (list.size) {
                1 -> {
                    Triple(list[0].toInt(), 0, 0)
                }
                2 -> {
                    Triple(list[0].toInt(), list[1].toInt(), 0)
                }
                else -> {
                    Triple(list[0].toInt(), list[1].toInt(), list[2].toInt())
                }
            }
        } catch (e: Exception) {
            Triple(0, 0, 0)
        }
    }

    /**
     * This function is used to Fetch Launch Darkly feature and log details.
     * @param apiEnv The API environment (HBSEnvironmentType) for which the Launch Darkly details will be fetched.
     * @return The Launch Darkly details for the given API environment.
     */
    fun getLaunchDarklyDetails(apiEnv: HBSEnvironmentType): HBSLaunchDarklyDetails {
        // This is also the default for the min-version flag, so when the flag is unavailable the
        // versions are equal and the SDK counts as valid.
        val version = "1.1.0"
        val ldEnvKey = HBAndroidResourceProvider.getLDEnvKey(apiEnv)
        val minSupportedVersion = fmsldClient.stringVariation(HBSFeatureToggleNames.enableMinSDKValidation, version, ldEnvKey)
        return HBSLaunchDarklyDetails(isValidSDK(version, minSupportedVersion), getLDLogs(version, ldEnvKey))
    }

    /**
     * Initialize the Launch Darkly SDK with the provided context.
     * @param context The Android context to initialize the Launch Darkly SDK with.
     */
    fun initializeLaunchDarklySDK(context: Context) {
        val ldProjectKey = context.resources.getString(R.string.ld_project_key)
        fmsldClient = FMSLDClient.Builder(context, ldProjectKey).build()
    }

    /**
     * Validate the current SDK version against the minimum supported version.
     * @param version The current version of the SDK.
     * @param ldVersion The minimum supported version.
      * @return true if the SDK version is valid, false otherwise.
     */
    internal fun isValidSDK(version: String, ldVersion: String): Boolean {
        val (currentMajor, currentMinor, currentPatch) = extractVersion(version)
        val (minSupportMajor, minSupportMinor, minSupportPatch) = extractVersion(ldVersion)
        return when {
            // This is an exact text match that turns the check off. An unparseable value also
            // parses to (0,0,0), so it passes in the branches below.
            ldVersion == "0.0.0" -> {
                true
            }
            // Major, then minor, then patch are compared, and the first difference decides. Equal
            // versions are valid. For example, min 1.2.0 against current 1.1.5 gives false.
            minSupportMajor > currentMajor -> {
                Logger.e("Min Supported Version: " + ldVersion + " and current version: " + version)
                false
            }
            minSupportMajor < currentMajor -> {
                true
            }
            minSupportMinor > currentMinor -> {
                Logger.e("Min Supported Version: " + ldVersion + " and current version: " + version)
                false
            }
            minSupportMinor < currentMinor -> {
                true
            }
            minSupportPatch <= currentPatch -> {
                true
            }
            else -> {
                Logger.e("Min Supported Version: " + ldVersion + " and current version: " + version)
                false
            }
        }
    }


    /**
     * To show launch darkly log message if enabled by FT
     * @param hbsLaunchDarklyDetails The HBSLaunchDarklyDetails object containing the log message.
     */
    fun showLaunchDarklyLog(hbsLaunchDarklyDetails: HBSLaunchDarklyDetails) {
        // This logs only when getLDLogs found an entry for the current version.
        hbsLaunchDarklyDetails.launchDarklyLog?.let {
            Logger.w("${it.version} - ${it.messages}")
        }
    }

}
