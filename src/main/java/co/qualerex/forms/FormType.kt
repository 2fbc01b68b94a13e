/*
 * Two parcelable form variants that can be passed as navigation arguments.
 */
package co.qualerex.forms

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

@Keep
sealed interface FormType : Parcelable {

    @Parcelize
    object StandardType : FormType

    @Parcelize
    object AlternateType : FormType
}
