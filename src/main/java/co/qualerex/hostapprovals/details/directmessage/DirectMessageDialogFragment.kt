/*
 * Hosts the direct message dialog. Its view model is built from the navigation argument data,
 * using a factory fetched from the app-wide Hilt component. Once the view exists, the model's
 * state and events are collected into the dialog's views. Edits and sends from those views go back
 * through setMessage and sendMessage.
 */
package co.qualerex.hostapprovals.details.directmessage

import android.os.Bundle
import android.view.View

import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import co.qualerex.bind

import app.injection.SingletonComponent

import dagger.hilt.EntryPoints
import dagger.hilt.android.AndroidEntryPoint

import databinding.DirectMessageDialogFragmentBinding

import theme.DialogTheme

import viewmodel.ViewModelFactories

@AndroidEntryPoint
class DirectMessageDialogFragment :
    BaseDirectMessageFragment<DirectMessageDialogFragmentBinding>(
        DirectMessageDialogFragmentBinding::inflate,
    ) {

    /**
     * This property has no backing field, so each read looks the factory up again and needs an
     * attached context. It is only read when the view model is first created.
     */
    private val factory: DirectMessageViewModel.Factory
        get() = EntryPoints.get(requireContext().applicationContext, SingletonComponent::class.java)
            .directMessageViewModelFactory()

    private val args by navArgs<DirectMessageArgs>()

    private val viewModel: DirectMessageViewModel by viewModels {
        ViewModelFactories.of { factory.create(args.data) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, so it must stay in onCreate.
        setStyle(STYLE_NO_TITLE, DialogTheme.DEFAULT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val navController = findNavController()

        viewModel.bind(this, { state, events ->
            collectDirectMessageState(
                state,
                events,
                binding.root,
                binding.container,
                navController,
                viewModel::setMessage,
                viewModel::sendMessage,
            )
        })
    }

    companion object {
    }
}
