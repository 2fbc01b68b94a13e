package co.qualerex.checkin

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

/**
 * A visitor's first and last name; both are hidden in [toString].
 */
@Keep
@Parcelize
data class VisitorInfo(
    val firstName: String,
    val lastName: String
) : Parcelable {

    /**
     * Masks both names so the generated toString cannot print them.
     */
    override fun toString(): String {
        return "VisitorInfo(" +
                "firstName=\u2588\u2588, lastName=\u2588\u2588)"
    }
}
