/*
 * Shows a mobile number verification screen. The screen's content is bound to the view model's
 * state, and user actions go to the view model. When the view model reports a Verified event, the
 * screen moves on to the next step.
 */
package co.qualerex.onboarding

import co.qualerex.BaseFragment
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.fragment.app.viewModels
import co.qualerex.observeViewModel
import databinding.FragmentVerifyMobileBinding

class VerifyMobileFragment : BaseFragment<FragmentVerifyMobileBinding>() {

    private val viewModel by viewModels<VerifyMobileViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Back press closes the hosting activity.
        val activity = requireActivity()
        // The callback is registered against this fragment's lifecycle, so it is only active while
        // the fragment is started and is removed when the fragment is destroyed.
        activity.onBackPressedDispatcher.addCallback(this) { activity.finish() }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The content binder receives the state flow, the events and the view model's four action
        // methods: code entry, submit, resend and skip. Of the view model events, only Verified is
        // acted on, and every other event is ignored.
        observeViewModel(
            viewModel,
            this,
            onVerifyState = { statesFlow, events ->
                bindVerifyMobileContent(
                    this,
                    statesFlow,
                    events,
                    binding.contentLayout,
                    viewModel::setCode,
                    viewModel::submit,
                    viewModel::resend,
                    viewModel::skip,
                )
            },
            onViewModelEvent = { event ->
                when (event) {
                    is ViewModelEvent.Verified -> navigateNext()
                    else -> {}
                }
            },
        )
    }
}
