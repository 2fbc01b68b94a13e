/*
 * Turns the single pending check-in event into one of three outcomes: a dialog, an automatic jump
 * to another step, or closing the screen. The loading indicator is drawn in every case. Each event
 * carries the Request that produced it, and every follow-up callback gets that same request back,
 * so the caller can resume the flow with it. Branches that navigate on their own clear the event
 * first through onEventClear, and so do dialog buttons that lead to another step. Plain dismissals
 * call onClose instead. Success converts the service pass into the app's Pass before handing it to
 * onCheckedIn.
 */
package co.qualerex.mobilecheckin

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import co.qualerex.mobilecheckin.SelfCheckInService.Request
import co.qualerex.mobilecheckin.SelfCheckInService.Result
import co.qualerex.mobilecheckin.SelfCheckInService.Result.Failure.FailureReason
import errors.ErrorClassifier
import okhttp3.HttpUrl
import ui.LoadingIndicator

/**
 * Holds no state of its own: what it shows comes only from loading and event, and every user or
 * automatic action goes back out through the lambdas. A null event shows nothing but the loading
 * indicator.
 */
@Composable
internal fun CheckInScreen(
    loading: Boolean,
    event: CheckInState.CheckInEvent?,
    onUpdatePhoto: (Request) -> Unit,
    onUpdateEmail: (Request) -> Unit,
    onVerifyEmail: (Request) -> Unit,
    onUpdateMobile: (Request) -> Unit,
    onVerifyMobile: (Request) -> Unit,
    onUpdateCompany: (Request) -> Unit,
    onSelectVisitorType: (Request) -> Unit,
    onSelectHost: (Request) -> Unit,
    onFillOutForm: (Request, String) -> Unit,
    onCompleteWorkflows: (Request, String, HttpUrl) -> Unit,
    onRequestFineLocationPermission: (Request) -> Unit,
    onOpenSettings: (Request) -> Unit,
    onRequestLocationEnabled: (Request) -> Unit,
    onRetry: (Request) -> Unit,
    onScan: (Request) -> Unit,
    onEventClear: () -> Unit,
    onCheckedIn: (Pass) -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    // When event is present, exactly one branch of the nested when composes for it. Which branch
    // it is depends on the event type and, for Continue, on the result and its FailureReason.
    event?.let {
        // Read once up front, so every lambda below resumes with the request that raised this
        // event rather than reading the event again when a button is tapped.
        val eventRequest = it.request
        when (it) {
            is CheckInState.CheckInEvent.Abort -> {
                // Keyed on Unit, the effect starts once when this branch enters composition and is
                // not restarted by recompositions while the branch stays, so onClose fires a
                // single time.
                LaunchedEffect(Unit) {
                    onClose()
                }
            }
            is CheckInState.CheckInEvent.Error -> {
                val eventException = it.exception
                // The event is cleared before retrying, so the dialog leaves the composition and
                // the next attempt can raise a fresh event.
                val retry: () -> Unit = { onEventClear(); onRetry(eventRequest) }
                // Retrying is only offered for errors that may succeed on a second attempt
                CheckInFailedDialog(
                    onRetry = if (ErrorClassifier.isTransient(eventException)) retry else null,
                    onDismiss = onClose
                )
            }
            is CheckInState.CheckInEvent.Continue -> {
                val result = it.result
                // Failure branches are picked by the concrete FailureReason. Most of them show a
                // dialog whose dismissal closes the whole screen through onClose rather than
                // clearing the event.
                when (result) {
                    is Result.Failure -> when (result.reason) {
                        is FailureReason.ServerError -> {
                            MultipleHostProfilesDialog(onClose)
                        }
                        is FailureReason.Locked -> {
                            NoHostProfilesDialog(onClose)
                        }
                        is FailureReason.Conflict -> {
                            // No dialog here: the event is cleared and the flow goes straight to
                            // visitor type selection, once per entry into this branch.
                            LaunchedEffect(Unit) {
                                onEventClear()
                                onSelectVisitorType(eventRequest)
                            }
                        }
                        is FailureReason.AlreadyCheckedIn -> {
                            // Only the confirm button clears the event before acting; dismissing
                            // closes the screen and leaves the event as it is.
                            LocationDisabledDialog(
                                onRequestEnabled = { onEventClear(); onRequestLocationEnabled(eventRequest) },
                                onDismiss = onClose
                            )
                        }
                        is FailureReason.Busy -> {
                            SiteNotFoundDialog(onClose)
                        }
                        is FailureReason.Closed -> {
                            PassAlreadyExistsDialog(onClose)
                        }
                        is FailureReason.Denied -> {
                            LaunchedEffect(Unit) {
                                onEventClear()
                                onScan(eventRequest)
                            }
                        }
                        is FailureReason.NoNetwork -> {
                            FormResponseInvalidDialog(onClose)
                        }
                        is FailureReason.Unauthorized -> {
                            MobileRequiredDialog(
                                onUpdate = { onEventClear(); onUpdateMobile(eventRequest) },
                                onDismiss = onClose
                            )
                        }
                        is FailureReason.Offline -> {
                            NoHostCheckInVisitorTypeDialog(onClose)
                        }
                        is FailureReason.Expired -> {
                            LocationUnavailableDialog(
                                onRetry = { onEventClear(); onRetry(eventRequest) },
                                onDismiss = onClose
                            )
                        }
                        is FailureReason.NotSupported -> {
                            CheckInNotPermittedDialog(onClose)
                        }
                        is FailureReason.NotCheckedIn -> {
                            InvitationNotActiveDialog(onDismiss = onClose)
                        }
                        is FailureReason.NotFound -> {
                            PermitRequiredDialog(onDismiss = onClose)
                        }
                        is FailureReason.FormRequired -> {
                            // Besides the request, the reason's own visitorTypeId is passed to
                            // onFillOutForm.
                            LaunchedEffect(Unit) {
                                onEventClear()
                                onFillOutForm(eventRequest, result.reason.visitorTypeId)
                            }
                        }
                        is FailureReason.BluetoothDisabled -> {
                            LaunchedEffect(Unit) {
                                onEventClear()
                                onSelectHost(eventRequest)
                            }
                        }
                        is FailureReason.LocationDisabled -> {
                            HostNotFoundDialog(onClose)
                        }
                        is FailureReason.Cancelled -> {
                            EmailRequiredDialog(
                                onUpdate = { onEventClear(); onUpdateEmail(eventRequest) },
                                onDismiss = onClose
                            )
                        }
                        is FailureReason.Empty -> {
                            VerifiedEmailRequiredDialog(
                                onVerify = { onEventClear(); onVerifyEmail(eventRequest) },
                                onDismiss = onClose
                            )
                        }
                        is FailureReason.Timeout -> {
                            CompanyRequiredDialog(
                                onUpdate = { onEventClear(); onUpdateCompany(eventRequest) },
                                onDismiss = onClose
                            )
                        }
                        is FailureReason.Unavailable -> {
                            VerifiedMobileRequiredDialog(
                                onVerify = { onEventClear(); onVerifyMobile(eventRequest) },
                                onDismiss = onClose
                            )
                        }
                        // Matched by equality, not by a type check, so this branch takes the
                        // InvalidCode value itself.
                        FailureReason.InvalidCode -> {
                            LocationOutsideGeofenceDialog(onDismiss = onClose)
                        }
                        is FailureReason.Disabled -> {
                            PhotoRequiredDialog(
                                onUpdate = { onEventClear(); onUpdatePhoto(eventRequest) },
                                onDismiss = onClose
                            )
                        }
                        is FailureReason.IntegrationError -> {
                            // The reason's message is handed to the dialog unchanged as its detail
                            // text.
                            IntegrationErrorDialog(
                                detail = result.reason.message,
                                onDismiss = onClose
                            )
                        }
                        is FailureReason.InvalidCompany -> {
                            InvalidCompanyDialog(
                                companyName = result.reason.companyName,
                                onDismiss = onClose
                            )
                        }
                        is FailureReason.FineLocationPermissionRequired -> {
                            // isDeniedPermanently decides showSettings. Requesting the permission
                            // again clears the event and keeps the screen open. Opening settings
                            // calls onClose first and then passes the request to onOpenSettings,
                            // without clearing the event.
                            val denied = result.reason.isDeniedPermanently
                            FileLocationPermissionRequiredDialog(
                                showSettings = denied,
                                onRequest = {
                                    onEventClear()
                                    onRequestFineLocationPermission(eventRequest)
                                },
                                onOpenSettings = {
                                    onClose()
                                    onOpenSettings(eventRequest)
                                },
                                onDismiss = onClose
                            )
                        }
                        is FailureReason.WorkflowsPending -> {
                            WorkflowsPendingDialog(onDismiss = onClose)
                        }
                        is FailureReason.WorkflowsRequired -> {
                            // The reason's count is shown in the dialog. Completing clears the
                            // event and forwards the request, together with the reason's siteName
                            // and url, to onCompleteWorkflows.
                            WorkflowsRequiredDialog(
                                workflowCount = result.reason.count,
                                onCompleteWorkflows = {
                                    onEventClear()
                                    onCompleteWorkflows(
                                        eventRequest,
                                        result.reason.siteName,
                                        result.reason.url
                                    )
                                },
                                onDismiss = onClose
                            )
                        }
                    }
                    is Result.Success -> {
                        // Runs once per entry into this branch: onCheckedIn receives the converted
                        // pass, then onClose follows. The event is not cleared on this path.
                        LaunchedEffect(Unit) {
                            onCheckedIn(result.pass.toPass())
                            onClose()
                        }
                    }
                }
            }
        }
    }
    // Composed after, and regardless of, any event branch, so a dialog and the indicator can be on
    // screen together. loading and modifier are passed through unchanged.
    LoadingIndicator(loading, modifier)
}

/**
 * Only isCheckedInAsHost is carried over; no other field of the service pass reaches the app's
 * Pass.
 */
private fun SelfCheckInService.Pass.toPass() = Pass(isCheckedInAsHost)
