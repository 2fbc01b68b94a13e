/*
 * Builds the NavDirections the profile screen navigates with. Actions that take arguments pair an
 * action id with a key-to-value map, and the others carry only the id. The map becomes a Bundle
 * only when navigation reads the arguments.
 */
package co.qualerex.myprofile

import androidx.core.os.bundleOf
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import co.qualerex.R

/** The profile screen's onward actions; the keys name the fragment result the target answers under. */
object MyProfileFragmentDirections {
    /**
     * As a data class, two directions with the same id and the same map are equal. Each read of
     * arguments builds a new Bundle, and a null value, such as a missing verifiedRequestKey, is
     * kept as a null entry.
     */
    private data class WithArgs(override val actionId: Int, val args: Map<String, Any?>) : NavDirections {
        override val arguments get() = bundleOf(*args.toList().toTypedArray())
    }

    fun actionTeamSelection(teamId: String): NavDirections =
        WithArgs(R.id.action_profile_team_selection, mapOf("teamId" to teamId))

    fun actionTeamDetails(teamId: String): NavDirections =
        WithArgs(R.id.action_profile_team_details, mapOf("teamId" to teamId))

    fun actionVerifyMobile(verifiedRequestKey: String?): NavDirections =
        WithArgs(R.id.action_profile_verify_mobile, mapOf("verifiedRequestKey" to verifiedRequestKey))

    /**
     * Takes the same key as actionVerifyMobile but leads to the update-mobile destination.
     */
    fun actionMobileVerified(verifiedRequestKey: String?): NavDirections =
        WithArgs(R.id.action_profile_update_mobile, mapOf("verifiedRequestKey" to verifiedRequestKey))

    fun actionPhotoSearch(requestCode: String): NavDirections =
        WithArgs(R.id.action_profile_photo, mapOf("requestCode" to requestCode))

    /**
     * With no arguments, ActionOnlyNavDirections yields an empty Bundle and is compared by action
     * id alone.
     */
    fun actionEditProfile(): NavDirections = ActionOnlyNavDirections(R.id.action_profile_edit)

    fun actionPersonalDetails(): NavDirections = ActionOnlyNavDirections(R.id.action_profile_personal_details)

    fun actionNotificationSettings(): NavDirections = ActionOnlyNavDirections(R.id.action_profile_notifications)

    fun actionPrivacySettings(): NavDirections = ActionOnlyNavDirections(R.id.action_profile_privacy)

    fun actionSuggestions(): NavDirections = ActionOnlyNavDirections(R.id.action_profile_suggestions)

    fun actionMyDocuments(): NavDirections = ActionOnlyNavDirections(R.id.action_profile_my_documents)

    fun actionAbout(): NavDirections = ActionOnlyNavDirections(R.id.action_profile_about)
}
