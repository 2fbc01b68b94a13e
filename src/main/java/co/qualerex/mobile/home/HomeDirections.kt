/*
 * Builds the navigation directions that the home screen passes to the navigation controller. Each
 * one pairs a destination action id with the arguments that destination needs. Callers use only
 * the companion factories, which return the NavDirections interface, so the four private action
 * classes stay hidden. Routes without arguments reuse ActionOnlyNavDirections. Each action class
 * builds its Bundle again every time arguments is read, and two directions are equal only when
 * they have the same class and an equal argument.
 */
package co.qualerex.mobile.home

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import co.qualerex.domain.CheckInRequest
import co.qualerex.domain.CheckOutRequest
import java.io.Serializable
import navgraph.R

internal class HomeDirections {
    /**
     * Carries a check-out request to the checkOutLegacy action under the Bundle key
     * "checkOutRequest". That key has to match the argument name the destination reads.
     */
    private class CheckOutLegacyAction(
        val checkOutRequest: CheckOutRequest,
    ) : NavDirections {
        override val actionId: Int = R.id.checkOutLegacy

        override val arguments: Bundle
            get() {
                // A new Bundle is built on every read, so changing one returned Bundle does not
                // affect later reads.
                val result = Bundle()
                // The test checks the declared class, not the instance, so every call takes the
                // same branch. Parcelable is tried first, so a type that implements both
                // interfaces is stored as Parcelable.
                if (Parcelable::class.java.isAssignableFrom(CheckOutRequest::class.java)) {
                    result.putParcelable(
                        "checkOutRequest",
                        this.checkOutRequest as Parcelable
                    )
                } else if (Serializable::class.java.isAssignableFrom(CheckOutRequest::class.java)) {
                    result.putSerializable(
                        "checkOutRequest",
                        this.checkOutRequest as Serializable
                    )
                } else {
                    // Reached only when CheckOutRequest implements neither interface. The failure
                    // then comes on the first read of arguments, not when the action is created.
                    throw UnsupportedOperationException(
                        CheckOutRequest::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CheckOutLegacyAction) return false
            if (checkOutRequest != other.checkOutRequest) return false
            return true
        }

        /**
         * Uses only the request's hash, in line with equals, which compares nothing else.
         */
        override fun hashCode(): Int {
            val result = checkOutRequest.hashCode()
            return result
        }

        override fun toString(): String {
            return "CheckOutLegacy(checkOutRequest=$checkOutRequest)"
        }
    }

    private class CheckInLegacyAction(
        val checkInRequest: CheckInRequest,
    ) : NavDirections {
        override val actionId: Int = R.id.checkInLegacy

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // Makes the same choice as the check-out action: Parcelable wins over
                // Serializable, and the value is stored under "checkInRequest".
                if (Parcelable::class.java.isAssignableFrom(CheckInRequest::class.java)) {
                    result.putParcelable("checkInRequest", this.checkInRequest as Parcelable)
                } else if (Serializable::class.java.isAssignableFrom(CheckInRequest::class.java)) {
                    result.putSerializable("checkInRequest", this.checkInRequest as Serializable)
                } else {
                    throw UnsupportedOperationException(
                        CheckInRequest::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CheckInLegacyAction) return false
            if (checkInRequest != other.checkInRequest) return false
            return true
        }

        override fun hashCode(): Int {
            val result = checkInRequest.hashCode()
            return result
        }

        override fun toString(): String {
            return "CheckInLegacy(checkInRequest=$checkInRequest)"
        }
    }

    private class SiteDashboardAction(
        val siteId: String,
    ) : NavDirections {
        /**
         * Differs from SiteDashboardNoAnimAction only in this action id; both put the site id
         * under "id".
         */
        override val actionId: Int = R.id.siteDashboard

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The Bundle key is "id", not "siteId", which matches the factory parameter name
                // and the text of toString.
                result.putString("id", this.siteId)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SiteDashboardAction) return false
            if (siteId != other.siteId) return false
            return true
        }

        override fun hashCode(): Int {
            val result = siteId.hashCode()
            return result
        }

        override fun toString(): String {
            return "SiteDashboard(id=$siteId)"
        }
    }

    private class SiteDashboardNoAnimAction(
        val siteId: String,
    ) : NavDirections {
        override val actionId: Int = R.id.siteDashboardNoAnim

        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("id", this.siteId)
                return result
            }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Checks the exact class, so a plain direction and a no-animation direction to the
            // same site, for example both with "s1", are not equal.
            if (other !is SiteDashboardNoAnimAction) return false
            if (siteId != other.siteId) return false
            return true
        }

        override fun hashCode(): Int {
            val result = siteId.hashCode()
            return result
        }

        override fun toString(): String {
            return "SiteDashboardNoAnim(id=$siteId)"
        }
    }

    companion object {
        fun checkOutLegacy(checkOutRequest: CheckOutRequest): NavDirections =
            CheckOutLegacyAction(checkOutRequest)

        fun checkInLegacy(checkInRequest: CheckInRequest): NavDirections =
            CheckInLegacyAction(checkInRequest)

        /**
         * These routes carry no arguments, so ActionOnlyNavDirections is enough.
         */
        fun toAttendance(): NavDirections = ActionOnlyNavDirections(R.id.toAttendance)

        fun toSchedule(): NavDirections = ActionOnlyNavDirections(R.id.toSchedule)

        fun toRoster(): NavDirections = ActionOnlyNavDirections(R.id.toRoster)

        fun siteDashboard(id: String): NavDirections = SiteDashboardAction(id)

        fun siteDashboardNoAnim(id: String): NavDirections = SiteDashboardNoAnimAction(id)

        fun toMessages(): NavDirections = ActionOnlyNavDirections(R.id.toMessages)

        fun toSettings(): NavDirections = ActionOnlyNavDirections(R.id.toSettings)
    }
}
