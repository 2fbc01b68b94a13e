package co.qualerex.domain

import android.os.Parcelable
import androidx.annotation.Keep
import co.qualerex.site.checkout.CheckOutTrigger
import kotlinx.parcelize.Parcelize

/**
 * Sealed, so a when over its subtypes can be exhaustive.
 */
@Keep sealed class CheckOutRequest : Parcelable {
    /** A check-out of the current pass; the trigger says what started it. */
    @Parcelize
    data class Request(val trigger: CheckOutTrigger) : CheckOutRequest()
}
