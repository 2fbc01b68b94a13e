/*
 * Builds the NavDirections for the profile flow's navigation graph. Routes without arguments
 * return an ActionOnlyNavDirections carrying only a RouteIds action id. Routes with arguments
 * return private data classes that write their values into a Bundle under fixed string keys, and
 * those keys are what the destination receives. Callers see only the NavDirections interface
 * returned by the companion factories, and the private constructor keeps the class from being
 * instantiated.
 */
package co.qualerex.myprofile

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import co.qualerex.myschedule.team.TeamSelectionData
import java.io.Serializable
import navigation.RouteIds

class ProfileDestinations private constructor() {
    companion object {
        fun landing(): NavDirections = ActionOnlyNavDirections(
            actionId = RouteIds.LANDING,
        )

        fun details(): NavDirections = ActionOnlyNavDirections(
            actionId = RouteIds.DETAILS,
        )

        fun review(): NavDirections = ActionOnlyNavDirections(
            actionId = RouteIds.REVIEW,
        )

        fun confirm(): NavDirections = ActionOnlyNavDirections(
            actionId = RouteIds.CONFIRM,
        )

        fun success(): NavDirections = ActionOnlyNavDirections(
            actionId = RouteIds.SUCCESS,
        )

        /**
         * A null key is still passed through, so the destination gets the argument entry with a
         * null value.
         */
        fun verifyMobile(verifiedRequestKey: String?): NavDirections = VerifyMobile(
            verifiedRequestKey = verifiedRequestKey,
        )

        fun updateMobile(verifiedRequestKey: String?): NavDirections = UpdateMobile(
            verifiedRequestKey = verifiedRequestKey,
        )

        fun updateProfilePhoto(requestCode: String): NavDirections = UpdateProfilePhoto(
            requestCode = requestCode,
        )

        fun defaultSchedule(teamId: String): NavDirections = DefaultSchedule(
            teamId = teamId,
        )

        fun selectTeam(data: TeamSelectionData): NavDirections = SelectTeam(
            data = data,
        )

        fun complete(): NavDirections = ActionOnlyNavDirections(
            actionId = RouteIds.COMPLETE,
        )
    }

    /**
     * Being a data class, two instances with the same teamId compare equal.
     */
    private data class DefaultSchedule(
        val teamId: String,
    ) : NavDirections {
        override val actionId: Int = RouteIds.DEFAULT_SCHEDULE
        /**
         * The getter builds a new Bundle on every read, so changes to one returned Bundle never
         * show up in later reads.
         */
        override val arguments: Bundle get() = Bundle().apply {
            putString("teamId", teamId)
        }
    }

    private data class SelectTeam(
        val data: TeamSelectionData,
    ) : NavDirections {
        override val actionId: Int = RouteIds.SELECT_TEAM
        override val arguments: Bundle get() = Bundle().apply {
            // The check runs against the declared TeamSelectionData class, not the runtime
            // instance. Parcelable is tested first, so a type that implements both interfaces is
            // stored as Parcelable. If neither matches, the exception is thrown when arguments is
            // read, not when SelectTeam is built.
            if (Parcelable::class.java.isAssignableFrom(TeamSelectionData::class.java)) {
                putParcelable(
                    "data",
                    data as Parcelable
                )
            } else if (Serializable::class.java.isAssignableFrom(TeamSelectionData::class.java)) {
                putSerializable("data", data as Serializable)
            } else {
                throw UnsupportedOperationException(TeamSelectionData::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
            }
        }
    }

    private data class UpdateMobile(
        val verifiedRequestKey: String? = null,
    ) : NavDirections {
        override val actionId: Int = RouteIds.UPDATE_MOBILE
        override val arguments: Bundle get() = Bundle().apply {
            // putString accepts null, so the "verifiedRequestKey" entry exists even when no key
            // was supplied.
            putString("verifiedRequestKey", verifiedRequestKey)
        }
    }

    private data class UpdateProfilePhoto(
        val requestCode: String,
    ) : NavDirections {
        override val actionId: Int = RouteIds.UPDATE_PROFILE_PHOTO
        override val arguments: Bundle get() = Bundle().apply {
            putString("requestCode", requestCode)
        }
    }

    private data class VerifyMobile(
        val verifiedRequestKey: String? = null,
    ) : NavDirections {
        override val actionId: Int = RouteIds.VERIFY_MOBILE
        override val arguments: Bundle get() = Bundle().apply {
            putString("verifiedRequestKey", verifiedRequestKey)
        }
    }
}
