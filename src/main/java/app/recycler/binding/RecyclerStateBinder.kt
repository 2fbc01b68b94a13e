/*
 * Binds a flow of AccuracyLoader states to a RecyclerView and the loading, empty and error views
 * beside it. The incoming flow is shared with a replay of one, and several collectors launched in
 * the receiver scope read it. One sends item lists to the controller built through
 * ExitSiteDialogController.Builder. One picks the single state view to show, and one drives the
 * SwipeRefreshLayout indicator. One pushes exceptions into the error view. Cancelling the receiver
 * scope stops every binding, and the RecyclerView must have its layout manager set before bind is
 * called.
 */
package app.recycler.binding

import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.transition.k_2
import app.emptystate.showError
import co.qualerex.empty.EmptyView
import co.qualerex.empty.InlineEmptyView
import controller.ExitSiteDialogController
import h6.a_2
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import runtime.AppComponents

fun <I> CoroutineScope.bind(
    state: Flow<AccuracyLoader<I>>,
    recyclerView: RecyclerView,
    loadingState: View? = null,
    emptyState: View? = null,
    errorState: View? = null,
    errorMessageStrategy: CalculatedLocationCreator = CalculatedLocationCreator.SiteError,
    swipeRefreshLayout: SwipeRefreshLayout? = null,
    onRefresh: () -> Unit = {},
    configure: (ExitSiteDialogController.Builder<I>) -> Unit,
) {
    // Throws IllegalArgumentException before any view is changed if no layout manager is assigned.
    require(recyclerView.layoutManager != null)

    // The swipe layout wraps the list when given, so its parent is the container whose children
    // are transitioned and toggled. The cast throws if that parent is not a ViewGroup.
    val sibling = swipeRefreshLayout ?: recyclerView
    val parent = sibling.parent as ViewGroup
    val context = parent.context

    // replay = 1 hands each collector launched below the latest state at once, so the upstream
    // runs once for all of them. A replayExpirationMillis of 0 drops the cached state as soon as
    // the last collector stops.
    val sharedState = state
        .shareIn(
            this,
            SharingStarted.WhileSubscribed(replayExpirationMillis = 0),
            replay = 1,
        )

    recyclerView.clipToPadding = false
    recyclerView.clipChildren = false
    recyclerView.scrollBarStyle = RecyclerView.SCROLLBARS_OUTSIDE_OVERLAY

    require(recyclerView.layoutManager != null) {
        "RecyclerView needs a layoutManager assigned. Assign one to the view, or pass a layoutProvider argument."
    }

    // Dispatchers are set before configure runs, so configure can replace them.
    val builder = ExitSiteDialogController.Builder<I>()
    builder.backgroundDispatcher(AppComponents.fromContext(context).dispatcher)
    builder.mainDispatcher(Dispatchers.Main.immediate)
    configure.invoke(builder)
    val controller = builder.build(recyclerView)

    // Only states whose items are non-null reach submitItems. A loading or error-only state
    // therefore keeps the last submitted list in the adapter.
    object : Flow<List<I>> {
        override suspend fun collect(collector: FlowCollector<List<I>>) {
            sharedState.collect(ListStateCollector(collector))
        }
    }.onEach { controller.submitItems(it) }.launchIn(this)

    // When an empty or error view sits directly inside a NestedScrollView, the scroll container is
    // the view that gets shown and hidden.
    val emptyState2 = emptyState?.parent as? NestedScrollView ?: emptyState
    val errorState2 = errorState?.parent as? NestedScrollView ?: errorState
    val stateViews = listOfNotNull(recyclerView, loadingState, emptyState2, errorState2)

    launch {
        val itemAnimator = recyclerView.itemAnimator
        // Falls back to 0 when there is no item animator. For example, 120 from l() gives a
        // transition delay of 120 ms + 250 ms = 370 ms.
        val animatorDelay = itemAnimator?.l() ?: 0L

        // Give the item animations time to finish before switching views
        val transitionDelay = animatorDelay.milliseconds + 0.25.seconds

        // Views are compared by identity, so a new state that maps to the same view starts no new
        // transition. collectLatest cancels a pending delay when another view arrives, so a quick
        // switch away from the list never shows it.
        ViewStateFlow(
            state = sharedState,
            errorState = errorState2,
            recyclerView = recyclerView,
            loadingState = loadingState,
            emptyState = emptyState2,
        )
            .distinctUntilChanged(SameViewComparator)
            .collectLatest { stateView ->

                if (stateView == recyclerView && recyclerView.isLaidOut)
                    // Only a switch to the list waits, and only once it has been laid out, so the
                    // first display is not delayed.
                    delay(transitionDelay)

                a_2()
                    .apply {
                        for (view in stateViews) {
                            d(view)
                            t(view, true)
                        }
                    }
                    .apply { k_2.b(parent, this) }

                for (view in stateViews) {
                    // At most one state view stays visible. When the resolved view is null, every
                    // state view is set to GONE.
                    view.visibility = if (view == stateView) View.VISIBLE
                    else View.GONE
                }
            }
    }

    if (swipeRefreshLayout != null) {
        fun doRefresh() {
            // post runs onRefresh on a later pass of the view's message queue rather than inside
            // the listener callback.
            swipeRefreshLayout.post { onRefresh() }
        }

        swipeRefreshLayout.setOnRefreshListener(::doRefresh)

        object : Flow<Boolean> {
            override suspend fun collect(collector: FlowCollector<Boolean>) {
                sharedState.collect(LoadingStateCollector(collector))
            }
        }
            .distinctUntilChanged()
            .onEach {
                // isRefreshing is only written when i() returns true.
                if (swipeRefreshLayout.i())
                    swipeRefreshLayout.isRefreshing = it
            }
            .launchIn(this)
    }

    // The error handling uses the view as passed, not its NestedScrollView wrapper, because
    // showError and setOnButtonClick belong to EmptyView and InlineEmptyView. Views of other types
    // get neither.
    if (errorState != null) {
        when (errorMessageStrategy) {
            CalculatedLocationCreator.SiteError -> {
                // distinctUntilChanged comes before filterNotNull, so an equal exception in
                // consecutive states is shown once. A state without an error leaves the last
                // message in place.
                object : Flow<Exception?> {
                    override suspend fun collect(collector: FlowCollector<Exception?>) {
                        sharedState.collect(ErrorStateCollector(collector))
                    }
                }
                    .distinctUntilChanged()
                    .filterNotNull()
                    .onEach { exception ->
                        when (errorState) {
                            is EmptyView -> errorState.showError(exception)
                            is InlineEmptyView -> errorState.showError(exception)
                        }
                    }
                    .launchIn(this)
            }
            // With SiteItem no message is pushed, but the retry button below is still wired.
            CalculatedLocationCreator.SiteItem -> Unit
        }

        when (errorState) {
            is EmptyView -> errorState.setOnButtonClick(onRefresh)
            is InlineEmptyView -> errorState.setOnButtonClick(onRefresh)
        }
    }

}

/**
 * Maps each state to its exception, or null when there is no error, for the error-message flow.
 */
private class ErrorStateCollector<I>(
    private val collector: FlowCollector<Exception?>,
) : FlowCollector<AccuracyLoader<I>> {
    override suspend fun emit(value: AccuracyLoader<I>) {
        val exception = value.error?.exception
        collector.emit(exception)
    }
}

/**
 * Skips states with null items instead of emitting an empty list, so the adapter is not cleared
 * while loading.
 */
private class ListStateCollector<I>(
    private val collector: FlowCollector<List<I>>,
) : FlowCollector<AccuracyLoader<I>> {
    override suspend fun emit(value: AccuracyLoader<I>) {
        if (value.items != null) {
            collector.emit(value.items!!)
        }
    }
}

private class LoadingStateCollector<I>(
    private val collector: FlowCollector<Boolean>,
) : FlowCollector<AccuracyLoader<I>> {
    override suspend fun emit(value: AccuracyLoader<I>) {
        collector.emit(value.isLoading)
    }
}

/**
 * Compares by reference, so two different views that are equal by equals still count as a change.
 */
private object SameViewComparator : (View?, View?) -> Boolean {
    override fun invoke(p1: View?, p2: View?): Boolean {
        return p1 === p2
    }
}

// Chooses which of the state views should be visible for the given state.
private fun <I> resolveView(
    state: AccuracyLoader<I>,
    errorState: View?,
    recyclerView: RecyclerView,
    loadingState: View?,
    emptyState: View?,
): View? {
    // The error view wins only when there are no items. An error that arrives with items keeps the
    // list on screen.
    return if (isErrorOnly(state)) errorState
    else resolveEmptyView(state, emptyState, recyclerView, loadingState)
}

private class ViewStateCollector<I>(
    private val collector: FlowCollector<View?>,
    private val errorState: View?,
    private val recyclerView: RecyclerView,
    private val loadingState: View?,
    private val emptyState: View?,
) : FlowCollector<AccuracyLoader<I>> {
    override suspend fun emit(value: AccuracyLoader<I>) {
        val view = resolveView(
            state = value,
            errorState = errorState,
            recyclerView = recyclerView,
            loadingState = loadingState,
            emptyState = emptyState,
        )

        collector.emit(view)
    }
}

private class ViewStateFlow<I>(

    private val state: Flow<AccuracyLoader<I>>,

    private val errorState: View?,

    private val recyclerView: RecyclerView,

    private val loadingState: View?,

    private val emptyState: View?,

    ) : Flow<View?> {
    override suspend fun collect(collector: FlowCollector<View?>) {
        state.collect(
            ViewStateCollector(
                collector = collector,
                errorState = errorState,
                recyclerView = recyclerView,
                loadingState = loadingState,
                emptyState = emptyState,
            )
        )
    }
}

private fun <I> isErrorOnly(state: AccuracyLoader<I>) =
    state.error != null && state.items == null

/**
 * items null and loading gives loadingState. items null and not loading gives null, which hides
 * every view. items empty and not loading gives emptyState, or the list if emptyState is null.
 * Non-empty items always give the list. A null loadingState also yields null.
 */
private fun <I> resolveEmptyView(
    state: AccuracyLoader<I>,
    emptyState: View?,
    recyclerView: RecyclerView,
    loadingState: View?,
): View? {
    val isEmpty = state.items.isNullOrEmpty()
    return when {
        isEmpty ->
            when {
                state.isLoading -> loadingState
                state.items?.isEmpty() != true -> null
                emptyState != null -> emptyState
                else -> recyclerView
            }
        else -> recyclerView
    }
}
