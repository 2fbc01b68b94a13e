/*
 * Lets the user draw a signature, save it through SignatureViewModel and hand the saved Uri back
 * to the previous screen. The view model holds the screen state (loading flag, current bitmap,
 * error and saved-Uri events), and the fragment forwards taps and pad events to it and draws what
 * its LiveData emits. When state is saved, the drawn bitmap is pushed into the view model, so the
 * pad is filled again after a configuration change recreates the activity.
 */
package co.qualerex.site.form

import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import appbar.setup
import co.qualerex.ErrorHandler
import co.qualerex.R
import co.qualerex.ui.EventObserver
import co.qualerex.widgets.signature.SignaturePad
import dagger.hilt.android.AndroidEntryPoint
import databinding.FormSignatureFragmentBinding
import insets.InsetMode
import insets.InsetType
import insets.applyInsets
import javax.inject.Inject
import result.SignatureResult

@AndroidEntryPoint
class SignatureFragment : Hilt_SignatureFragment<FormSignatureFragmentBinding>(FormSignatureFragmentBinding::inflate) {
  private val viewModel: SignatureViewModel by viewModels()

  private val navArgs by navArgs<SignatureArgs>()

  @Inject lateinit var errors: ErrorHandler

  /** @suppress */
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    binding.root.applyInsets(InsetType.Default, InsetMode.Default)

    if (savedInstanceState == null) {
      // Arguments reach the view model only on a fresh start; after recreation the view model's
      // existing state is kept.
      viewModel.onArgs(navArgs)
    }

    val activity = requireActivity()

    val toolbar = binding.toolbarLayout.toolbar
    toolbar.setup(
      menuRes = R.menu.signature,
      showNavigation = true,
      navigationListener = { activity.onBackPressedDispatcher.onBackPressed() }
    )

    // R.menu.signature must give this item an action view, or this throws.
    val action = toolbar.menu.findItem(R.id.signature_actions).actionView!!
    action.findViewById<View>(R.id.signature_clear).setOnClickListener {
      // Null makes the bitmap observer clear the pad.
      viewModel.showBitmap(null)
    }
    action.findViewById<View>(R.id.signature_save).setOnClickListener {
      // The bitmap can be null here; whatever comes back is passed on as it is.
      viewModel.saveSignature(binding.signature.getSignatureBitmap())
    }

    binding.titleView.text = navArgs.title

    binding.signature.setOnSignedListener(object : SignaturePad.OnSignedListener {
      // Starting or finishing a stroke cancels any loading in progress.
      override fun onStartSigning() {
        viewModel.cancelLoading()
      }

      override fun onSigned() {
        viewModel.cancelLoading()
      }
    })

    // Registered against this fragment's lifecycle, so system back ends in cancel() only while
    // this screen is shown.
    activity.onBackPressedDispatcher.addCallback(this) {
      cancel()
    }

    viewModel.loadingData.observe(viewLifecycleOwner) { isLoading ->
      binding.signatureProgress.isVisible = isLoading
    }

    viewModel.bitmapData.observe(viewLifecycleOwner) { bitmap ->
      if (bitmap == null) {
        binding.signature.clear()
      } else {
        binding.signature.setInitialBitmap(bitmap)
      }
    }

    viewModel.errorData.observe(viewLifecycleOwner, EventObserver {
      errors.showError(requireContext(), it)
    })

    viewModel.savedUriData.observe(viewLifecycleOwner, EventObserver {
      // A null Uri becomes Uri.EMPTY, so the result Uri is never null.
      finishWithResult(it ?: Uri.EMPTY)
    })
  }

  /** @suppress */
  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)

    // Rebuild the screen for the new configuration.
    requireActivity().recreate()
  }

  /** @suppress */
  override fun onSaveInstanceState(outState: Bundle) {
    super.onSaveInstanceState(outState)
    // A null drawing is skipped, so the view model keeps its previous bitmap.
    binding.signature.getSignatureBitmap()?.let(viewModel::showBitmap)
  }

  private fun cancel() {
    // Back and navigation both end here, so the caller always gets a SignatureResult for
    // navArgs.id; Uri.EMPTY marks a cancel or a save with no signature.
    finishWithResult(Uri.EMPTY)
  }

  private fun finishWithResult(result: Uri) {
    val signatureResult = SignatureResult(navArgs.id, result)
    setFragmentResult("REQUEST_KEY_SIGNATURE", bundleOf("EDIT_SIGNATURE_RESULT" to signatureResult))
    // The previous entry is read before popBackStack, while it is still the entry below this one.
    // Sending the result both ways reaches a caller that listens on either channel.
    findNavController().previousBackStackEntry?.savedStateHandle?.set(navArgs.savedStateKey, signatureResult)
    findNavController().popBackStack()
  }
}
