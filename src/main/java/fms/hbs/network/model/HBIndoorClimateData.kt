/*
 * One indoor climate reading tied to a region, facility, building and zone; every name, id and the
 * timestamp may be null, while the overall index and each index and category pair are non-null
 * Ints.
 */
package fms.hbs.network.model

data class HBIndoorClimateData(
    val name: String?,
    val regionId: String?,
    val regionName: String?,
    val facilityId: String?,
    val facilityName: String?,
    val buildingId: String?,
    val buildingName: String?,
    val zoneId: String?,
    val zoneName: String?,
    val timeStamp: String?,
    val index: Int,
    val humidityIndex: Int,
    val humidityCategory: Int,
    val co2Index: Int,
    val co2Category: Int,
    val airChangeIndex: Int,
    val airChangeCategory: Int,
    val temperatureIndex: Int,
    val temperatureCategory: Int
)
