package fms.hbs.network.model

// Holds a space utilization value together with an optional error.
data class SpaceUtilResp(

    val data: Int?,

    val error: HBErrorResp?
)
