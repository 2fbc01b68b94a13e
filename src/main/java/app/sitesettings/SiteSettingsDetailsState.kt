/*
 * Holds immutable site settings details state, changed through the data class copy(). Its defaults
 * describe a first load: nothing known yet, with isLoading true. The nested sealed interfaces give
 * closed status sets for each credential and its access control.
 */
package app.sitesettings

import co.qualerex.accesscontrol.AccessControl

/**
 * Null credentials or site id means not yet known, which differs from an empty list.
 */
data class SiteSettingsDetailsState(
    val credentials: List<Credential>? = null,
    val provisionedSiteId: String? = null,
    val isLoading: Boolean = true,
    val transition: AccessControl.Transition? = null,
    val error: SettingsError? = null,
) {
    sealed interface AccessControlStatus {
        object Granted : AccessControlStatus
        object Denied : AccessControlStatus

        object Pending : AccessControlStatus

        object Failed : AccessControlStatus
    }

    data class Credential(
        val providerId: String,
        val vendor: String,
        val type: String,
        val status: CredentialStatus,
        val accessControlStatus: AccessControlStatus?,
    ) {
        sealed interface CredentialStatus {
            object Active : CredentialStatus
            object Revoked : CredentialStatus
            object Pending : CredentialStatus
            object Expired : CredentialStatus
            object Suspended : CredentialStatus
            object UnknownStatus : CredentialStatus
            object FailedStatus: CredentialStatus
        }
    }

    data class SettingsError(val exception: Exception) {
        /**
         * Printed as Error, not SettingsError.
         */
        override fun toString(): String = "Error(exception=$exception)"
    }
}
