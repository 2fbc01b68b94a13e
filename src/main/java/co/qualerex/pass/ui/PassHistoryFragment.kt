/*
 * Shows the user's pass history as a swipe-to-refresh list with dividers between items. The passes
 * come from a reactive data source that wraps the suspending list call to the pass API. The data
 * layout is given both this source and an error formatter. A pull-to-refresh asks the same source
 * to reload. The layout's refresh stream is then used only to turn off a spinner the user started.
 */
package co.qualerex.pass.ui

import co.qualerex.BaseBindingFragment
import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.findNavController
import androidx.navigation.ui.setupWithNavController
import co.qualerex.R
import co.qualerex.api.Pass
import co.qualerex.databinding.PassHistoryFragmentBinding
import com.nextfaze.poweradapters.DividerAdapterBuilder
import com.nextfaze.poweradapters.b
import com.nextfaze.poweradapters.binder
import com.nextfaze.poweradapters.data.Data
import com.nextfaze.poweradapters.data.e_2
import com.uber.autodispose.android.lifecycle.scope
import com.uber.autodispose.autoDisposable
import dagger.hilt.android.AndroidEntryPoint
import errors.ErrorFormatter
import insets.InsetSide
import insets.InsetType
import insets.keepDrawerMenuIconInROT
import javax.inject.Inject
import kotlinx.coroutines.rx2.rxSingle
import network.PassApi
import reactive.asObservable
import recycler.toRecyclerAdapter
import rxdata.DiffStrategy
import rxdata.rxData

@AndroidEntryPoint
class PassHistoryFragment : BaseBindingFragment<PassHistoryFragmentBinding>(
    PassHistoryFragmentBinding::inflate,
) {

    @Inject lateinit var passApi: PassApi
    @Inject lateinit var errorFormatter: ErrorFormatter

    /**
     * The lambda reads passApi only when the observable is subscribed, so it runs after injection
     * even though this initializer runs at construction. Two passes with the same lid count as the
     * same item, and equals decides whether its contents changed.
     */
    private val passHistoryData: Data<Pass> = rxData(
        { rxSingle { passApi.list() }.toObservable() },
        diffStrategy = DiffStrategy.Callbacks({ a: Pass, b: Pass -> a.lid == b.lid }, Pass::equals),
    )

    /**
     * Each recycled item view has its pass set to the bound element.
     */
    private val passItemAdapter = binder<Pass, PassHistoryItemView>(R.layout.pass_history_item) { _, passItem, _ ->
        pass = passItem
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        keepDrawerMenuIconInROT(view, InsetSide.Top, InsetType.Padding)

        val navController = findNavController()

        binding.toolbar.setupWithNavController(navController)

        with(binding.dataLayout) {
            setErrorFormatter(errorFormatter)
            setData(passHistoryData)
            recyclerView.setHasFixedSize(true)
            recyclerView.adapter = e_2(passItemAdapter, passHistoryData)
                .b(DividerAdapterBuilder.EmptyPolicy.SHOW_NOTHING, 0, 0, R.layout.divider)
                .toRecyclerAdapter()
            // The subscription is disposed with the view lifecycle, so updateRefreshing never
            // touches the binding after the view is destroyed.
            refreshes
                .asObservable()
                .autoDisposable(viewLifecycleOwner.scope())
                .subscribe { updateRefreshing(it) }
            swipeRefreshLayout.setOnRefreshListener { reloadData() }
        }
    }

    // Only changes the spinner while it is already showing.
    private fun updateRefreshing(refreshing: Boolean) {
        // Loads the user did not start never show the spinner. For a pull, the spinner is already
        // true, so the later false emission hides it.
        if (binding.dataLayout.swipeRefreshLayout.isRefreshing) {
            binding.dataLayout.swipeRefreshLayout.isRefreshing = refreshing
        }
    }

    private fun reloadData() {
        // This refreshes the same data instance that the data layout and adapter observe, so both
        // update from the new result.
        passHistoryData.refresh()
    }
}
