/*
 * Relative endpoint paths whose {version} placeholder HBSURLUtil.getUrl replaces. The FORGE and
 * HBPROXY sets hold identical strings and differ only in which table maps them.
 */
package fms.hbs.network.type

internal enum class HBSURLPathType(val path: String) {
    FORGE_MOBILE_INDOOR_CLIMATE("/api/{version}/indoorclimate/summary"),
    FORGE_MOBILE_SPACE_UTILIZATION("/api/{version}/safespaceutilization/summary"),
    FORGE_MOBILE_SCORES_RECENT("/api/{version}/scores/recent"),
    HBPROXY_INDOOR_CLIMATE("/api/{version}/indoorclimate/summary"),
    HBPROXY_SPACE_UTILIZATION("/api/{version}/safespaceutilization/summary"),
    HBPROXY_SCORES_RECENT("/api/{version}/scores/recent"),

}
