/*
 * Parcelable value holding one flag, whether the check-in was as host.
 */
package co.qualerex.checkin

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class Pass(val isCheckedInAsHost: Boolean) : Parcelable
