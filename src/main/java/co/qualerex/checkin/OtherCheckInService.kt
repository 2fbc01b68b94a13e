package co.qualerex.checkin

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

interface OtherCheckInService {

    /**
     * A kiosk check-in request for a site. The visitor type, host, token, visitor details
     * and form response are optional.
     */
    @Keep
    @Parcelize
    data class KioskCheckInRequest(
        val siteId: String,
        val visitorTypeId: String? = null,
        val hostId: String? = null,
        val token: String? = null,
        val visitorDetails: VisitorDetails? = null,
        val formResponse: Form.FormResponse? = null
    ) : Parcelable

    /**
     * Details of a visitor, carried by a [KioskCheckInRequest].
     * The names, email and mobile number are hidden in [toString].
     *
     * @param firstName             First/given name.
     * @param lastName              Last/family name.
     * @param company               The business name the visitor represents.
     * @param email                 An email address to contact the visitor.
     * @param mobile                A mobile phone number to contact the visitor.
     */
    @Keep
    @Parcelize
    data class VisitorDetails(val firstName: String, val lastName: String,
                              val company: String? = null, val email: String? = null,
                              val mobile: String? = null) : Parcelable {
        /**
         * Replaces the generated data-class toString, which would print every field. Names, email
         * and mobile are masked, and only company is printed.
         */
        override fun toString(): String {
            return "VisitorDetails(" +
                    "firstName=\u2588\u2588, lastName=\u2588\u2588, " +
                    "company=$company, " +
                    "email=\u2588\u2588, mobile=\u2588\u2588)"
        }
    }

    @Keep
    interface Request : Parcelable {
        val siteId: String
    }

    @Keep
    interface Pass {
        /**
         * Statuses must be Parcelable so they can be carried in a Bundle or Intent.
         */
        @Keep
        interface Status : Parcelable
    }

}
