/*
 * Shows the edit-schedule screen for the data passed in the navigation arguments. The view model
 * is created lazily by the injected factory from args.data, so viewModelFactory must be set before
 * viewModel is first read, and onAttach sets it from the application's singleton entry point. Once
 * the view exists, collected state is rendered by EditScheduleScreen, with the view model's
 * methods as callbacks. A ScheduleUpdated event posts a "scheduleUpdated" fragment result and
 * leaves the screen.
 */
package co.qualerex.myschedule.edit

import co.qualerex.BindingFragment
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.injection.SingletonComponent
import co.qualerex.collectViewState
import co.qualerex.editschedule.EditScheduleFragmentArgs
import dagger.hilt.EntryPoints
import co.qualerex.myschedule.impl.databinding.EditScheduleFragmentBinding
import dagger.hilt.android.AndroidEntryPoint
import insets.ImeInsets
import insets.NavigationBarInsets
import insets.applyInsets
import javax.inject.Inject
import viewmodel.viewModelFactoryOf

@AndroidEntryPoint
class EditScheduleFragment : BindingFragment<EditScheduleFragmentBinding>(
    EditScheduleFragmentBinding::inflate
) {
    private val viewModel: EditScheduleViewModel by viewModels(
        factoryProducer = { viewModelFactoryOf { viewModelFactory.create(args.data) } }
    )

    private val args: EditScheduleFragmentArgs by navArgs()

    @Inject
    lateinit var viewModelFactory: EditScheduleViewModel.Factory

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This replaces any field-injected factory with the entry point's one and runs before
        // onViewCreated, where viewModel is first accessed.
        viewModelFactory = EntryPoints.get(context.applicationContext, SingletonComponent::class.java)
            .editScheduleViewModelFactory()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        applyInsets(view, NavigationBarInsets.Applied, ImeInsets.Applied)

        val navController = findNavController()

        collectViewState(viewModel, this, { state, events ->
            EditScheduleScreen(
                state, events, binding.root, navController,
                viewModel::refresh, viewModel::nextDay, viewModel::prevDay, viewModel::submit,
                viewModel::selectDate,
                viewModel::toggleSiteSelected,
            )
        }, {
            when (it) {
                is EditScheduleEvent.ScheduleUpdated -> {
                    // The empty bundle only signals the change, and it is set before popping so
                    // the previous screen's "scheduleUpdated" listener can react to it.
                    setFragmentResult("scheduleUpdated", bundleOf())
                    navController.popBackStack()
                }
                else -> {}
            }
        })
    }

    companion object
}
