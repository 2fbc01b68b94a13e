/*
 * Holds the main screen's state as an immutable data class. Nullable fields stay null until a
 * value is known, loading starts true, and AppUpdateStatus tracks the app update in one of four
 * states.
 */
package co.qualerex.mobile.main

data class MainState(
  val isLoading: Boolean = true,
  val isCheckedIn: Boolean? = null,
  val pendingApprovalCount: Int? = null,
  val isApprovalsVisible: Boolean? = null,
  val isSchedulingVisible: Boolean? = null,
  val hasHandledScannedSite: Boolean = false,
  val appUpdateStatus: AppUpdateStatus? = null,
  val isSchedulingBadgeVisible: Boolean? = null,
  val isDocumentsExpiredOrExpiring: Boolean = false,
) {
  sealed interface AppUpdateStatus {
    object Idle : AppUpdateStatus
    object UpdateAvailable : AppUpdateStatus
    object UpdateDownloaded : AppUpdateStatus
    object UpdateFailed : AppUpdateStatus
  }
}
