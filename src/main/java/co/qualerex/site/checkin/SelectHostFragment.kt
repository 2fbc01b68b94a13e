/*
 * Shows a searchable list of hosts and host groups for check-in, backed by the view model's hosts
 * data. Typed text goes to onSearchChanged, tapping a host passes it to selectHost, and tapping a
 * group writes its id into searchQuery, which the view model forwards to hosts.setGroup. Back is
 * staged so a search or group filter is undone before the screen is left.
 */
package co.qualerex.site.checkin

import co.qualerex.BindingFragment
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import co.qualerex.R
import co.qualerex.databinding.SelectHostFragmentBinding
import com.nextfaze.poweradapters.binder
import com.nextfaze.poweradapters.binding.Binder
import com.nextfaze.poweradapters.binding.MapperBuilder
import com.nextfaze.poweradapters.data.toAdapter
import com.nextfaze.poweradapters.recyclerview.toRecyclerAdapter
import errors.ErrorFormatter
import insets.InsetSide
import insets.InsetType
import insets.applyInsets
import javax.inject.Inject
import views.closeKeyboard
import widgets.disableChangeAnimations
import widgets.textString

class SelectHostFragment : BindingFragment<SelectHostFragmentBinding>(SelectHostFragmentBinding::inflate) {
    private val viewModel: SelectHostViewModel by viewModels()
    private val args: SelectHostArgs by navArgs()

    @Inject
    lateinit var errorFormatter: ErrorFormatter

    /**
     * Each host row shows the host and, when tapped, hands it to the view model to be selected.
     */
    private val hostBinder: Binder<HostItem.Host, SelectHostView> = binder(R.layout.select_host_item) { _, host, _ ->
        bind(host)
        setOnClickListener {
            viewModel.selectHost(host)
        }
    }

    /**
     * A group row narrows the list to that group by its id instead of selecting anything.
     */
    private val groupBinder: Binder<HostItem.Group, SelectHostGroupView> = binder(R.layout.select_host_group_item) { _, group, _ ->
        bind(group)
        setOnClickListener {
            applyGroupFilter(group.id)
        }
    }

    /**
     * Routes each HostItem subtype to its own binder and layout, so hosts and groups share one
     * list.
     */
    private val mapper = MapperBuilder<HostItem>()
        .bind(HostItem.Host::class.java, hostBinder)
        .bind(HostItem.Group::class.java, groupBinder)
        .build()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.applyInsets(InsetType.SystemBars, InsetSide.Top)

        val navController = findNavController()
        val activity = requireActivity()

        // Runs before the search listener is attached, because the view model's search handling
        // reads args.
        viewModel.init(args)

        binding.dataLayout.setErrorFormatter(errorFormatter)
        binding.dataLayout.setData(viewModel.hosts)

        binding.dataLayout.recyclerView.apply {
            disableChangeAnimations()
            // Tells RecyclerView its own size does not depend on the adapter's contents.
            setHasFixedSize(true)
            // Built from the same hosts object given to dataLayout, so the list and the empty or
            // error states follow the same data.
            adapter = viewModel.hosts.toAdapter(mapper).toRecyclerAdapter()
        }

        binding.searchView.doAfterTextChanged {
            // Trimmed, so " ab " counts as two characters against the minimum query length.
            viewModel.onSearchChanged(it.toString().trim())
        }

        binding.toolbar.setNavigationOnClickListener {
            // Sent through the dispatcher so the toolbar arrow follows the same staged back
            // handling as the system back.
            activity.onBackPressedDispatcher.onBackPressed()
        }

        // Back first clears the search text, then the group filter, and only then leaves the screen.
        activity.onBackPressedDispatcher.addCallback(this) {
            binding.searchView.closeKeyboard()

            val query = binding.searchView.textString()
            when {
                query.isNotEmpty() -> binding.searchView.setText("")
                // A non-null searchQuery means a group is active; clearing it restores the
                // unfiltered list.
                viewModel.searchQuery.value != null -> applyGroupFilter(null)
                else -> {
                    // Cancels the check-in in the pass manager before navigating away.
                    viewModel.reset()
                    navController.V()
                }
            }
        }

        // Observed with the view lifecycle so updates stop when the view is destroyed.
        viewModel.emptyTitle.observe(viewLifecycleOwner) { binding.dataLayout.setEmptyTitle(it) }
        viewModel.emptyImageVisible.observe(viewLifecycleOwner) { binding.dataLayout.setEmptyImageViewVisible(it) }
    }

    /**
     * The group id is stored in searchQuery; null removes the filter.
     */
    private fun applyGroupFilter(value: String?) {
        viewModel.searchQuery.value = value
    }
}
