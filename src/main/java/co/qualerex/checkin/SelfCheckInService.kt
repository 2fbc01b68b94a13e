/*
 * Defines the contract for a suspending self check-in call. A caller builds one Request variant,
 * passes it to checkIn, and gets back a Result: either a Success holding a Pass or a Failure
 * holding exactly one FailureReason. Every Request is Parcelable. Each concrete variant writes its
 * own fields into a Parcel by hand and reads them back through its CREATOR in the same order, so
 * each writeToParcel and its createFromParcel must always be changed together. Variants that carry
 * optional form data write an int presence flag, followed by the MobileValidator's own parcel
 * contents only when the flag is set.
 */
package co.qualerex.checkin

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep
import androidx.compose.runtime.Immutable
import co.qualerex.checkin.form.MobileValidator

interface SelfCheckInService {
    /**
     * Result and FailureReason are sealed, so a when over them can be exhaustive. Adding a new
     * reason makes every such exhaustive when fail to compile until it handles the new case.
     */
    suspend fun checkIn(request: Request): Result

    @Immutable
    sealed interface Result {
        data class Success(
            val pass: Pass
        ) : Result

        data class Failure(
            val reason: FailureReason
        ) : Result {
            /**
             * Reasons that carry no data are objects and compare by identity. Reasons that carry
             * detail are data classes and compare by their fields.
             */
            sealed interface FailureReason {
                object AlreadyCheckedIn : FailureReason

                data class IntegrationError(
                    val message: String?
                ) : FailureReason

                data class WorkflowsRequired(
                    val count: Int,
                    val url: xo.v_2,
                    val siteName: String
                ) : FailureReason

                data class FormRequired(
                    val visitorTypeId: String
                ) : FailureReason

                object FormSubmissionFailed : FailureReason

                object HostNotFound : FailureReason

                data class WorkflowsPending(
                    val count: Int
                ) : FailureReason

                object HostRequired : FailureReason

                data class FineLocationPermissionRequired(
                    val isDeniedPermanently: Boolean
                ) : FailureReason

                data class InvalidCompany(
                    val companyName: String
                ) : FailureReason

                object InvalidInvitation : FailureReason

                object InvitationExpired : FailureReason

                object LocationDisabled : FailureReason

                object NetworkError : FailureReason

                object NfcDisabled : FailureReason

                object NfcNotSupported : FailureReason

                object NotAtSite : FailureReason

                object NotAuthenticated : FailureReason

                object PassNotFound : FailureReason

                object ServerError : FailureReason

                object SiteClosed : FailureReason

                object SiteNotFound : FailureReason

                object Timeout : FailureReason

                object UnsupportedDevice : FailureReason

                object VisitorTypeNotFound : FailureReason

                object VisitorTypeRequired : FailureReason

                object BluetoothDisabled : FailureReason

                object BluetoothPermissionRequired : FailureReason
            }
        }
    }

    @Keep
    @Immutable
    sealed interface Request : Parcelable {
        /**
         * siteId is non-null in every variant. Each reader takes it with readString()!!, so a
         * parcel holding null at that position throws NullPointerException.
         */
        val siteId: String

        /**
         * MarkedRequest declares no members of its own. Of the variants here, only Invite and Scan
         * implement it, so a check for `is MarkedRequest` selects just those two.
         */
        sealed interface MarkedRequest : Request

        /**
         * RequestDetails is not sealed. Auto, Nearby, Nfc, Notification and Scan implement it.
         * Invite has visitorTypeId and formResponse properties but does not implement this
         * interface, so code that reads details through RequestDetails never sees Invite's values.
         */
        interface RequestDetails : Request {
            val visitorTypeId: String?
            val hostId: String?
            val formResponse: MobileValidator?
        }

        data class Host(
            override val siteId: String
        ) : Request {
            /**
             * Naming the companion CREATOR compiles it to a static field named CREATOR on Host,
             * which is what the Parcelable contract requires.
             */
            companion object CREATOR : Parcelable.Creator<Host> {
                /**
                 * Host's parcel holds only siteId, so this reader must consume exactly one string.
                 */
                override fun createFromParcel(parcel: Parcel) = Host(
                    siteId = parcel.readString()!!
                )

                /**
                 * newArray returns an array of the requested size with every slot null. The caller
                 * fills the slots afterwards.
                 */
                override fun newArray(size: Int) =
                    arrayOfNulls<Host>(size)
            }

            /**
             * A return value of 0 declares that the parcel contents include no file descriptors or
             * other special objects.
             */
            override fun describeContents() = 0

            override fun writeToParcel(
                dest: Parcel,
                flags: Int
            ) {
                dest.writeString(siteId)
            }
        }

        data class Invite(
            override val siteId: String,
            val invitationId: String,
            val visitorTypeId: String,
            val formResponse: MobileValidator?
        ) : Request, MarkedRequest {
            companion object CREATOR : Parcelable.Creator<Invite> {
                /**
                 * Fields are read in the same order writeToParcel writes them: siteId,
                 * invitationId, visitorTypeId, then the presence int. Swapping any two fields on
                 * only one side would silently mix up the values.
                 */
                override fun createFromParcel(parcel: Parcel) = Invite(
                    siteId = parcel.readString()!!,
                    invitationId = parcel.readString()!!,
                    visitorTypeId = parcel.readString()!!,
                    formResponse = if (parcel.readInt() != 0) {
                        // Any nonzero flag counts as present, although the writer only ever writes
                        // 1. The nested creator then consumes exactly the bytes that
                        // formResponse.writeToParcel wrote.
                        MobileValidator.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    }
                )

                override fun newArray(size: Int) =
                    arrayOfNulls<Invite>(size)
            }

            override fun describeContents() = 0

            override fun writeToParcel(
                dest: Parcel,
                flags: Int
            ) {
                dest.writeString(siteId)
                dest.writeString(invitationId)
                dest.writeString(visitorTypeId)
                // The let block ends with writeToParcel, which returns Unit rather than null. The
                // elvis branch therefore runs only when formResponse is null, so exactly one flag
                // is written either way.
                formResponse?.let {
                    dest.writeInt(1)
                    // flags is passed through unchanged, so the nested object sees the same write
                    // context as this request.
                    it.writeToParcel(dest, flags)
                } ?: run {
                    dest.writeInt(0)
                }
            }
        }

        /**
         * Unlike the other RequestDetails variants, Auto requires a non-null visitorTypeId, so its
         * reader applies !! to that string as well.
         */
        data class Auto(
            override val siteId: String,
            override val visitorTypeId: String,
            override val hostId: String?,
            override val formResponse: MobileValidator?
        ) : RequestDetails {
            companion object CREATOR : Parcelable.Creator<Auto> {
                /**
                 * The read order matches the write order: siteId, visitorTypeId, hostId, then the
                 * flag and the optional form.
                 */
                override fun createFromParcel(parcel: Parcel) = Auto(
                    siteId = parcel.readString()!!,
                    visitorTypeId = parcel.readString()!!,
                    hostId = parcel.readString(),
                    formResponse = if (parcel.readInt() != 0) {
                        MobileValidator.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    }
                )

                override fun newArray(size: Int) =
                    arrayOfNulls<Auto>(size)
            }

            override fun describeContents() = 0

            override fun writeToParcel(
                dest: Parcel,
                flags: Int
            ) {
                dest.writeString(siteId)
                dest.writeString(visitorTypeId)
                // hostId may be null. writeString accepts null and readString returns null for it,
                // so null survives the round trip without a separate flag.
                dest.writeString(hostId)
                formResponse?.let {
                    dest.writeInt(1)
                    it.writeToParcel(dest, flags)
                } ?: run {
                    dest.writeInt(0)
                }
            }
        }

        /**
         * Worked example: Nearby("s1", null, "h1", null) writes "s1", null, "h1" and then 0. The
         * reader gets back the same three strings, sees the 0, and sets formResponse to null,
         * producing an equal instance.
         */
        data class Nearby(
            override val siteId: String,
            override val visitorTypeId: String?,
            override val hostId: String?,
            override val formResponse: MobileValidator?
        ) : RequestDetails {
            companion object CREATOR : Parcelable.Creator<Nearby> {
                /**
                 * visitorTypeId and hostId are read without !!, so a null written by writeToParcel
                 * comes back as null.
                 */
                override fun createFromParcel(parcel: Parcel) = Nearby(
                    siteId = parcel.readString()!!,
                    visitorTypeId = parcel.readString(),
                    hostId = parcel.readString(),
                    formResponse = if (parcel.readInt() != 0) {
                        MobileValidator.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    }
                )

                override fun newArray(size: Int) =
                    arrayOfNulls<Nearby>(size)
            }

            override fun describeContents() = 0

            override fun writeToParcel(
                dest: Parcel,
                flags: Int
            ) {
                dest.writeString(siteId)
                dest.writeString(visitorTypeId)
                dest.writeString(hostId)
                formResponse?.let {
                    dest.writeInt(1)
                    it.writeToParcel(dest, flags)
                } ?: run {
                    dest.writeInt(0)
                }
            }
        }

        /**
         * Nfc writes exactly the same layout as Nearby, Notification and Scan. The bytes alone do
         * not identify which variant wrote them, so reading must use the matching CREATOR.
         */
        data class Nfc(
            override val siteId: String,
            override val visitorTypeId: String?,
            override val hostId: String?,
            override val formResponse: MobileValidator?
        ) : RequestDetails {
            companion object CREATOR : Parcelable.Creator<Nfc> {
                /**
                 * Fields come back in the same order as Nfc's writeToParcel: siteId,
                 * visitorTypeId, hostId, flag, form.
                 */
                override fun createFromParcel(parcel: Parcel) = Nfc(
                    siteId = parcel.readString()!!,
                    visitorTypeId = parcel.readString(),
                    hostId = parcel.readString(),
                    formResponse = if (parcel.readInt() != 0) {
                        MobileValidator.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    }
                )

                override fun newArray(size: Int) =
                    arrayOfNulls<Nfc>(size)
            }

            override fun describeContents() = 0

            override fun writeToParcel(
                dest: Parcel,
                flags: Int
            ) {
                dest.writeString(siteId)
                dest.writeString(visitorTypeId)
                dest.writeString(hostId)
                formResponse?.let {
                    dest.writeInt(1)
                    it.writeToParcel(dest, flags)
                } ?: run {
                    dest.writeInt(0)
                }
            }
        }

        /**
         * Notification uses the same four-field layout and null handling as Nearby and Nfc.
         */
        data class Notification(
            override val siteId: String,
            override val visitorTypeId: String?,
            override val hostId: String?,
            override val formResponse: MobileValidator?
        ) : RequestDetails {
            companion object CREATOR : Parcelable.Creator<Notification> {
                override fun createFromParcel(parcel: Parcel) = Notification(
                    siteId = parcel.readString()!!,
                    visitorTypeId = parcel.readString(),
                    hostId = parcel.readString(),
                    formResponse = if (parcel.readInt() != 0) {
                        MobileValidator.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    }
                )

                override fun newArray(size: Int) =
                    arrayOfNulls<Notification>(size)
            }

            override fun describeContents() = 0

            override fun writeToParcel(
                dest: Parcel,
                flags: Int
            ) {
                dest.writeString(siteId)
                dest.writeString(visitorTypeId)
                dest.writeString(hostId)
                // As in the other variants, the flag is written before the form data, so readers
                // check the flag before calling the nested creator.
                formResponse?.let {
                    dest.writeInt(1)
                    it.writeToParcel(dest, flags)
                } ?: run {
                    dest.writeInt(0)
                }
            }
        }

        /**
         * Scan is the only variant here that implements both MarkedRequest and RequestDetails. It
         * is matched by checks for either type, and its details can be read through
         * RequestDetails.
         */
        data class Scan(
            override val siteId: String,
            override val visitorTypeId: String?,
            override val hostId: String?,
            override val formResponse: MobileValidator?
        ) : MarkedRequest, RequestDetails {
            companion object CREATOR : Parcelable.Creator<Scan> {
                /**
                 * The order matches Scan's writeToParcel. A nonzero flag means MobileValidator
                 * data follows immediately.
                 */
                override fun createFromParcel(parcel: Parcel) = Scan(
                    siteId = parcel.readString()!!,
                    visitorTypeId = parcel.readString(),
                    hostId = parcel.readString(),
                    formResponse = if (parcel.readInt() != 0) {
                        MobileValidator.CREATOR.createFromParcel(parcel)
                    } else {
                        null
                    }
                )

                override fun newArray(size: Int) =
                    arrayOfNulls<Scan>(size)
            }

            override fun describeContents() = 0

            override fun writeToParcel(
                dest: Parcel,
                flags: Int
            ) {
                dest.writeString(siteId)
                dest.writeString(visitorTypeId)
                dest.writeString(hostId)
                // A null formResponse writes only the 0 flag, which keeps the layout the reader
                // expects.
                formResponse?.let {
                    dest.writeInt(1)
                    it.writeToParcel(dest, flags)
                } ?: run {
                    dest.writeInt(0)
                }
            }
        }
    }

    /**
     * Pass is returned inside Success. It is a plain data class and not Parcelable, so equality
     * compares id and isCheckedInAsHost.
     */
    data class Pass(
        val id: String,
        val isCheckedInAsHost: Boolean
    )
}
