package co.qualerex.domain

import android.os.Parcelable
import androidx.annotation.Keep
import co.qualerex.site.checkin.CheckInTrigger
import kotlinx.parcelize.Parcelize

@Keep sealed class CheckInRequest : Parcelable {
    /** A check-in at a site, chosen by the user or started by the app; the trigger says which. */
    @Parcelize
    data class Request(
        val siteId: String,
        val siteUrlPath: String,
        val visitorTypeId: String?,
        val trigger: CheckInTrigger,
    ) : CheckInRequest()
}
