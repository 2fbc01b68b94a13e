/*
 * Shows the details of one approval, identified by approvalId and visitId from the navigation
 * arguments. The view model is created lazily through the injected factory, so its first access in
 * onViewCreated must come after Hilt has injected the factory field. Once the view exists, the
 * toolbar is bound to the navigation controller. Every state and event the view model emits is
 * rendered into the container, with refresh, approve, decline and checkOut passed in as the
 * actions the rendered UI can trigger.
 */
package co.qualerex.hostapprovals.details

import co.qualerex.VBFragment
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.ui.setupWithNavController
import co.qualerex.hostapprovals.impl.databinding.ApprovalDetailsFragmentBinding
import co.qualerex.listen
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import systembars.NavigationBarColor
import systembars.StatusBarColor
import systembars.setSystemBarColors
import viewmodel.viewModelFactoryOf

@AndroidEntryPoint
class ApprovalDetailsFragment : VBFragment<ApprovalDetailsFragmentBinding>({ inflater, container, attachToParent ->
    ApprovalDetailsFragmentBinding.inflate(inflater, container, attachToParent)
}) {

    @Inject
    lateinit var approvalDetailsViewModelFactory: ApprovalDetailsViewModel.Factory

    private val args: ApprovalDetailsFragmentArgs by navArgs()

    private val viewModel: ApprovalDetailsViewModel by viewModels {
        viewModelFactoryOf { approvalDetailsViewModelFactory.create(args.approvalId, args.visitId) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setSystemBarColors(StatusBarColor.Transparent, NavigationBarColor.Background)

        val navController = findNavController()

        binding.toolbar.setupWithNavController(navController)

        viewModel.listen(this, { state, events ->
            render(
                state, events,
                binding.container,
                navController,
                viewModel::refresh,
                viewModel::approve,
                viewModel::decline,
                viewModel::checkOut
            )
        })
    }
}
