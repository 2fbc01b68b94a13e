/*
 * Builds the profile tab's navigation graph in code and installs it on a NavController, replacing
 * any graph set before. The graph starts at the profile screen and mixes fragment, dialog and
 * activity destinations. Actions declared at graph level can be taken from any destination in the
 * graph. Actions declared inside a destination's block apply only while that destination is
 * current.
 */
package co.qualerex.myprofile

import androidx.navigation.NavController
import app.about.AboutFragment
import androidx.navigation.activity
import androidx.navigation.createGraph
import androidx.navigation.fragment.dialog
import androidx.navigation.fragment.fragment
import co.qualerex.R

/** The profile tab's graph: the profile screen, the start of its onward screens. */
object MyProfileGraph {
    /**
     * Assigning graph makes the controller show the start destination, profile_main.
     */
    fun install(navController: NavController) {
        navController.graph = navController.createGraph(R.id.profile_graph, R.id.profile_main) {
            fragment<AboutFragment>(R.id.profile_about)
            action(R.id.action_profile_about) { destinationId = R.id.profile_about }
            fragment<co.qualerex.mypersonaldetails.MyPersonalDetailsFragment>(R.id.personal_details)
            action(R.id.action_profile_personal_details) { destinationId = R.id.personal_details }
            // An activity destination: taking its action starts EditProfileActivity rather than
            // showing a fragment.
            activity(R.id.edit_profile) { activityClass = co.qualerex.profile.EditProfileActivity::class }
            action(R.id.action_profile_edit) { destinationId = R.id.edit_profile }
            fragment<co.qualerex.notificationssettings.NotificationsSettingsFragment>(R.id.notifications_settings)
            action(R.id.action_profile_notifications) { destinationId = R.id.notifications_settings }
            // These three actions are local, so only the profile screen can take them.
            fragment<MyProfileFragment>(R.id.profile_main) {
                action(R.id.action_profile_verify_mobile) { destinationId = R.id.account_verify_mobile }
                action(R.id.action_profile_update_mobile) { destinationId = R.id.account_update_mobile }
                action(R.id.action_profile_privacy) { destinationId = R.id.account_security_privacy }
            }
            fragment<co.qualerex.verifymobile.VerifyMobileFragment>(R.id.account_verify_mobile)
            fragment<co.qualerex.verifymobile.updatemobile.UpdateMobileFragment>(R.id.account_update_mobile)
            fragment<co.qualerex.securityprivacy.SecurityPrivacyFragment>(R.id.account_security_privacy)
            fragment<co.qualerex.changepassword.ChangePasswordFragment>(R.id.account_change_password)
            // A graph-level action, so the photo dialog can open from any destination in this
            // graph.
            action(R.id.action_profile_photo) { destinationId = R.id.profile_photo_update }
            // Shown as a dialog over the current screen. The picker action's id comes from the
            // navigation module's resources, not from this app's R.
            dialog<co.qualerex.myprofilephoto.MyProfilePhotoUpdateFragment>(R.id.profile_photo_update) {
                action(navigation.R.id.legacyPhotoPicker) { destinationId = R.id.document_picker }
            }
            dialog<co.qualerex.documentpicker.DocumentPickerFragment>(R.id.document_picker)
            action(R.id.action_profile_my_documents) { destinationId = R.id.my_documents }
            // The upload and viewer screens are reached only from the documents screen, through
            // its two local actions.
            fragment<co.qualerex.mydocuments.MyDocumentsFragment>(R.id.my_documents) {
                action(R.id.action_my_documents_upload) { destinationId = R.id.upload_document }
                action(R.id.action_my_documents_viewer) { destinationId = R.id.document_viewer }
            }
            fragment<co.qualerex.mydocuments.upload.UploadDocumentFragment>(R.id.upload_document)
            fragment<co.qualerex.mydocuments.viewer.DocumentViewerFragment>(R.id.document_viewer)
        }
    }
}
