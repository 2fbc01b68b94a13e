/*
 * Combines an indoor-climate response and a space-utilization response into one occupant-view
 * response. It takes the index and timestamp of the first indoor entry, sums the raw values of all
 * space-utilization entries, and carries each source's error into its own part of the result.
 */
package fms.hbs.network.main

import fms.hbs.network.model.HBIndoorClimateResp
import fms.hbs.network.model.HBOccupantData
import fms.hbs.network.model.HBOccupantResp
import fms.hbs.network.model.HBSpaceUtilizationResp
import fms.hbs.network.model.IndoorResp
import fms.hbs.network.model.RecentResponse
import fms.hbs.network.model.SpaceUtilResp

object HBOccupantDataHelper {

    fun getOccupantViewData(indoorObj: HBIndoorClimateResp?, spaceUtilObj: HBSpaceUtilizationResp?): HBOccupantResp {
        var index: Int? = null
        var recentTimestamp = ""
        // Only the first entry is used; with a null or empty list, index stays null and the
        // timestamp stays "".
        if(indoorObj != null && indoorObj.data != null && indoorObj.data.isNotEmpty()) {
            val indoorData = indoorObj.data[0]

            index = indoorData.index
            recentTimestamp = indoorData.timeStamp ?: ""
        }

        val indoorResp = IndoorResp(index, indoorObj?.error)

        var valueTile: Int? = null
        // A null response gives a null tile, but a response whose data is null gives 0.
        if(spaceUtilObj != null) {
            valueTile = getSpaceOccupancyAggregation(spaceUtilObj)
        }

        val spaceUtilResp = SpaceUtilResp(valueTile, spaceUtilObj?.error)
        // The recent-timestamp part and the top-level response never carry an error of their own.
        val recentResponse = RecentResponse(recentTimestamp, null)

        val occupantData = HBOccupantData(spaceUtilResp, indoorResp, recentResponse)
        val occupantResp = HBOccupantResp(occupantData, null)

        return occupantResp
    }


    /**
     * Adds up rawValue over all entries, so values 3 and 5 give 8. A null rawValue throws
     * NullPointerException, and an Int sum that overflows wraps around.
     */
    fun getSpaceOccupancyAggregation(spaceUtilObj: HBSpaceUtilizationResp): Int {
        var valueTile = 0
        spaceUtilObj.data?.forEach { spaceUtil ->
            valueTile += spaceUtil.rawValue!!
        }

        return valueTile
    }
}
