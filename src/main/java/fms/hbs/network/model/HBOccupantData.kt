/*
 * Bundles nullable space, indoor-climate and timestamp results into one occupant payload.
 */
package fms.hbs.network.model

data class HBOccupantData(
    val spaceIndex: SpaceUtilResp?,
    val indoorClimateIndex: IndoorResp?,
    val timeStamp: RecentResponse?
)
