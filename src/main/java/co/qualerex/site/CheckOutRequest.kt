package co.qualerex.site

import android.os.Parcelable
import co.qualerex.site.checkout.CheckOutTrigger
import kotlinx.parcelize.Parcelize

/** A check-out of the current pass asked for from a screen (home, nearby sites, the pass). */
sealed class CheckOutRequest : Parcelable {
    @Parcelize
    data class Request(val trigger: CheckOutTrigger) : CheckOutRequest()
}
