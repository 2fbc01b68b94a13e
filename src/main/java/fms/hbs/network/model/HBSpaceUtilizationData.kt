/*
 * Carries one space-utilization record: the region, facility, building and zone it describes, a
 * timestamp string, occupancy level and density index and category scores, a raw value and
 * extended parameters, all nullable.
 */
package fms.hbs.network.model

data class HBSpaceUtilizationData(
    val name:String?,
    val regionId:String?,
    val regionName:String?,
    val facilityId:String?,
    val facilityName:String?,
    val buildingId:String?,
    val buildingName:String?,
    val zoneId:String?,
    val zoneName:String?,
    val timeStamp:String?,
    val index:Int?,
    val category:Int?,
    val occupancyLevelIndex:Int?,
    val occupancyLevelCategory:Int?,
    val occupancyDensityIndex:Int?,
    val occupancyDensityCategory:Int?,
    val rawValue:Int?,
    val extendedProperties:List<HBSpaceUtilExtendedParams>?
)
