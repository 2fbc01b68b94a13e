package com.brabevel.core.map.models

import com.brabevel.core.management.Pointr
import com.brabevel.core.management.models.Site
import com.brabevel.core.map.models.error.ErrorCause

open class PTRBaseError internal constructor(errorCause: ErrorCause) {

    //Error code to identify the error
    val code: Int = errorCause.errorCode

    //Description of the error
    val message: String = errorCause.description

    //Additional information about the cause which is not visible outside the library
    internal val cause = errorCause

    companion object {

        //Returns the reason why a path was not calculated
        fun getPathFailureReason(site: Site? = null): PTRBaseError {
            // A missing Pointr instance and a missing permission manager both report
            // PointrNotRunning.
            val pointr = Pointr.getPointr() ?: return PTRBaseError(ErrorCause.PointrNotRunning)
            val permissions = pointr.permissionManager ?: return PTRBaseError(ErrorCause.PointrNotRunning)

            //null when no position has been calculated yet
            val hasSuccessfullyObtainedPosition =
                Pointr.getPointr()?.positionManager?.currentCalculatedLocation?.let { currentLocation ->
                    //Consider only site differences if site was provided
                    site?.let {
                        currentLocation.site == site
                    } ?: true
                }

            // Branch order matters. Approximate-only permission must be checked before the general
            // permission branch, or it would be reported as LocationPermissionsNotGranted.
            return when {
                (permissions.hasLocationPermissionAlwaysOrWhileInUse.not() && permissions.hasLocationPermissionNotPrecise) -> {
                    PTRBaseError(ErrorCause.AccuracyAuthorizationNotGranted)
                }
                permissions.hasLocationPermissionAlwaysOrWhileInUse.not() -> {
                    PTRBaseError(ErrorCause.LocationPermissionsNotGranted)
                }
                permissions.isLocationServicesEnabled.not() -> {
                    PTRBaseError(ErrorCause.LocationServicesNotEnabled)
                }
                (hasSuccessfullyObtainedPosition == null) -> {
                    PTRBaseError(ErrorCause.NoPosition)
                }
                // The value is non-null here. False only occurs when a site was given and differs
                // from the current position's site.
                site != null && hasSuccessfullyObtainedPosition.not() -> {
                    PTRBaseError(ErrorCause.WayFindingOnlyWorksOnSite)
                }
                else -> PTRBaseError(ErrorCause.PathSessionFailed)
            }
        }
    }

    //Creates an error message from the cause's placeholder message followed by the error code
    internal fun createErrorMessage(vararg args: Any = emptyArray()): String {
        return "${cause.getMessageWithPlaceholder(*args)} - Error Code:$code"
    }

}
