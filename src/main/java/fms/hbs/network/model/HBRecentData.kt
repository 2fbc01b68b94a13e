/*
 * One facility's id paired with its nullable timestamp, both possibly absent.
 */
package fms.hbs.network.model

import java.util.Date

data class HBRecentData(
    val facilityId: String?,
    val timeStamp: Date?
)
