/*
 * Declares a suspending check-in contract that takes one of several request variants and returns
 * either a pass or a typed failure reason. Each request variant is Parcelable. It writes its
 * fields into a Parcel in a fixed order, and its Creator reads them back in that same order, so an
 * Android component can receive the request and rebuild it. VisitorRequest groups the variants
 * that carry a visitor type, a host and a form response. InvitableRequest marks Scan and Invite,
 * and Host carries only the site id.
 */
package co.qualerex.mobilecheckin

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import co.qualerex.checkin.Form.FormResponse
import okhttp3.HttpUrl

interface SelfCheckInService {
    /**
     * The outcome of a successful check-in, with a flag for whether the check-in was recorded as a
     * host.
     */
    data class Pass(val id: String, val isCheckedInAsHost: Boolean)

    /**
     * Sealed, so a `when` over Success and Failure is exhaustive with no else branch.
     */
    sealed interface Result {
        data class Success(val pass: Pass) : Result
        data class Failure(val reason: FailureReason) : Result {
            /**
             * Reasons that need extra context are data classes and compare by value. The rest are
             * singleton objects and compare by identity, so callers match them with `is` or `==`.
             * Because the interface is sealed, adding a reason makes every exhaustive `when` over
             * it fail to compile until the new reason is handled.
             */
            sealed interface FailureReason {
                data class FormRequired(val visitorTypeId: String) : FailureReason
                data class InvalidCompany(val companyName: String) : FailureReason
                /**
                 * Carries a count, a URL and a site name together, so the caller can report and
                 * open the pending items without another lookup.
                 */
                data class WorkflowsRequired(val count: Int, val url: HttpUrl, val siteName: String) : FailureReason
                data class WorkflowsPending(val count: Int) : FailureReason
                /**
                 * The message is nullable, so a caller that displays it must supply its own text
                 * when it is null.
                 */
                data class IntegrationError(val message: String?) : FailureReason

                object AlreadyCheckedIn : FailureReason
                object NotCheckedIn : FailureReason
                /**
                 * Distinguishes a permission that can still be requested from one the user has
                 * denied permanently.
                 */
                data class FineLocationPermissionRequired(val isDeniedPermanently: Boolean) : FailureReason
                object LocationDisabled : FailureReason
                object BluetoothDisabled : FailureReason
                object NoNetwork : FailureReason

                object InvalidCode : FailureReason
                object Expired : FailureReason
                object Unauthorized : FailureReason
                object ServerError : FailureReason
                object Offline : FailureReason
                object Locked : FailureReason
                object Closed : FailureReason
                object NotFound : FailureReason
                object Disabled : FailureReason
                object Denied : FailureReason
                object Busy : FailureReason
                object Empty : FailureReason
                object Unavailable : FailureReason
                object Conflict : FailureReason
                object NotSupported : FailureReason
                object Timeout : FailureReason
                object Cancelled : FailureReason
            }
        }
    }

    /**
     * Keep stops code shrinkers from removing or renaming these types, which are rebuilt by
     * reflection through their CREATOR fields.
     */
    @Keep
    sealed interface Request : Parcelable {
        /**
         * Every variant has a non-null site id, and each Creator reads it back with `!!`.
         */
        val siteId: String

        /**
         * Unlike Scan, Nearby, Nfc and Notification, Auto declares visitorTypeId as non-null, so
         * its Creator reads the second string with `!!`.
         */
        data class Auto(
            override val siteId: String,
            override val visitorTypeId: String,
            override val hostId: String?,
            override val formResponse: FormResponse?,
        ) : VisitorRequest {
            /**
             * Returns 0 because no file descriptors are written into the parcel.
             */
            override fun describeContents(): Int = 0
            /**
             * The field order here must match the reads in AutoRequestCreator exactly. Parcel data
             * carries no field names, so swapping two writeString calls would silently swap
             * visitorTypeId and hostId when the request is rebuilt.
             */
            override fun writeToParcel(out: Parcel, flags: Int) = out.run {
                writeString(siteId)
                writeString(visitorTypeId)
                writeString(hostId)
                writeParcelable(formResponse, flags)
            }

            object AutoRequestCreator : Parcelable.Creator<Auto> {
                /**
                 * Reads the fields in the order writeToParcel wrote them. For example, Auto("s1",
                 * "v1", null, null) is written as "s1", "v1", null, null and rebuilt as the same
                 * values. The class loader lets the nested form response be resolved.
                 */
                override fun createFromParcel(parcel: Parcel): Auto {
                    return Auto(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readParcelable(Auto::class.java.classLoader)
                    )
                }

                /**
                 * Supplies typed arrays for the platform's array unparceling. Every slot starts as
                 * null.
                 */
                override fun newArray(size: Int): Array<out Auto?> {
                    return arrayOfNulls(size)
                }
            }

            companion object {
                /**
                 * JvmField exposes CREATOR as a static field, which is where the Android runtime
                 * looks for it when unparceling.
                 */
                @JvmField
                val CREATOR: Parcelable.Creator<Auto> = AutoRequestCreator
            }
        }

        /**
         * A Scan may arrive without a visitor type. Its Creator therefore reads the second string
         * without `!!`, so Scan("s1", null, "h1", null) round-trips with a null visitorTypeId.
         */
        data class Scan(
            override val siteId: String,
            override val visitorTypeId: String?,
            override val hostId: String?,
            override val formResponse: FormResponse?,
        ) : VisitorRequest, InvitableRequest {
            override fun describeContents(): Int = 0
            override fun writeToParcel(out: Parcel, flags: Int) = out.run {
                writeString(siteId)
                writeString(visitorTypeId)
                writeString(hostId)
                writeParcelable(formResponse, flags)
            }

            object ScanRequestCreator : Parcelable.Creator<Scan> {
                override fun createFromParcel(parcel: Parcel): Scan {
                    return Scan(
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readParcelable(Scan::class.java.classLoader)
                    )
                }

                override fun newArray(size: Int): Array<out Scan?> {
                    return arrayOfNulls(size)
                }
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Scan> = ScanRequestCreator
            }
        }

        /**
         * Invite is not a VisitorRequest, because it has no hostId. Its invitation id and visitor
         * type are both required, and its Creator reads all three strings with `!!`.
         */
        data class Invite(
            override val siteId: String,
            val invitationId: String,
            val visitorTypeId: String,
            val formResponse: FormResponse?,
        ) : Request, InvitableRequest {
            override fun describeContents(): Int = 0
            /**
             * The write order (site, invitation, visitor type, form) differs from the visitor
             * variants, so InviteRequestCreator must follow this order and not theirs.
             */
            override fun writeToParcel(out: Parcel, flags: Int) = out.run {
                writeString(siteId)
                writeString(invitationId)
                writeString(visitorTypeId)
                writeParcelable(formResponse, flags)
            }

            object InviteRequestCreator : Parcelable.Creator<Invite> {
                override fun createFromParcel(parcel: Parcel): Invite {
                    return Invite(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readParcelable(Invite::class.java.classLoader)
                    )
                }

                override fun newArray(size: Int): Array<out Invite?> {
                    return arrayOfNulls(size)
                }
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Invite> = InviteRequestCreator
            }
        }

        /**
         * Nearby has the same fields and the same parcel layout as Scan, but it is not an
         * InvitableRequest.
         */
        data class Nearby(
            override val siteId: String,
            override val visitorTypeId: String?,
            override val hostId: String?,
            override val formResponse: FormResponse?,
        ) : VisitorRequest {
            override fun describeContents(): Int = 0
            override fun writeToParcel(out: Parcel, flags: Int) = out.run {
                writeString(siteId)
                writeString(visitorTypeId)
                writeString(hostId)
                writeParcelable(formResponse, flags)
            }

            object NearbyRequestCreator : Parcelable.Creator<Nearby> {
                override fun createFromParcel(parcel: Parcel): Nearby {
                    return Nearby(
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readParcelable(Nearby::class.java.classLoader)
                    )
                }

                override fun newArray(size: Int): Array<out Nearby?> {
                    return arrayOfNulls(size)
                }
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Nearby> = NearbyRequestCreator
            }
        }

        /**
         * Same fields and parcel layout as Nearby. It is a separate type, so callers can tell from
         * the type alone how the check-in was started.
         */
        data class Nfc(
            override val siteId: String,
            override val visitorTypeId: String?,
            override val hostId: String?,
            override val formResponse: FormResponse?,
        ) : VisitorRequest {
            override fun describeContents(): Int = 0
            override fun writeToParcel(out: Parcel, flags: Int) = out.run {
                writeString(siteId)
                writeString(visitorTypeId)
                writeString(hostId)
                writeParcelable(formResponse, flags)
            }

            object NfcRequestCreator : Parcelable.Creator<Nfc> {
                override fun createFromParcel(parcel: Parcel): Nfc {
                    return Nfc(
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readParcelable(Nfc::class.java.classLoader)
                    )
                }

                override fun newArray(size: Int): Array<out Nfc?> {
                    return arrayOfNulls(size)
                }
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Nfc> = NfcRequestCreator
            }
        }

        /**
         * Same fields and parcel layout as Nfc.
         */
        data class Notification(
            override val siteId: String,
            override val visitorTypeId: String?,
            override val hostId: String?,
            override val formResponse: FormResponse?,
        ) : VisitorRequest {
            override fun describeContents(): Int = 0
            override fun writeToParcel(out: Parcel, flags: Int) = out.run {
                writeString(siteId)
                writeString(visitorTypeId)
                writeString(hostId)
                writeParcelable(formResponse, flags)
            }

            object NotificationRequestCreator : Parcelable.Creator<Notification> {
                override fun createFromParcel(parcel: Parcel): Notification {
                    return Notification(
                        parcel.readString()!!,
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readParcelable(Notification::class.java.classLoader)
                    )
                }

                override fun newArray(size: Int): Array<out Notification?> {
                    return arrayOfNulls(size)
                }
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Notification> = NotificationRequestCreator
            }
        }


        /**
         * Host carries only the site id. The parcel holds a single string, and its Creator reads
         * back exactly one string.
         */
        data class Host(
            override val siteId: String,
        ) : Request {
            override fun describeContents(): Int = 0
            override fun writeToParcel(out: Parcel, flags: Int) = out.run {
                writeString(siteId)
            }

            object HostRequestCreator : Parcelable.Creator<Host> {
                override fun createFromParcel(parcel: Parcel): Host {
                    return Host(
                        parcel.readString()!!,
                    )
                }

                override fun newArray(size: Int): Array<out Host?> {
                    return arrayOfNulls(size)
                }
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<Host> = HostRequestCreator
            }
        }

        /**
         * A marker that lets callers accept only Scan or Invite without listing both.
         */
        sealed interface InvitableRequest : Request

        /**
         * Shared by Auto, Scan, Nearby, Nfc and Notification, so code can read visitor type, host
         * and form response without checking the concrete variant. Auto narrows visitorTypeId to
         * non-null.
         */
        sealed interface VisitorRequest : Request {
            val visitorTypeId: String?
            val hostId: String?
            val formResponse: FormResponse?
        }
    }

    /**
     * Suspends until an outcome is ready. Failures come back as Result.Failure values, so the
     * caller inspects the reason instead of catching an exception for each case.
     */
    suspend fun checkIn(request: Request): Result
}
