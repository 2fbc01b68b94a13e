/*
 * Resolves the full endpoint URL for an application type, environment and API. getUrl picks
 * getForgeUrl or getSineUrl by application type. Each of those maps the environment to an
 * HBSBaseUrlType and the API to an HBSURLPathType and returns both as a pair. getUrl then joins
 * the base URL string with the path string, putting the version from HBAndroidResourceProvider
 * into the path, and it reads that provider's appContext to decide whether a base URL override
 * applies.
 */
package fms.hbs.network.network

import android.content.pm.ApplicationInfo
import fms.hbs.network.type.HBSApiType
import fms.hbs.network.type.HBSApplicationType
import fms.hbs.network.type.HBSBaseUrlType
import fms.hbs.network.type.HBSEnvironmentType
import fms.hbs.network.type.HBSURLPathType
import java.util.EnumMap

/*
 *  Based on current api environment fetch the base url and the relevant path
 *  Create the full url
 */

internal object HBSURLUtil {
    fun getForgeUrl(apiEnv: HBSEnvironmentType, apiType: HBSApiType): Pair<HBSBaseUrlType, HBSURLPathType> {
        // Both maps are rebuilt on each call, so a new environment or API needs an entry here and
        // in getSineUrl.
        val baseUrl = EnumMap<HBSEnvironmentType, HBSBaseUrlType>(HBSEnvironmentType::class.java).apply {
            put(HBSEnvironmentType.DEV, HBSBaseUrlType.FORGE_BUILDING_DEV)
            put(HBSEnvironmentType.STAGING, HBSBaseUrlType.FORGE_BUILDING_STAGING)
            put(HBSEnvironmentType.QA, HBSBaseUrlType.FORGE_BUILDING_QA)
            put(HBSEnvironmentType.PROD, HBSBaseUrlType.FORGE_BUILDING_PROD)
        }

        val path = EnumMap<HBSApiType, HBSURLPathType>(HBSApiType::class.java).apply {
            put(HBSApiType.INDOOR_CLIMATE, HBSURLPathType.FORGE_MOBILE_INDOOR_CLIMATE)
            put(HBSApiType.SAFE_SPACE_UTILIZATION, HBSURLPathType.FORGE_MOBILE_SPACE_UTILIZATION)
            put(HBSApiType.SCORES_RECENT, HBSURLPathType.FORGE_MOBILE_SCORES_RECENT)
        }

        // PERF has no entry in this map, so getForgeUrl with PERF throws NullPointerException
        // here. Every HBSApiType is mapped, so the path lookup cannot fail.
        val baseUrlType = baseUrl[apiEnv]!!
        val pathType = path[apiType]!!

        return Pair(baseUrlType, pathType)
    }

    /**
     * Every HBSEnvironmentType has a base URL here, so both lookups succeed for any input.
     */
    fun getSineUrl(apiEnv: HBSEnvironmentType, apiType: HBSApiType): Pair<HBSBaseUrlType, HBSURLPathType> {
        val baseUrl = EnumMap<HBSEnvironmentType, HBSBaseUrlType>(HBSEnvironmentType::class.java).apply {
            put(HBSEnvironmentType.DEV, HBSBaseUrlType.HBPROXY_DEV)
            put(HBSEnvironmentType.STAGING, HBSBaseUrlType.HBPROXY_STAGING)
            put(HBSEnvironmentType.QA, HBSBaseUrlType.HBPROXY_QA)
            put(HBSEnvironmentType.PERF, HBSBaseUrlType.HBPROXY_PERF)
            put(HBSEnvironmentType.PROD, HBSBaseUrlType.HBPROXY_PROD)
        }

        val path = EnumMap<HBSApiType, HBSURLPathType>(HBSApiType::class.java).apply {
            put(HBSApiType.INDOOR_CLIMATE, HBSURLPathType.HBPROXY_INDOOR_CLIMATE)
            put(HBSApiType.SAFE_SPACE_UTILIZATION, HBSURLPathType.HBPROXY_SPACE_UTILIZATION)
            put(HBSApiType.SCORES_RECENT, HBSURLPathType.HBPROXY_SCORES_RECENT)
        }

        val baseUrlType = baseUrl[apiEnv]!!
        val pathType = path[apiType]!!

        return Pair(baseUrlType, pathType)
    }

    fun getUrl(apiEnv: HBSEnvironmentType, apiType: HBSApiType, appTypeHBS: HBSApplicationType): String {
        val apiVersion = HBAndroidResourceProvider.getApiVersion(appTypeHBS)
        // The when is exhaustive over both HBSApplicationType values, so a new constant fails
        // compilation until it gets a branch.
        val (baseUrl, pathUrl) = when (appTypeHBS) {
            HBSApplicationType.FORGE_IAM -> getForgeUrl(apiEnv, apiType).let { (baseType, pathType) ->
                baseType.url to pathType.path
            }

            HBSApplicationType.SINE -> getSineUrl(apiEnv, apiType).let { (baseType, pathType) ->
                baseType.url to pathType.path
            }
        }

        // Every "{version}" occurrence in the path is replaced. The base URL itself is left
        // untouched. In a debuggable build, the setting hbs.base.url (a system property) points all
        // calls at another host, such as a local stand-in; unset, or in a release build, the enum's
        // host is used.
        val debuggable = HBAndroidResourceProvider.appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        // Example: FORGE_IAM, PROD and SCORES_RECENT, with getApiVersion returning v2, yield
        // FORGE_BUILDING_PROD's url followed by /api/v2/scores/recent. The override replaces the
        // whole base and is joined as is, so an override ending in a slash gives a double slash.
        return (System.getProperty("hbs.base.url")?.takeIf { debuggable } ?: baseUrl) + pathUrl.replace("{version}", apiVersion)
    }
}
