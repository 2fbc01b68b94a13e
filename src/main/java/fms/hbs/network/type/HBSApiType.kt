/*
 * Names the three APIs whose paths HBSURLUtil maps for both backends.
 */
package fms.hbs.network.type

internal enum class HBSApiType {
    INDOOR_CLIMATE,
    SAFE_SPACE_UTILIZATION,
    SCORES_RECENT
}
