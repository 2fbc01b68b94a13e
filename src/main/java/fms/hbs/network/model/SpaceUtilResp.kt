package fms.hbs.network.model

// Holds a space utilization value together with an optional error.
internal data class SpaceUtilResp(

    val data: Int?,

    val error: HBErrorResp?
)
