package co.qualerex.geofencetroubleshooting

import co.qualerex.checkin.CheckInRequirements2
import co.qualerex.identity.CurrentUser
import co.qualerex.site.SiteState
import requirements.RequirementsResult
import co.qualerex.sites.SiteSettings

/**
 * Extension entry point; all evaluation happens in computeReasons, with this requirements object
 * passed through unchanged.
 */
fun CheckInRequirements2.getReasons(
    siteSettings: SiteSettings?,
    currentUser: CurrentUser,
    siteState: SiteState,
    selectedVisitorTypeId: String?,
): GeofenceModel.AutoCheckSettings.AutoCheckInState = computeReasons(
    requirements = this,
    siteSettings = siteSettings,
    currentUser = currentUser,
    siteState = siteState,
    selectedVisitorTypeId = selectedVisitorTypeId,
)

// region Checkout eligibility

/**
 * Evaluates checkout eligibility for the checked-in site.
 * Sites in `alwaysCheckOutSites` grant `AutoCheckOutAlways`. Sites in `neverCheckOutSites` or a global
 * block produce `AutoCheckOutRestricted`; otherwise the site state decides between `AutoCheckOutAlways`
 * and `AutoCheckOutNever`.
 */
fun RequirementsResult.getServerCheckOutReasons(
    siteState: SiteState,
    checkedInSiteId: String?,
): GeofenceModel.AutoCheckSettings.AutoCheckOutState {
    val alwaysCheckoutSiteIds = this.alwaysCheckOutSites
    // With no checked-in site, the site lists do not apply and the site state decides.
    val siteId = checkedInSiteId

    // Site-specific grants take priority over everything.
    if (siteId != null && alwaysCheckoutSiteIds.contains(siteId)) {
        return GeofenceModel.AutoCheckSettings.AutoCheckOutState.AutoCheckOutAlways
    }

    // A set keeps each restriction once; both the site and the global reason can be reported
    // together.
    val reasons = mutableSetOf<GeofenceModel.AutoCheckSettings.AutoCheckOutState.AutoCheckOutRestricted.AutoCheckOutReason>()

    if (siteId != null && neverCheckOutSites.contains(siteId)) {
        reasons.add(GeofenceModel.AutoCheckSettings.AutoCheckOutState.AutoCheckOutRestricted.AutoCheckOutReason.SiteCheckOutDisabled)
    }
    if (this.isCheckOutBlocked) {
        reasons.add(GeofenceModel.AutoCheckSettings.AutoCheckOutState.AutoCheckOutRestricted.AutoCheckOutReason.AutoCheckOutDisabled)
    }
    // Any restriction outranks siteState.autoCheckOutAlways, so a blocked site never reports
    // AutoCheckOutAlways.
    return if (reasons.isNotEmpty()) {
        GeofenceModel.AutoCheckSettings.AutoCheckOutState.AutoCheckOutRestricted(reasons.toList())
    } else if (siteState.autoCheckOutAlways) {
        GeofenceModel.AutoCheckSettings.AutoCheckOutState.AutoCheckOutAlways
    } else {
        GeofenceModel.AutoCheckSettings.AutoCheckOutState.AutoCheckOutNever
    }
}
// endregion

private fun computeReasons(
    requirements: CheckInRequirements2,
    siteSettings: SiteSettings?,
    currentUser: CurrentUser,
    siteState: SiteState,
    selectedVisitorTypeId: String?,
): GeofenceModel.AutoCheckSettings.AutoCheckInState {
    // Collected as a set, so each requirement appears at most once in the result.
    val reasons = mutableSetOf<GeofenceModel.AutoCheckSettings.AutoCheckInState.AutoCheckInEnabled.CheckInRequirement>()

    // Global signed-in user requirements
    if (requirements.isEmailVerificationRequired && !currentUser.isEmailVerified) {
        reasons.add(GeofenceModel.AutoCheckSettings.AutoCheckInState.AutoCheckInEnabled.CheckInRequirement.EmailVerificationRequirement)
    }

    if (requirements.isMobileRequired && currentUser.mobile == null) {
        reasons.add(GeofenceModel.AutoCheckSettings.AutoCheckInState.AutoCheckInEnabled.CheckInRequirement.MobileRequirement)
    }

    if (requirements.isMobileVerificationRequired && !currentUser.isMobileVerified) {
        reasons.add(GeofenceModel.AutoCheckSettings.AutoCheckInState.AutoCheckInEnabled.CheckInRequirement.MobileVerificationRequirement)
    }

    if (requirements.isPhotoRequired && currentUser.photo == null) {
        reasons.add(GeofenceModel.AutoCheckSettings.AutoCheckInState.AutoCheckInEnabled.CheckInRequirement.PhotoRequirement)
    }

    // Scan-in blocks regardless of user data, since no profile field can satisfy it.
    if (requirements.isScanInRequired) {
        reasons.add(GeofenceModel.AutoCheckSettings.AutoCheckInState.AutoCheckInEnabled.CheckInRequirement.QrRequirement)
    }

    // Check visitor type requirements for the selected visitor type
    val visitorType = selectedVisitorTypeId
    // The chosen id is matched against visitorTypeId2 and the approval
    // list below.
    if (visitorType != null) {
        // The first matching entry wins; with no match no per-type reasons are added, but the
        // approval check below still runs.
        val visitorReqs = requirements.visitorTypes.values.find { it.id == visitorType }
        if (visitorReqs != null) {
            if (visitorReqs.isFormRequired) {
                reasons.add(GeofenceModel.AutoCheckSettings.AutoCheckInState.AutoCheckInEnabled.CheckInRequirement.FormRequirement)
            }
            if (visitorReqs.isHostRequired) {
                reasons.add(GeofenceModel.AutoCheckSettings.AutoCheckInState.AutoCheckInEnabled.CheckInRequirement.HostRequirement)
            }
            // Company requirement only applies when the user has no company
            if (visitorReqs.isCompanyRequired && currentUser.company == null) {
                reasons.add(GeofenceModel.AutoCheckSettings.AutoCheckInState.AutoCheckInEnabled.CheckInRequirement.CompanyRequirement)
            }

            // Auto check-in must be allowed for this visitor type
            if (!visitorReqs.isAutoCheckInAllowed && requirements.isAutoCheckInEnabled) {
                // Flagged only when auto check-in is enabled overall, so a disabled feature is not
                // reported as a per-type block.
                reasons.add(GeofenceModel.AutoCheckSettings.AutoCheckInState.AutoCheckInEnabled.CheckInRequirement.AutoCheckInAllowedRequirement)
            }
        }

        // Check approval requirements from site settings using visitor type
        siteSettings?.let { settings ->
            if (settings.visitorTypeIDsRequiringCheckInApproval?.contains(visitorType) == true &&
                settings.isCheckInApprovalRequired
            ) {
                // Both conditions must hold; a null approval list never adds this requirement.
                reasons.add(GeofenceModel.AutoCheckSettings.AutoCheckInState.AutoCheckInEnabled.CheckInRequirement.ApprovalRequirement)
            }
        }
    } else {
        // When visitorTypeId is null, a requirement applies only if every visitor type has it
        val allVisitorTypes = requirements.visitorTypes.values

        // Form required only if ALL visitor types require forms
        if (allVisitorTypes.all { it.isFormRequired }) {
            // On an empty visitorTypes map, all returns true, so form, host and company (if
            // absent) are all added here.
            reasons.add(GeofenceModel.AutoCheckSettings.AutoCheckInState.AutoCheckInEnabled.CheckInRequirement.FormRequirement)
        }

        // Host required only if ALL visitor types require hosts
        if (allVisitorTypes.all { it.isHostRequired }) {
            reasons.add(GeofenceModel.AutoCheckSettings.AutoCheckInState.AutoCheckInEnabled.CheckInRequirement.HostRequirement)
        }

        // Company required only if ALL visitor types require company
        if (allVisitorTypes.all { it.isCompanyRequired } && currentUser.company == null) {
            reasons.add(GeofenceModel.AutoCheckSettings.AutoCheckInState.AutoCheckInEnabled.CheckInRequirement.CompanyRequirement)
        }
    }

    // Branch order matters: any unmet requirement wins, then the "always" or "never" decision,
    // then the fallback.
    return when {
        reasons.isNotEmpty() -> {
            GeofenceModel.AutoCheckSettings.AutoCheckInState.AutoCheckInEnabled(reasons.toList())
        }

        // No hard stops in the way; with no visitor type chosen yet, the site state decides too
        requirements.isAutoCheckInEnabled -> {
            // Auto check-in is enabled, check if the site state allows "always"
            if (siteState.autoCheckInAlways == true) {
                // Compared with true, so a null autoCheckInAlways yields AutoCheckInNever.
                GeofenceModel.AutoCheckSettings.AutoCheckInState.AutoCheckInAlways
            } else {
                GeofenceModel.AutoCheckSettings.AutoCheckInState.AutoCheckInNever
            }
        }

        else -> {
            // Reached only with no other reasons, when auto check-in is disabled, so this is the
            // sole reason.
            reasons.add(GeofenceModel.AutoCheckSettings.AutoCheckInState.AutoCheckInEnabled.CheckInRequirement.AutoCheckInAllowedRequirement)
            GeofenceModel.AutoCheckSettings.AutoCheckInState.AutoCheckInEnabled(reasons.toList())
        }
    }
}
