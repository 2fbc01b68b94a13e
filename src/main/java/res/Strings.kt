/*
 * Names the check-in screen's string and plural resources. Each value is the Int id of a resource,
 * which a resource lookup such as stringResource turns into text. The objects hold no state and
 * compute nothing.
 */
package res

/** The check-in screen's strings (values/strings_checkin.xml). */
object Strings {
    /**
     * Most conditions have a Title id and a Message id that share one prefix, such as
     * checkInNotPermittedTitle and checkInNotPermittedMessage. Some messages, such as
     * hostNotFoundMessage or siteNotFoundMessage, have no Title of their own here.
     */
    val checkInNotPermittedMessage = R.string.checkin_check_in_not_permitted_message
    val checkInNotPermittedTitle = R.string.checkin_check_in_not_permitted_title
    val companyRequiredMessage = R.string.checkin_company_required_message
    val companyRequiredTitle = R.string.checkin_company_required_title
    val completeWorkflows = R.string.checkin_complete_workflows
    val dismissLabel = R.string.checkin_dismiss_label
    val emailRequiredMessage = R.string.checkin_email_required_message
    val emailRequiredTitle = R.string.checkin_email_required_title
    val enableLocation = R.string.checkin_enable_location
    /**
     * errorTitle and requiredTitle have no condition prefix, unlike the paired titles.
     */
    val errorTitle = R.string.checkin_error_title
    val formResponseInvalidMessage = R.string.checkin_form_response_invalid_message
    val genericErrorMessage = R.string.checkin_generic_error_message
    val hostNotFoundMessage = R.string.checkin_host_not_found_message
    val invalidCompanyMessage = R.string.checkin_invalid_company_message
    val invalidCompanyTitle = R.string.checkin_invalid_company_title
    val invitationNotActiveMessage = R.string.checkin_invitation_not_active_message
    val locationDisabledMessage = R.string.checkin_location_disabled_message
    val locationDisabledTitle = R.string.checkin_location_disabled_title
    val locationPermissionAction = R.string.checkin_location_permission_action
    val locationPermissionMessage = R.string.checkin_location_permission_message
    val locationPermissionTitle = R.string.checkin_location_permission_title
    val locationUnavailableMessage = R.string.checkin_location_unavailable_message
    val locationUnavailableTitle = R.string.checkin_location_unavailable_title
    val mobileRequiredMessage = R.string.checkin_mobile_required_message
    val mobileRequiredTitle = R.string.checkin_mobile_required_title
    val multipleHostProfilesMessage = R.string.checkin_multiple_host_profiles_message
    val noHostProfilesMessage = R.string.checkin_no_host_profiles_message
    val outsideGeofenceMessage = R.string.checkin_outside_geofence_message
    val outsideGeofenceTitle = R.string.checkin_outside_geofence_title
    val passAlreadyExistsMessage = R.string.checkin_pass_already_exists_message
    val permitRequiredMessage = R.string.checkin_permit_required_message
    val photoRequiredMessage = R.string.checkin_photo_required_message
    val photoRequiredTitle = R.string.checkin_photo_required_title
    val requiredTitle = R.string.checkin_required_title
    val retry = R.string.checkin_retry
    val secondaryDismissLabel = R.string.checkin_secondary_dismiss_label
    val siteNotFoundMessage = R.string.checkin_site_not_found_message
    val updateCompany = R.string.checkin_update_company
    val updateEmail = R.string.checkin_update_email
    val updateMobile = R.string.checkin_update_mobile
    val updatePhoto = R.string.checkin_update_photo
    /**
     * The verified variants are separate resources from emailRequired and mobileRequired, and each
     * has its own Title and Message pair.
     */
    val verifiedEmailRequiredMessage = R.string.checkin_verified_email_required_message
    val verifiedEmailRequiredTitle = R.string.checkin_verified_email_required_title
    val verifiedMobileRequiredMessage = R.string.checkin_verified_mobile_required_message
    val verifiedMobileRequiredTitle = R.string.checkin_verified_mobile_required_title
    val verifyEmail = R.string.checkin_verify_email
    val verifyMobile = R.string.checkin_verify_mobile
    /**
     * workflowsPendingTitle and workflowsPendingMessage are plain strings, while the count-based
     * workflow text is in Plurals below.
     */
    val workflowsPendingMessage = R.string.checkin_workflows_pending_message
    val workflowsPendingTitle = R.string.checkin_workflows_pending_title
}

/**
 * An R.plurals id is kept apart from the string ids because at lookup it picks its wording by a
 * quantity, for example one form for 1 and another for 3, rather than naming a single string.
 */
object Plurals {
    val workflowsRequiredMessage = R.plurals.checkin_workflows_required_message
}
