/*
 * Keeps the visitor's current pass in shared preferences and runs check-in and check-out attempts,
 * publishing each step as a CheckOutResult on a state stream. The entry points set activeCheckIn
 * or activeCheckOut and run the attempt in jobScope or its own context. These are checkIn,
 * checkOutRequest, their request wrappers, and the continue and submit methods. The resulting pass
 * and state are then written back. At most one of the two attempt fields is non-null at a time,
 * and while either is set, pass updates are stored but do not replace the published state. A
 * logout seen in init clears the pass, and collectRefreshes re-reads the pass from the API.
 */
package co.qualerex.pass

import android.content.SharedPreferences
import api.PassApi
import checkin.CheckInUseCase
import checkout.CheckOutUseCase
import co.qualerex.api.Pass
import co.qualerex.api.PassInfo
import co.qualerex.api.PassNotFoundException
import co.qualerex.checkin.Form
import co.qualerex.mobilecheckin.CheckInMapper
import co.qualerex.mobilecheckin.SelfCheckInService.Result.Failure.FailureReason
import co.qualerex.identity.AuthService
import co.qualerex.identity.observeLoggedIn
import co.qualerex.site.VisitedSitesStore
import co.qualerex.site.checkin.CheckInTrigger
import co.qualerex.site.checkout.CheckOutTrigger
import com.squareup.moshi.Moshi
import concurrency.CoroutineRunner
import concurrency.rethrowIfCancellation
import json.orDefault
import json.withAdapter
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asObservable
import kotlinx.coroutines.withContext
import logging.Logger
import reactive.toObservable
import refresh.RefreshService
import rx.asFlowable
import rx.cacheIn
import store.Preferences
import store.entry
import store.observe
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

class PassController(
    moshi: Moshi,
    sharedPrefs: SharedPreferences,
    private val checkIn: CheckInUseCase,
    private val checkOut: CheckOutUseCase,
    authService: AuthService,
    private val visitedSites: VisitedSitesStore,
    private val passApi: PassApi,
    runner: CoroutineRunner,
    private val refreshService: RefreshService,
    private val globalScopeWithErrorHandler: CoroutineScope,
    private val exceptionHandler: CoroutineExceptionHandler
) {
    private val logger = Logger(PassController::class.java.name)

    private val preferences = Preferences.create(sharedPrefs)

    /**
     * Scope for the attempt and pass-info jobs. cancelChildJobs cancels its children but never the
     * scope itself, so it stays usable after a reset.
     */
    private val jobScope = runner.createScope()

    /**
     * Set only by processCheckIn. It is cleared on a PassActive result, when a check-out starts,
     * or by reset, and while non-null the continue and submit methods resume it.
     */
    var activeCheckIn: CheckInUseCase.Attempt? = null
        private set
    var activeCheckOut: CheckOutUseCase.Attempt? = null
        private set

    /**
     * Set when an AUTO_ELECTED or AUTO_ENFORCED check-out ends in neither success nor
     * cancellation. checkOutRequest then drops AUTO_ELECTED triggers, and any other trigger clears
     * it and proceeds.
     */
    private var lastFailedCheckOut: CheckOutResult? = null

    /**
     * The pass is stored as JSON under a fixed key, with null as the default. stateFlow below
     * reads it during construction, so it must stay declared above stateFlow.
     */
    private val passState = preferences.entry("currentPass")
        .withAdapter(moshi.adapter(Pass::class.java))
        .orDefault { null }
    private val passInfoState = preferences.entry("currentPassInfo")
        .withAdapter(moshi.adapter(PassInfo::class.java))
        .orDefault { null }

    /**
     * Reads go through to preferences, and the only writer is publishPass.
     */
    val currentPass: Pass? by passState

    /**
     * Seeded from the stored pass so that the state getter's non-null assertion holds from
     * construction on.
     */
    private val stateFlow = observeStateFor(pass = currentPass).asFlowable()

    init {
        // A logout calls applyPass(null), which clears pass info. If no attempt is running, it
        // also resets the state to CheckOutCancelled.
        authService.observeLoggedIn()
            .asObservable()
            .cacheIn()
            .subscribe { loggedIn ->
                if (!loggedIn) {
                    logger.debug("Logout detected, clearing pass response")
                    applyPass(null)
                }
            }
    }

    /**
     * The triggers are only carried into the result. For example, a stored pass with isCheckedIn
     * false gives CheckOutSuccess(pass, checkOutTrigger) and the check-in trigger is dropped.
     */
    private fun observeStateFor(
        pass: Pass?,
        attempt: CheckInTrigger? = null,
        checkOutTrigger: CheckOutTrigger? = null
    ): CheckOutResult =
        when {
            pass == null -> CheckOutCancelled
            pass.isCheckedIn -> PassActive(pass, attempt)
            else -> CheckOutSuccess(pass, checkOutTrigger)
        }

    /**
     * Always persists the pass. A checked-in pass republishes PassActive only when no attempt is
     * in flight. A null or checked-out pass clears pass info and, with no attempt in flight,
     * resets the state.
     */
    private fun applyPass(
        pass: Pass?,
        attempt: CheckInTrigger? = null,
        checkOutTrigger: CheckOutTrigger? = null
    ) {
        publishPass(pass = pass)

        if (pass?.isCheckedIn == true) {
            if (!hasActiveRequest()) {
                publishState(observeStateFor(pass, attempt, checkOutTrigger))
            }
        } else {
            passInfoState.value = null
            if (!hasActiveRequest()) reset(attempt, checkOutTrigger)
        }
    }

    private fun publishState(state: CheckOutResult) = stateFlow.onNext(state)

    /**
     * A null eventData stays null, and only Fallback events are dropped from the stored copy.
     */
    private fun publishPass(pass: Pass?) {
        // Hidden events are not persisted with the pass
        passState.value = pass?.let { p ->
            val events = p.eventData
                ?.filterNot { it is Pass.Event.Fallback }

            p.copy(eventData = events)
        }
    }

    fun hasActiveRequest() = activeCheckIn != null || activeCheckOut != null

    /**
     * This is false both for a null pass and for a stored pass that is not checked in.
     */
    fun hasActivePass(): Boolean = currentPass.let { it?.isCheckedIn } == true

    fun getActivePass() =
        currentPass?.let { p ->
            if (p.isCheckedIn) p
            else null
        }

    fun observePass() = passState.observe().toObservable()

    fun observePassInfo() = passInfoState.observe()

    fun observeDistinctState() = stateFlow.distinctUntilChanged()

    /**
     * Only acts in WorkflowsRequired. The action carries the active check-in id, or an empty id
     * when no check-in attempt exists.
     */
    fun completeWorkflows() {
        val state = state as? WorkflowsRequired ?: run {
            logger.warn("Attempting to complete workflows not WorkflowsRequired state: $state")
            return
        }

        publishState(CompleteWorkflowsAction(activeId ?: "", state.workflows))
    }

    /**
     * Each continue method does nothing without a check-in attempt. Otherwise it updates the
     * attempt and reruns it through startCheckIn.
     */
    fun continueWithHostId(hostId: String) {
        activeCheckIn?.apply {
            setHostId(hostId)
            startCheckIn()
        }
    }

    fun continueWithSiteId(siteId: String, trigger: CheckInTrigger) {
        logger.debug("continueWithScannedSiteId $siteId")

        activeCheckIn?.apply {
            setScannedSiteId(siteId, trigger)
            startCheckIn()
        }
    }

    /**
     * Republishes the same state with the mobile marked verified, and is ignored in any other
     * state.
     */
    fun verifyMobile() {
        val state = state as? VerifyMobileState ?: run {
            logger.warn("Attempting to verify mobile but verified mobile state not active: state=$state")
            return
        }

        publishState(state.withMobileVerified(true))
    }

    fun continueWithVisitorType(visitorTypeId: String) {
        logger.debug("continueWithVisitorType($visitorTypeId), passState = $state")

        activeCheckIn?.apply {
            setVisitorTypeId(visitorTypeId)
            startCheckIn()
        }
    }

    /**
     * A pending check-in is resumed before a pending check-out, though only one of the two can be
     * set.
     */
    fun retryPending() {
        when {
            activeCheckIn != null -> startCheckIn()
            activeCheckOut != null -> resumeCheckOut()
        }
    }

    /**
     * Clears only the pending declaration or form. Running jobs and the attempt fields are left as
     * they are.
     */
    fun cancelPendingRequests() {
        activeCheckIn?.setDeclaration(null)
        activeCheckOut?.form = null
    }

    /**
     * A check-in attempt takes the form response first. The elvis branch runs only when
     * activeCheckIn is null, and then the response is mapped for the check-out attempt.
     */
    fun submitForm(formResponse: Form.FormResponse) {
        activeCheckIn?.run {
            setDeclaration(formResponse)

            startCheckIn()
        } ?: activeCheckOut?.run {
            form = CheckInMapper.formResponses(formResponse)

            resumeCheckOut()
        }
    }

    /**
     * Cancelling first means two processCheckIn jobs never run together in jobScope. Jobs are
     * cancelled even when there is no attempt to launch.
     */
    fun startCheckIn() {
        jobScope.cancelChildJobs()

        val attempt = activeCheckIn ?: return

        jobScope.launch {
            attempt.processCheckIn()
        }
    }

    private fun resumeCheckOut() {
        jobScope.cancelChildJobs()

        val attempt = activeCheckOut ?: return

        jobScope.launch {
            attempt.processCheckOut()
        }
    }

    private fun CoroutineScope.cancelChildJobs(cancellationException: CancellationException? = null) = coroutineContext.cancelChildren(cancellationException)

    /**
     * Non-PassActive results keep the attempt active so that continue, submit or retryPending can
     * rerun it. rethrowIfCancellation lets cancellation through but swallows other publish errors.
     */
    private suspend fun CheckInUseCase.Attempt.processCheckIn(): CheckOutResult {
        activeCheckOut = null
        activeCheckIn = this
        try {
            publishState(CheckingIn(this))
        } catch (e: Throwable) {
            rethrowIfCancellation(e)
        }

        val result = execute()
        if (result !is PassActive) {
            try {
                publishState(result)
            } catch (e: Throwable) {
                rethrowIfCancellation(e)
            }
            return result
        }

        // Cleared before the pass is published so hasActiveRequest is false for later pass
        // updates.
        activeCheckIn = null
        runCatching { publishPass(result.pass) }
        runCatching { publishState(result) }

        // If getPassInfo fails, the site is not recorded. The failure is only logged, and the
        // check-in result is still returned.
        val passInfoUpdate = try {
            passInfoState.value = passApi.getPassInfo(result.pass.id)
            visitedSites.record(result.pass)
            Result.success(Unit)
        } catch (e: Throwable) {
            rethrowIfCancellation(e)
            Result.failure(e)
        }
        passInfoUpdate.exceptionOrNull()?.let { logger.error(it, "Failed to update pass info") }

        return result
    }

    /**
     * Success persists the returned pass and cancellation clears it. Both end the attempt, while
     * any other result keeps activeCheckOut so it can be resumed.
     */
    private suspend fun CheckOutUseCase.Attempt.processCheckOut(): CheckOutResult {
        activeCheckIn = null
        activeCheckOut = this
        try {
            publishState(CheckingOut(this))
        } catch (e: Throwable) {
            rethrowIfCancellation(e)
        }

        return runCheckOutCatching()
            .also {
                when (it) {
                    is CheckOutSuccess -> {
                        activeCheckOut = null
                        publishPass(it.pass)
                    }

                    is CheckOutCancelled -> {
                        activeCheckOut = null
                        publishPass(null)
                    }

                    // Failed automatic check-outs are remembered so repeated auto attempts are skipped
                    else -> when (request.trigger) {
                        CheckOutTrigger.AUTO_ELECTED,
                        CheckOutTrigger.AUTO_ENFORCED -> {
                            lastFailedCheckOut = it
                        }

                        else -> Unit
                    }
                }

                try {
                    publishState(it)
                } catch (e: Throwable) {
                    rethrowIfCancellation(e)
                }
            }
    }

    /**
     * Skipped while a check-in is being requested. The check is repeated after the network call
     * because the state can change while suspended.
     */
    private suspend fun refreshPass() {
        if (isRequestingCheckIn) return

        val refresh = try {
            val pass = try {
                passApi.getCurrentPass()
            } catch (e: PassNotFoundException) {
                // No current pass: a pass still held as checked in has ended (checked out elsewhere).
                if (currentPass?.isCheckedIn != true) return
                // A checked-in stored pass is then applied as null, which ends it locally.
                null
            }
            if (isRequestingCheckIn) return

            applyPass(pass)

            // Pass info is read from the stored, filtered pass, so a checked-out or null result
            // clears it.
            val current = currentPass
            if (current == null || !current.isCheckedIn) {
                passInfoState.value = null
            } else {
                passInfoState.value = passApi.getPassInfo(current.id)
            }
            Result.success(Unit)
        } catch (e: Throwable) {
            rethrowIfCancellation(e)
            Result.failure(e)
        }
        refresh.exceptionOrNull()?.let { logger.error(it, "Failed to update pass") }
    }

    /**
     * Runs in jobScope, so a later startCheckIn or reset cancels it. The id check drops the info
     * if the active pass changed while the request was in flight.
     */
    private fun fetchPassInfo() {
        val passId = getActivePass()?.id

        if (passId == null) {
            passInfoState.value = null
        } else {
            jobScope.launch {
                val passInfo = passApi.getPassInfo(passId)

                if (getActivePass()?.id == passId) {
                    passInfoState.value = passInfo
                }
            }
        }
    }

    /**
     * Cancels each child and waits for it in turn. It returns at once if the context has no Job.
     */
    private suspend fun CoroutineContext.joinChildJobs() {
        val parentJob = get(Job) ?: return
        val jobs = parentJob.children ?: return

        for (job in jobs) {
            job.cancelAndJoin()
        }
    }

    /**
     * reset cancels any running attempt first. The attempt then runs under a fresh SupervisorJob
     * rather than jobScope, so cancelling jobScope's children does not reach it. An already
     * checked-in pass returns the current state unchanged.
     */
    suspend fun checkIn(request: CheckInUseCase.Request): CheckOutResult {
        reset()

        return withContext(SupervisorJob() + exceptionHandler + Dispatchers.Main.immediate) {
            val pass = currentPass
            if (pass != null && pass.isCheckedIn) {
                logger.warn("Attempting to check-in when already have active pass :: $pass")
                return@withContext state
            }

            checkIn.start(request)
                .processCheckIn()
        }
    }

    /**
     * Checks into a site and updates the current pass info.  Returns when pass info is updated or request is cancelled.
     */
    suspend fun checkInSite(
        siteId: String,
        siteName: String,
        trigger: CheckInTrigger
    ): CheckOutResult = checkIn(request = CheckInUseCase.Request.ForSite(siteId, siteName, trigger))

    /**
     * Waits for cancelled jobScope children to finish, then runs inside jobScope's context. A
     * later requestCheckOut, startCheckIn or reset can therefore cancel this check-out.
     */
    suspend fun checkOutRequest(trigger: CheckOutTrigger): CheckOutResult {
        jobScope.coroutineContext.joinChildJobs()

        return withContext(jobScope.coroutineContext) {
            val pass = currentPass
            if (pass == null || !pass.isCheckedIn) {
                logger.warn("Attempting to check-out when current pass is not current :: $pass")
                return@withContext state
            }

            // For example, after a failed AUTO_ENFORCED check-out, an AUTO_ELECTED trigger returns
            // the state untouched, while an AUTO_ENFORCED one clears the failure and tries again.
            if (lastFailedCheckOut != null) {
                if (trigger == CheckOutTrigger.AUTO_ELECTED) {
                    logger.warn("Ignoring auto check-out attempt as last auto check-out failed :: $lastFailedCheckOut")
                    return@withContext state
                }

                lastFailedCheckOut = null
            }

            checkOut.newAttempt(
                CheckOutUseCase.Request(pass.siteId, pass.siteDetailsResponse.name, trigger, pass.visitorTypeId)
            ).processCheckOut()
        }
    }

    /**
     * Fire-and-forget wrappers: the result is discarded, and errors go to the global scope's
     * handler.
     */
    fun requestCheckIn(request: CheckInUseCase.Request) {
        globalScopeWithErrorHandler.launch(Dispatchers.Main.immediate) {
            checkIn(request)
        }
    }

    fun requestCheckInSite(siteId: String, siteName: String, trigger: CheckInTrigger) {
        globalScopeWithErrorHandler.launch(Dispatchers.Main.immediate) {
            checkInSite(siteId, siteName, trigger)
        }
    }

    fun requestCheckOut(trigger: CheckOutTrigger) {
        // Cancels synchronously so a running attempt stops before the launched check-out even
        // starts.
        jobScope.cancelChildJobs()

        globalScopeWithErrorHandler.launch(Dispatchers.Main.immediate) { checkOutRequest(trigger) }
    }

    /**
     * The cause is handed to each cancelled child. The state is rebuilt from the stored pass, with
     * the triggers attached.
     */
    fun reset(
        attempt: CheckInTrigger? = null,
        checkOutTrigger: CheckOutTrigger? = null,
        cause: CancellationException? = null
    ) {
        jobScope.cancelChildJobs(cause)

        activeCheckIn = null
        activeCheckOut = null

        publishState(observeStateFor(currentPass, attempt, checkOutTrigger))
    }

    /**
     * Only checked-in passes are recorded as visited, and pass info is then fetched or cleared to
     * match.
     */
    fun updatePass(pass: Pass?, checkInTrigger: CheckInTrigger?, checkOutTrigger: CheckOutTrigger?) {
        if (pass != null && pass.isCheckedIn) {
            visitedSites.record(pass)
        }
        applyPass(pass, checkInTrigger, checkOutTrigger)
        fetchPassInfo()
    }

    /**
     * Refreshes the pass once on start and again on every refresh signal.
     */
    suspend fun collectRefreshes() {
        refreshService.refreshes()
            .onStart { emit(Unit) }
            .collect { refreshPass() }
    }

    val state: CheckOutResult
        get() = stateFlow.value!!

    val activeId: String?
        get() = activeCheckIn?.checkInId

    /**
     * refreshPass checks this before and after its network call.
     */
    val isRequestingCheckIn: Boolean
        get() = state is RequestingCheckIn

    /** The check-in in flight waits for the site's code (QR or NFC tag): a scan goes on with it. */
    val isWaitingForScan: Boolean
        get() = (state as? RequestingCheckIn)?.reason == FailureReason.Denied
}
