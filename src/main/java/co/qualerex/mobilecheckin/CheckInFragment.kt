/*
 * Hosts the Compose check-in screen and routes its callbacks. Each step callback opens a step
 * screen over this fragment in the parent's container. That screen's fragment result is read back,
 * merged into the request and passed to the view model to check in again. While the fragment is
 * started, the app's permission service gets a prompt backed by an activity-result launcher; on
 * stop a pending answer is completed with false. Closing pops the parent back stack.
 */
package co.qualerex.mobilecheckin

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.injection.SingletonComponent
import co.qualerex.checkin.Form
import co.qualerex.forms.FormFragment
import co.qualerex.forms.FormType
import co.qualerex.hostselection.HostSelectionFragment
import co.qualerex.site.BarcodeScannerFragment
import co.qualerex.visitortypeselection.VisitorTypeSelectionFragment
import co.qualerex.workflows.CheckInWorkflowsFragment
import co.qualerex.mobilecheckin.SelfCheckInService.Request
import concurrency.rethrowIfCancellation
import dagger.hilt.EntryPoints
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * Runs a self check-in for the request in its arguments: shows progress, each failure's dialog,
 * and hands the pass back under the fragment result "checkedIn". A step screen (visitor type, host,
 * form, workflows, scanner, profile details) answers under its own result key with the request it was
 * given under "extras"; the check-in then runs again with what it added.
 */
class CheckInFragment : Fragment() {

    private val logger = Logger(CheckInFragment::class.java.name)

    /**
     * Read lazily, so the arguments must be set before first use; the view model factory is the
     * first reader.
     */
    private val args by lazy { CheckInFragmentArgs.fromBundle(requireArguments()) }

    private val component: SingletonComponent
        get() = EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)

    /** The system prompt the permission service shows while this screen is up. */
    private var permissionAnswer: CompletableDeferred<Boolean>? = null
    /**
     * Registered at construction, as the Activity Result API requires. The callback completes the
     * pending answer and clears it, so a later prompt stores its own.
     */
    private val permissionPrompt = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        permissionAnswer?.complete(granted)
        permissionAnswer = null
    }

    /**
     * Built from the request in the arguments and kept in the fragment's ViewModelStore, so the
     * same instance survives a configuration change.
     */
    private val viewModel: CheckInViewModel by viewModels {
        viewModelFactory {
            initializer {
                component.checkInViewModelFactory().create(args.request)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // Disposes the composition with the fragment view's lifecycle rather than the
            // window's.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val state by viewModel.stateFlow.collectAsState()
                // Most callbacks call step with a name that is also the result key and back stack
                // name; form and workflow callbacks add their values as pairs.
                CheckInScreen(
                    loading = state.isLoading,
                    event = state.event,
                    onUpdatePhoto = { step("updatePhoto", it) },
                    onUpdateEmail = { step("updateEmail", it) },
                    onVerifyEmail = { step("verifyEmail", it) },
                    onUpdateMobile = { step("updateMobile", it) },
                    onVerifyMobile = { step("verifyMobile", it) },
                    onUpdateCompany = { step("updateCompany", it) },
                    onSelectVisitorType = { step("selectVisitorType", it) },
                    onSelectHost = { step("selectHost", it) },
                    onFillOutForm = { request, visitorTypeId -> step("fillForm", request, "visitorTypeId" to visitorTypeId) },
                    onCompleteWorkflows = { request, siteName, url ->
                        step("completeWorkflows", request, "title" to siteName, "url" to url.toString())
                    },
                    onRequestFineLocationPermission = viewModel::requestLocationPermission,
                    onOpenSettings = {
                        startActivity(
                            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
                        )
                    },
                    onRequestLocationEnabled = viewModel::requestLocationEnabled,
                    onRetry = viewModel::checkIn,
                    onScan = { step("scan", it) },
                    onEventClear = viewModel::clearEvent,
                    onCheckedIn = { pass -> parentFragmentManager.setFragmentResult("checkedIn", bundleOf("pass" to pass)) },
                    onClose = ::close,
                )
            }
        }

    override fun onStart() {
        super.onStart()
        // The prompt suspends its caller. It switches to the main thread to store the deferred and
        // launch the system dialog, then waits until the launcher callback completes it.
        component.permissionService().prompt = { permission ->
            val answer = CompletableDeferred<Boolean>()
            withContext(Dispatchers.Main) {
                permissionAnswer = answer
                permissionPrompt.launch(permission)
            }
            answer.await()
        }
    }

    override fun onStop() {
        // Cleared first, so the service launches nothing against a stopped fragment; a prompt
        // still waiting gets false and its caller resumes.
        component.permissionService().prompt = null
        permissionAnswer?.complete(false)
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every step screen hands back the request it was given inside "extras"; a result without
        // it throws a NullPointerException here.
        fun request(result: Bundle) = result.getBundle("extras")!!.getParcelable<Request>("request")!!
        // Both keys carry only the request, which is checked in again as returned.
        for (key in listOf("personalDetailsUpdated", "verifyMobileCheckIn")) {
            // Listeners follow the view lifecycle; a result set while the view is gone is held by
            // the fragment manager until a listener for its key is registered again.
            parentFragmentManager.setFragmentResultListener(key, viewLifecycleOwner) { _, result ->
                viewModel.checkIn(request(result))
            }
        }
        // withVisitorTypeId leaves a host request as it is, so that kind of request is checked in
        // again unchanged.
        parentFragmentManager.setFragmentResultListener("selectVisitorType", viewLifecycleOwner) { _, result ->
            val visitorTypeId = result.getString("visitorTypeId")!!
            viewModel.checkIn(request(result).withVisitorTypeId(visitorTypeId))
        }
        parentFragmentManager.setFragmentResultListener("selectHost", viewLifecycleOwner) { _, result ->
            viewModel.checkIn(request(result).withHostId(result.getString("hostId")!!))
        }
        parentFragmentManager.setFragmentResultListener("fillForm", viewLifecycleOwner) { _, result ->
            // A form closed without submitting answers with an empty result.
            val formResponse = result.getParcelable<Form.FormResponse>("formResponse") ?: return@setFragmentResultListener close()
            viewModel.checkIn(request(result).withFormResponse(formResponse))
        }
        // getBoolean defaults to false, so a missing flag closes the flow just like an explicit
        // false.
        parentFragmentManager.setFragmentResultListener("completeWorkflows", viewLifecycleOwner) { _, result ->
            if (result.getBoolean("workflowsCompleted")) viewModel.checkIn(request(result)) else close()
        }
        // The scanned site replaces the request's site; asScan keeps the visitor type, host and
        // form answers where the request kind has them.
        parentFragmentManager.setFragmentResultListener("scan", viewLifecycleOwner) { _, result ->
            viewModel.checkIn(request(result).asScan(result.getString("siteId")!!))
        }
    }

    /**
     * Shows a step screen over this one; it answers under the step's result key. The profile
     * details step screens are not in the build yet: for those the flow ends here.
     */
    private fun step(name: String, request: Request, vararg extra: Pair<String, Any?>) {
        logger.info("step $name for $request ${extra.toList()}")
        // The request travels to the step screen under "extras" and comes back in the result that
        // the listeners above read.
        val extras = bundleOf("request" to request)
        // Only four names produce a screen to add; "scan" and every other name return early.
        val screen = when (name) {
            "selectVisitorType" -> VisitorTypeSelectionFragment.newInstance(request.siteId, extras)
            "selectHost" -> HostSelectionFragment.newInstance(
                request.siteId, (request as? Request.VisitorRequest)?.visitorTypeId.orEmpty(), extras,
            )
            "fillForm" -> FormFragment().apply {
                // visitorTypeId is looked up by name among the extra pairs; a missing pair puts
                // null in the bundle.
                arguments = bundleOf("siteId" to request.siteId, "visitorTypeId" to extra.toMap()["visitorTypeId"],
                    "extras" to extras, "formType" to FormType.StandardType)
            }
            "completeWorkflows" -> extra.toMap().let {
                // Both values are cast to String; onCompleteWorkflows passes the url already
                // converted with toString.
                CheckInWorkflowsFragment.newInstance(it["title"] as String, it["url"] as String, extras)
            }
            "scan" -> return scan(request, extras)
            else -> return close()
        }
        // The step screen is added over this fragment in the container that holds it, under a back
        // stack entry named after the step, so back returns here.
        parentFragmentManager.beginTransaction()
            .add((requireView().parent as ViewGroup).id, screen)
            .addToBackStack(name)
            .commit()
    }

    /**
     * The site wants its code scanned: the scanner, with the site's prompt, answers under "scan" with
     * the scanned site, and the check-in goes on as a scan there.
     */
    private fun scan(request: Request, extras: Bundle) {
        // Read before suspending: by the time the requirements call returns, the view may be gone
        // and requireView would throw.
        val container = (requireView().parent as ViewGroup).id
        val fragments = parentFragmentManager
        // The fragment's scope, not the view's, so the lookup continues if the view is destroyed
        // and is cancelled only with the fragment.
        lifecycleScope.launch {
            // A failed requirements lookup only leaves the scanner without a prompt; cancellation
            // is rethrown, so the coroutine still stops.
            val prompt = try {
                component.checkInApi().getRequirements(request.siteId).scanInInfoText
            } catch (e: Exception) {
                rethrowIfCancellation(e)
                null
            }
            fragments.beginTransaction().add(container, BarcodeScannerFragment.newInstance(prompt, extras)).addToBackStack("scan").commit()
        }
    }

    private fun close() {
        // A callback that arrives after the fragment is detached does nothing, because
        // parentFragmentManager would throw there.
        if (isAdded) parentFragmentManager.popBackStack()
    }

    companion object {
        fun newInstance(request: Request) = CheckInFragment().apply { arguments = bundleOf("request" to request) }
    }
}
