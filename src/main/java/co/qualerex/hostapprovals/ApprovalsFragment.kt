/*
 * Renders the host's approvals tab from HostApprovalsViewModel's state. It collects the state
 * while the view is started and redraws the loading indicator, the empty notice, the pending list
 * and the history list, inflating one row per pass or permit. Row buttons send approve or decline
 * to the view model. A core pass row opens the pass details, and a permit row with a workflow
 * opens the permit view. Errors and decision events are handled once and then cleared, and a
 * decision refreshes both this tab and the shell's MainViewModel.
 */
package co.qualerex.hostapprovals

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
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
import co.qualerex.mobile.main.MainFragment
import co.qualerex.mobile.main.MainViewModel
import co.qualerex.hostapprovals.ApprovalsState.ApprovalsEvent
import co.qualerex.hostapprovals.pending.PassType
import co.qualerex.hostapprovals.pending.WorkflowViewArgs
import dagger.hilt.EntryPoints
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import kotlinx.coroutines.launch

/**
 * The approvals tab: the passes and permits waiting for the host's approval, each with approve
 * and decline, and the history of those already decided.
 */
class ApprovalsFragment : Fragment(R.layout.fragment_approvals) {

    /**
     * Resolved from the application's entry points on every read, which requires an attached
     * fragment.
     */
    private val component: SingletonComponent
        get() = EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)

    /**
     * Created on first use and kept in this fragment's view-model store, so it outlives
     * configuration changes.
     */
    private val viewModel: HostApprovalsViewModel by viewModels {
        viewModelFactory { initializer { component.hostApprovalsViewModel() } }
    }

    /** The shell's view model: its approvals badge counts again after a decision. */
    private val mainViewModel: MainViewModel by viewModels(ownerProducer = { generateSequence(requireParentFragment()) { it.parentFragment }.first { it is MainFragment } }) {
        // The store owner is the nearest MainFragment found by walking up from the parent
        // fragment, so the instance lives in that fragment's store. requireParentFragment throws
        // if there is no parent, and first throws NoSuchElementException if no ancestor is a
        // MainFragment.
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
        viewLifecycleOwner.lifecycleScope.launch {
            // Collects only while the view is at least started, and starts again each time it
            // returns to that state, so render always receives the latest state.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.stateFlow.collect { render(view, it) }
            }
        }
    }

    private fun render(view: View, state: ApprovalsState) {
        // One indicator covers both the load of the lists and a running approve or decline.
        view.findViewById<View>(R.id.approvals_loading).visibility =
            if (state.isLoading || state.isSubmitting) View.VISIBLE else View.GONE
        // While data is null, the lists and the empty notice keep whatever was last drawn.
        state.data?.let { data ->
            view.findViewById<View>(R.id.approvals_empty).visibility =
                if (data.pendingPasses.isEmpty()) View.VISIBLE else View.GONE
            // Pending rows get their buttons disabled while a decision is being submitted. History
            // rows pass pending = false, so their buttons are hidden.
            fill(view.findViewById(R.id.approvals_pending), data.pendingPasses, pending = true, enabled = !state.isSubmitting)
            fill(view.findViewById(R.id.approvals_history), data.historicalPasses, pending = false, enabled = false)
        }
        // clearError is called before the dialog opens. The render caused by that state change
        // must no longer find this error, or a second dialog would open.
        state.error?.let {
            viewModel.clearError()
            component.errorMessageMapper().showErrorDialog(requireContext(), it.exception)
        }
        when (val event = state.event) {
            is ApprovalsEvent.ActionPendingPassError -> {
                // The event branches also call clearError, so clearError has to drop the event as
                // well as the error for each event to be handled only once.
                viewModel.clearError()
                component.errorMessageMapper().showErrorDialog(requireContext(), event.exception)
            }
            ApprovalsEvent.PassApproved, ApprovalsEvent.PassDeclined -> {
                viewModel.clearError()
                val message = if (event == ApprovalsEvent.PassApproved) R.string.approvals_approved else R.string.approvals_declined
                Toast.makeText(requireContext(), message, Toast.LENGTH_SHORT).show()
                // The decided pass moves from the pending list to the history.
                viewModel.refresh()
                mainViewModel.refresh()
            }
            null -> Unit
        }
    }

    /**
     * Rebuilds the list from scratch on every render by removing all rows and inflating each item
     * again, so no row keeps state between renders.
     */
    private fun fill(list: LinearLayout, items: List<PassType>, pending: Boolean, enabled: Boolean) {
        list.removeAllViews()
        val inflater = LayoutInflater.from(list.context)
        for (item in items) {
            val row = inflater.inflate(R.layout.item_approval, list, false)
            // describe yields the id, name, detail and status for either kind of item. The id is
            // what approve, decline and both navigations use.
            val (id, name, detail, status) = describe(item)
            row.findViewById<TextView>(R.id.approval_name).text = name
            row.findViewById<TextView>(R.id.approval_detail).text = detail
            row.findViewById<TextView>(R.id.approval_status).text = status
            row.findViewById<View>(R.id.approval_actions).visibility = if (pending) View.VISIBLE else View.GONE
            // Only core passes open the pass details. A permit without a workflow id gets no click
            // listener.
            if (item is PassType.CorePassType) {
                row.setOnClickListener { openDetails(id) }
            }
            // A permit's response opens in the permit view.
            if (item is PassType.PermitType) {
                item.workflowId?.let { workflowId ->
                    row.setOnClickListener {
                        // WorkflowViewArgs provides both the destination id and the argument
                        // bundle, built from the workflow id and the permit's id.
                        val args = WorkflowViewArgs.create(workflowId, id)
                        findNavController().navigate(args.id, args.getArguments())
                    }
                }
            }
            // Listeners are set on every row, history included, where the buttons stay hidden and
            // disabled.
            row.findViewById<View>(R.id.approval_approve).apply {
                isEnabled = enabled
                setOnClickListener { viewModel.approve(id) }
            }
            row.findViewById<View>(R.id.approval_decline).apply {
                isEnabled = enabled
                setOnClickListener { viewModel.decline(id) }
            }
            list.addView(row)
        }
    }

    /** The pass details open over the list; back returns to it. */
    private fun openDetails(passId: String) {
        // The pass id travels in a PassApprovalDetailsFragmentArgs bundle, the same class the
        // details fragment uses to read it back.
        findNavController().navigate(R.id.approvals_pass_details, PassApprovalDetailsFragmentArgs(passId).toBundle())
    }

    /**
     * The four texts of one row, destructured in fill in this order: id, name, detail, status.
     */
    private data class Row(val id: String, val name: String, val detail: String, val status: String)

    /**
     * Builds each row by kind. For a core pass with company C, site S and visitor type T, the
     * detail is "C · S · T". Null or empty parts drop out, so with no company it reads "S · T". A
     * permit's name joins only its non-null first and last names.
     */
    private fun describe(item: PassType): Row = when (item) {
        is PassType.CorePassType -> Row(
            item.id,
            "${item.firstName} ${item.lastName}",
            listOfNotNull(item.companyName, item.siteName, item.visitorType.name).filter { it.isNotEmpty() }.joinToString(" · "),
            when (val status = item.status) {
                is PassType.CorePassType.PassStatus.Pending -> status(R.string.status_pending, status.instant)
                is PassType.CorePassType.PassStatus.Active -> status(R.string.status_active, status.instant)
                is PassType.CorePassType.PassStatus.Rejected -> status(R.string.status_rejected, status.instant)
                is PassType.CorePassType.PassStatus.Expired -> status(R.string.status_expired, status.instant)
                is PassType.CorePassType.PassStatus.AutoRejected -> status(R.string.status_auto_rejected, status.instant)
                is PassType.CorePassType.PassStatus.CancelRequest -> status(R.string.status_cancel_requested, status.instant)
                is PassType.CorePassType.PassStatus.CheckedOut -> status(R.string.status_checked_out, status.instant)
            },
        )
        is PassType.PermitType -> Row(
            item.id,
            listOfNotNull(item.firstName, item.lastName).joinToString(" "),
            listOfNotNull(item.workflowName, item.companyName, item.sitesText).filter { it.isNotEmpty() }.joinToString(" · "),
            when (val status = item.status) {
                is PassType.PermitType.PermitStatus.Pending -> status(R.string.status_pending, status.instant)
                is PassType.PermitType.PermitStatus.Approved -> status(R.string.status_active, status.instant)
                is PassType.PermitType.PermitStatus.Rejected -> status(R.string.status_rejected, status.instant)
                is PassType.PermitType.PermitStatus.Expired -> status(R.string.status_expired, status.instant)
            },
        )
    }

    /**
     * The status text takes the formatted instant as its single format argument, using the medium
     * localized date-time in the device's zone.
     */
    private fun status(text: Int, instant: Instant) = getString(text, dateFormatter.format(instant))
}
