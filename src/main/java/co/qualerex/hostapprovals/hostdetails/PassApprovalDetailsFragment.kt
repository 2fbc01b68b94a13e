/*
 * Shows one visitor pass to its host and lets the host act on it. The approve, decline, check out
 * and contact buttons call PassApprovalDetailsViewModel, which is built from the navigation args'
 * id and roll-call flag, and render redraws the view on each state. Approve and decline appear
 * only for a pending pass, check out only for an active one, and contact only when a mobile number
 * or email exists. Errors and action events are shown once and then cleared, and every decision
 * also refreshes the shell's MainViewModel.
 */
package co.qualerex.hostapprovals.hostdetails

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import app.hostdetails.PassApprovalDetailsFragmentArgs
import app.injection.SingletonComponent
import co.qualerex.R
import co.qualerex.hostapprovals.details.contact.ContactDialogData
import contact.ContactDialogArgs
import co.qualerex.mobile.main.MainFragment
import co.qualerex.mobile.main.MainViewModel
import co.qualerex.hostapprovals.hostdetails.ApprovalDetailsState.Pass.ApprovalStatus
import dagger.hilt.EntryPoints
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.coroutines.launch

/**
 * A visitor pass as its host sees it: who, where, its status, and approve, decline or check out; from the roll call,
 * who and where, to contact the visitor.
 */
class PassApprovalDetailsFragment : Fragment(R.layout.fragment_pass_approval_details) {

    /**
     * Resolved from the application's entry points on every read, which requires an attached
     * fragment.
     */
    private val component: SingletonComponent
        get() = EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)

    /**
     * Parsed on first use, which must come after the arguments are set. The view model factory
     * reads id and isForRollCall from it.
     */
    private val args by lazy { PassApprovalDetailsFragmentArgs.fromBundle(requireArguments()) }

    private val viewModel: PassApprovalDetailsViewModel by viewModels {
        // The roll-call flag decides whether the view model loads the pass from the roll call or
        // from the approvals service.
        viewModelFactory { initializer { component.passApprovalDetailsViewModelFactory().create(args.id, args.isForRollCall) } }
    }

    /** The shell's view model: its approvals badge counts again after a decision. */
    private val mainViewModel: MainViewModel by viewModels(ownerProducer = { generateSequence(requireParentFragment()) { it.parentFragment }.first { it is MainFragment } }) {
        // The store owner is the nearest MainFragment found by walking up from the parent
        // fragment. If no ancestor is a MainFragment, first throws NoSuchElementException.
        viewModelFactory { initializer { component.mainViewModel() } }
    }

    /**
     * Uses the device's zone as read when the fragment is created, so a later change of zone is
     * not reflected.
     */
    private val dateFormatter =
        DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM).withZone(ZoneId.systemDefault())

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.approval_details_approve).setOnClickListener { viewModel.approve() }
        view.findViewById<View>(R.id.approval_details_decline).setOnClickListener { viewModel.decline() }
        view.findViewById<View>(R.id.approval_details_check_out).setOnClickListener { viewModel.checkOut() }
        view.findViewById<View>(R.id.approval_details_contact).setOnClickListener {
            // Uses the state held at the moment of the tap, so before the pass loads the tap does
            // nothing. The contact data carries the first and last names joined by a space, plus a
            // mobile number and an email, either of which may be null.
            viewModel.currentState.pass?.let { pass ->
                val data = ContactDialogData(pass.id, "${pass.firstName} ${pass.lastName}", pass.mobile, pass.email)
                findNavController().navigate(R.id.approvals_contact, ContactDialogArgs(data).toBundle())
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collects only while the view is at least started, and starts again each time it
            // returns to that state.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.stateFlow.collect { render(view, it) }
            }
        }
    }

    private fun render(view: View, state: ApprovalDetailsState) {
        // One indicator covers both loading the pass and a running action.
        view.findViewById<View>(R.id.approval_details_loading).visibility =
            if (state.isLoading || state.isSubmitting) View.VISIBLE else View.GONE
        val pass = state.pass
        val status = pass?.status
        // With no pass, the name and info are blanked rather than keeping older text.
        view.findViewById<TextView>(R.id.approval_details_name).text = pass?.let { "${it.firstName} ${it.lastName}" }
        view.findViewById<TextView>(R.id.approval_details_info).text = pass?.let {
            listOfNotNull(it.companyName, it.siteName, it.visitorType.name).filter { text -> text.isNotEmpty() }.joinToString(" · ")
        }
        // Each status shows its own moment. Pending shows its instant, active shows the approval
        // instant, and every other status shows the end of its active interval. A roll-call pass
        // has a null status, so the text is empty and no action buttons show.
        view.findViewById<TextView>(R.id.approval_details_status).text = when (status) {
            is ApprovalStatus.Pending -> status(R.string.status_pending, status.instant)
            is ApprovalStatus.Active -> status(R.string.status_active, status.approvalInstant)
            is ApprovalStatus.Rejected -> status(R.string.status_rejected, status.activeInterval.end)
            is ApprovalStatus.Expired -> status(R.string.status_expired, status.activeInterval.end)
            is ApprovalStatus.AutoRejected -> status(R.string.status_auto_rejected, status.activeInterval.end)
            is ApprovalStatus.CheckedOut -> status(R.string.status_checked_out, status.activeInterval.end)
            is ApprovalStatus.CancelRequest -> status(R.string.status_cancel_requested, status.activeInterval.end)
            null -> null
        }
        // Every visible button, contact included, is disabled while an action is running.
        val enabled = !state.isSubmitting
        view.findViewById<View>(R.id.approval_details_approve).show(status is ApprovalStatus.Pending, enabled)
        view.findViewById<View>(R.id.approval_details_decline).show(status is ApprovalStatus.Pending, enabled)
        view.findViewById<View>(R.id.approval_details_check_out).show(status is ApprovalStatus.Active, enabled)
        // With no pass, both null checks are false, so the contact button hides.
        view.findViewById<View>(R.id.approval_details_contact).show(pass?.mobile != null || pass?.email != null, enabled)

        // clearEvent sets both error and event to null in the view model, so the next emitted
        // state carries neither and the dialog opens only once.
        state.error?.let {
            viewModel.clearEvent()
            component.errorMessageMapper().showErrorDialog(requireContext(), it.exception)
        }
        when (val event = state.event) {
            is ApprovalEvent.ActionError -> {
                viewModel.clearEvent()
                component.errorMessageMapper().showErrorDialog(requireContext(), event.exception)
            }
            // act reloads the pass after setting the event, so the buttons follow the new status.
            // Only the shell needs an explicit refresh here.
            ApprovalEvent.Approved, ApprovalEvent.Declined, ApprovalEvent.CheckedOut -> {
                viewModel.clearEvent()
                // Here the else can only be CheckedOut, the one object left among the three this
                // branch matched.
                val message = when (event) {
                    ApprovalEvent.Approved -> R.string.approvals_approved
                    ApprovalEvent.Declined -> R.string.approvals_declined
                    else -> R.string.approvals_checked_out
                }
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
                mainViewModel.refresh()
            }
            null -> Unit
        }
    }

    /**
     * Sets visibility and enabled state together, so each button is updated in a single call.
     */
    private fun View.show(visible: Boolean, enabled: Boolean) {
        visibility = if (visible) View.VISIBLE else View.GONE
        isEnabled = enabled
    }

    /**
     * The status text takes the formatted instant as its single format argument, using the medium
     * localized date-time.
     */
    private fun status(text: Int, instant: Instant) = getString(text, dateFormatter.format(instant))
}
