/*
 * Nullable key paired with a nullable integer value for extra space-utilization parameters.
 */
package fms.hbs.network.model

data class HBSpaceUtilExtendedParams(
    val key: String?,
    val value: Int?
)
