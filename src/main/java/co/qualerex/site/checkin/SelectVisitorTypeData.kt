/*
 * Parcelable holder for a list of check-in visitor types; @Keep keeps it from being removed or
 * renamed by code shrinking.
 */
package co.qualerex.site.checkin

import android.os.Parcelable
import androidx.annotation.Keep
import co.qualerex.api.CheckInRequirements
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class SelectVisitorTypeData(
    val visitorTypes: List<CheckInRequirements.VisitorType>
) : Parcelable
