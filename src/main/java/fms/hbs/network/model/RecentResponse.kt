package fms.hbs.network.model

// Holds the recent data as a string together with an optional error.
data class RecentResponse(

    val data: String?,

    val error: HBErrorResp?
)
