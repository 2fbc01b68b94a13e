/*
 * Hosts the bottom tab bar and a container where each selected tab gets a new NavHostFragment with
 * that tab's graph installed. The view model's state sets tab visibility, badges and the spinner,
 * and its errors open a dialog; both are collected only while the view is at least STARTED. The
 * home tab is installed only on first creation; after recreation the child fragment manager
 * restores the tab host that was there.
 */
package co.qualerex.mobile.main

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import app.injection.SingletonComponent
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import co.qualerex.R
import co.qualerex.myprofile.MyProfileGraph
import com.google.android.material.bottomnavigation.BottomNavigationView
import dagger.hilt.EntryPoints
import kotlinx.coroutines.launch

/**
 * The main shell: the tabs with their badges, and the tab content above them.
 */
class MainFragment : Fragment(R.layout.fragment_main) {

    /**
     * Looked up on each access through the application context, so it needs the fragment to be
     * attached.
     */
    private val component: SingletonComponent
        get() = EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)

    private val viewModel: MainViewModel by viewModels {
        viewModelFactory { initializer { component.mainViewModel() } }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tabs = view.findViewById<BottomNavigationView>(R.id.main_tabs)
        val loading = view.findViewById<ProgressBar>(R.id.main_loading)
        tabs.inflateMenu(R.menu.main_tabs)
        // Each selection replaces the container with a new host, even when the current tab is
        // picked again; returning true keeps the item selected.
        tabs.setOnItemSelectedListener { item ->
            if (item.itemId == R.id.main_tab_home) showTab { co.qualerex.mobile.home.HomeGraph.install(it) }
            if (item.itemId == R.id.main_tab_profile) showTab { MyProfileGraph.install(it) }
            if (item.itemId == R.id.main_tab_approvals) showTab { co.qualerex.hostapprovals.ApprovalsGraph.install(it) }
            if (item.itemId == R.id.main_tab_schedule) showTab { co.qualerex.myschedule.ScheduleGraph.install(it) }
            true
        }
        if (savedInstanceState == null) showTab { co.qualerex.mobile.home.HomeGraph.install(it) }
        // Collection restarts on each return to STARTED: the state flow replays its current value,
        // and errors sent while stopped wait in the view model's buffered channel.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.state.collect { render(tabs, loading, it) } }
                launch {
                    viewModel.errors.collect { component.errorMessageMapper().showErrorDialog(requireContext(), it) }
                }
            }
        }
    }

    /** Shows a tab's own nav host, with its graph, in the tab container. */
    private fun showTab(installGraph: (NavController) -> Unit) {
        // The graph is installed in runOnCommit because the host's NavController exists only once
        // the committed transaction has created the host.
        val host = NavHostFragment()
        childFragmentManager.beginTransaction().replace(R.id.main_tab_container, host)
            .setPrimaryNavigationFragment(host).runOnCommit { installGraph(host.navController) }.commit()
    }

    /**
     * A tab with a null flag (not loaded, or failed) stays hidden like false; a null count becomes
     * 0, which hides the approvals badge.
     */
    private fun render(tabs: BottomNavigationView, loading: ProgressBar, state: MainState) {
        loading.visibility = if (state.isLoading) View.VISIBLE else View.GONE
        tabs.menu.findItem(R.id.main_tab_approvals).isVisible = state.isApprovalsVisible == true
        tabs.menu.findItem(R.id.main_tab_schedule).isVisible = state.isSchedulingVisible == true
        val approvals = tabs.getOrCreateBadge(R.id.main_tab_approvals)
        val count = state.pendingApprovalCount ?: 0
        approvals.number = count
        approvals.isVisible = count > 0
        tabs.getOrCreateBadge(R.id.main_tab_schedule).isVisible = state.isSchedulingBadgeVisible == true
        tabs.getOrCreateBadge(R.id.main_tab_profile).isVisible = state.isDocumentsExpiredOrExpiring
    }
}
