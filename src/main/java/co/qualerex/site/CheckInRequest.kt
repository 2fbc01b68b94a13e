package co.qualerex.site

import android.os.Parcelable
import co.qualerex.site.checkin.CheckInTrigger
import kotlinx.parcelize.Parcelize

/** A check-in asked for from a screen outside the check-in flow (home, nearby sites, a scan). */
sealed class CheckInRequest : Parcelable {
    abstract val siteId: String

    @Parcelize
    data class Request(
        override val siteId: String,
        val urlPath: String?,
        val visitorTypeId: String?,
        val trigger: CheckInTrigger,
    ) : CheckInRequest()
}
