/*
 * Builds NavDirections for the two legacy screens. Each companion factory wraps a request in a
 * private data class. That class takes its actionId from ActionIds, and its arguments getter packs
 * the request into a Bundle under a fixed key. A new Bundle is built on every read of arguments.
 * The getter picks putParcelable or putSerializable by checking the request's declared class at
 * runtime, and throws UnsupportedOperationException when the class is neither.
 */
package co.qualerex.invites

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import co.qualerex.domain.CheckInRequest
import co.qualerex.domain.CheckOutRequest
import ids.ActionIds
import java.io.Serializable

/**
 * Navigation directions to the legacy check-in and check-out screens.
 */
internal class LegacyInviteNavigation {
    companion object {
        /**
         * The return type is the NavDirections interface, so callers never see the private
         * direction classes and only get directions through these two factories.
         */
        fun legacyCheckIn(checkInRequest: CheckInRequest) : NavDirections = CheckInLegacy(checkInRequest)

        fun legacyCheckOut(checkOutRequest: CheckOutRequest) : NavDirections = CheckOutLegacy(checkOutRequest)
    }

    /**
     * As a data class, two CheckInLegacy instances are equal when their requests are equal, so
     * equality rests on CheckInRequest's own equals.
     */
    private data class CheckInLegacy(
        private val checkInRequest: CheckInRequest,
    ) : NavDirections {
        override val actionId: Int = ActionIds.checkInLegacy

        override val arguments: Bundle
            get() = Bundle().apply {
                // The check is on the static class, not the instance, so every request takes the
                // same branch; Parcelable wins when the type implements both interfaces.
                if (Parcelable::class.java.isAssignableFrom(CheckInRequest::class.java)) {
                    putParcelable(
                        "checkInRequest",
                        checkInRequest as Parcelable,
                    )
                } else if (Serializable::class.java.isAssignableFrom(CheckInRequest::class.java)) {
                    putSerializable(
                        "checkInRequest",
                        checkInRequest as Serializable
                    )
                } else {
                    throw UnsupportedOperationException(
                        CheckInRequest::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
            }
    }

    /**
     * Follows the same branching as CheckInLegacy, but stores the request under the
     * checkOutRequest key and uses the checkOutLegacy action id.
     */
    private data class CheckOutLegacy(
        private val checkOutRequest: CheckOutRequest,
    ) : NavDirections {
        override val actionId: Int = ActionIds.checkOutLegacy

        override val arguments: Bundle
            get() = Bundle().apply {
                if (Parcelable::class.java.isAssignableFrom(CheckOutRequest::class.java)) {
                    putParcelable(
                        "checkOutRequest",
                        checkOutRequest as Parcelable,
                    )
                } else if (Serializable::class.java.isAssignableFrom(CheckOutRequest::class.java)) {
                    putSerializable(
                        "checkOutRequest",
                        checkOutRequest as Serializable
                    )
                } else {
                    throw UnsupportedOperationException(
                        CheckOutRequest::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
                    )
                }
            }
    }
}
