/*
 * Describes a serializable roll-call payload: an optional roll call made of passes, sites and two
 * timestamps, where the Instant and HttpUrl fields are encoded through the named custom
 * serializers.
 */
package co.qualerex.rollcall.service

import java.time.Instant
import kotlinx.serialization.Serializable
import okhttp3.HttpUrl

/**
 * Because rollCall defaults to null, input without that key decodes to a Data with no roll call.
 */
@Serializable
internal data class Data(val rollCall: RollCall? = null) {
    @Serializable
    data class RollCall(
        val passes: List<Pass>,
        val sites: List<Site>,
        @Serializable(InstantSerializer::class)
        val startedAt: Instant,
        @Serializable(InstantSerializer::class)
        val lastUpdated: Instant
    ) {
        /**
         * Each pass repeats its site's id and name; photoUrl, email and mobile may be null.
         */
        @Serializable
        data class Pass(
            val id: String,
            val firstName: String,
            val lastName: String,
            @Serializable(HttpUrlSerializer::class)
            val photoUrl: HttpUrl?,
            val email: String?,
            val mobile: String?,
            val siteId: String,
            val siteName: String,
            val visitorTypeName: String,
            val isAccounted: Boolean
        )
        @Serializable
        data class Site(val id: String, val name: String, val isSelected: Boolean)
    }
}
