/*
 * Runs the screen where the user enters a mobile verification code. A code can be typed and
 * submitted with the done or enter key, or it can be picked up from the clipboard while the
 * fragment is resumed. The view model's resend flag and token state are observed with the view
 * lifecycle. While resumed, the fragment also listens to the logged-in user stream. On a
 * successful response it hides the keyboard, shows a toast and pops the back stack unless hosted
 * by VisitProcessActivity.
 */
package co.qualerex.profile

import android.content.ClipboardManager
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spanned
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import co.qualerex.DialogStrings
import co.qualerex.ErrorMapper
import co.qualerex.api.UserResponse
import co.qualerex.auth.LoginManager
import co.qualerex.auth.observeUser
import co.qualerex.base.BindingFragment
import co.qualerex.databinding.VerifyMobileFragmentBinding
import co.qualerex.pass.VisitProcessActivity
import co.qualerex.rx.asStream
import co.qualerex.rx.toObservable
import co.qualerex.util.InsetsSides
import co.qualerex.util.InsetsType
import co.qualerex.util.KeyboardUtils
import co.qualerex.util.UiHelpers
import co.qualerex.util.appendText
import co.qualerex.util.setup
import co.qualerex.util.showToast
import co.qualerex.util.textOf
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import java.util.regex.Pattern
import javax.inject.Inject

class VerifyMobileFragment :
    BindingFragment<VerifyMobileFragmentBinding>(VerifyMobileFragmentBinding::inflate) {

  private val viewModel by viewModels<VerifyMobileViewModel>()

  @Inject
  lateinit var loginManager: LoginManager

  @Inject
  lateinit var clipboardManager: ClipboardManager

  @Inject
  lateinit var errors: ErrorMapper

  /**
   * Accepts digits only. After trimming, " 123456 " matches, while "123 456" fails because of the
   * inner space.
   */
  private val digitsPattern = Pattern.compile("\\d+")

  /**
   * Registered in `onResume` and removed in `onPause`, so only clipboard changes made while the
   * fragment is resumed are read.
   */
  private val clipChangedListener = ClipboardManager.OnPrimaryClipChangedListener {
    pasteCodeFromClipboard()
  }

  /**
   * Reads only the first clip item. It fills the field but does not submit the code, so the user
   * still has to press done.
   */
  private fun pasteCodeFromClipboard() {
    val clip = clipboardManager.primaryClip ?: return
    if (clip.itemCount <= 0) {
      return
    }
    val item = clip.getItemAt(0) ?: return
    val code = item.text?.toString()?.trim()
    if (!code.isNullOrEmpty() && digitsPattern.matcher(code).matches()) {
      binding.verificationCodeEditText.setText(code)
      binding.verificationCodeEditText.requestFocusFromTouch()
      KeyboardUtils.hide(binding.verificationCodeEditText)
    }
  }

  private fun onVerifyResponse(response: UserResponse) {
    if (response.isSuccessful()) {
      KeyboardUtils.hide(binding.verificationCodeEditText)
      Toast.makeText(requireContext(), DialogStrings.mobileVerified, Toast.LENGTH_LONG).show()
      // Inside VisitProcessActivity the back stack is left as it is.
      if (activity !is VisitProcessActivity) {
        findNavController().popBackStack()
      }
    }
  }

  private fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
    val code = v.textOf()
    // Empty input is never submitted. A hardware enter key also counts whatever the `actionId`,
    // and returning true consumes the action.
    if (code.isNotEmpty() && (actionId == EditorInfo.IME_ACTION_DONE || event?.keyCode == KeyEvent.KEYCODE_ENTER)) {
      viewModel.submitCode(code)
      return true
    }
    return false
  }

  private fun resendCode() {
    viewModel.resendCode()
  }

  /**
   * After a manual resend the button is hidden and a check-your-messages hint is shown in its
   * place.
   */
  private fun updateResendVisibility(manuallyRequestedOnce: Boolean) {
    binding.resendCodeButton.isGone = manuallyRequestedOnce
    binding.checkMessagesTextView.isVisible = manuallyRequestedOnce
  }

  /**
   * The overlay shows only while the state is Verifying. On Failed, the mapped message appears
   * both as the field error and as a toast. Any other state just hides the overlay and leaves an
   * earlier error on the field.
   */
  private fun onTokenStateChanged(state: VerifyMobileViewModel.TokenState) {
    binding.verifyingTokenOverlay.isVisible = state is VerifyMobileViewModel.TokenState.Verifying
    if (state is VerifyMobileViewModel.TokenState.Failed) {
      val errorMessage = errors.map(state.error())
      binding.verificationCodeEditText.error = errorMessage
      showToast(errorMessage)
    }
  }

  override fun onPause() {
    super.onPause()
    clipboardManager.removePrimaryClipChangedListener(clipChangedListener)
  }

  override fun onResume() {
    super.onResume()
    // The scope is taken in `onResume`, so AutoDispose ends this subscription at the matching
    // `onPause`, and each resume creates one fresh subscription.
    loginManager
        .observeUser()
        .asStream()
        .toObservable()
        .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
        .subscribe(::onVerifyResponse)
    clipboardManager.addPrimaryClipChangedListener(clipChangedListener)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    UiHelpers.applyInsets(view, InsetsType.Default, InsetsSides.Default)

    // The back action clears focus from the hidden focus view before handing over to the
    // activity's back handling.
    binding.toolbar.setup(title = getString(DialogStrings.verifyMobileTitle), showBack = true, onBack = {
      binding.hiddenFocusView.clearFocus()
      requireActivity().onBackPressed()
    })

    // Some gymnastics to style the phone number portion in the description
    val phoneNumber = loginManager.currentUser()?.phoneNumber()
    val description = if (phoneNumber.isNullOrBlank()) {
      getString(DialogStrings.verificationCodeSent)
    } else {
      val bolded =
        SpannableStringBuilder().apply {
          val description = getText(DialogStrings.verificationCodeSentTo)
          // The placeholder "%1$s" is four characters long, hence `phoneIndex + 4`. For "Sent to
          // %1$s." and number 555, the result is "Sent to ", then bold "555", then ".". If the
          // placeholder is absent, `indexOf` returns -1 and `subSequence` throws.
          val phoneIndex = description.indexOf("%1\$s")
          val pre = description.subSequence(0, phoneIndex)
          val post = description.subSequence(phoneIndex + 4, description.length)
          appendText(pre)
          val boldSpan = StyleSpan(Typeface.BOLD)
          val start = length
          appendText(phoneNumber)
          // The span covers only the appended number. With INCLUSIVE_EXCLUSIVE, text inserted at
          // its start would be bold, but text inserted at its end would not.
          setSpan(boldSpan, start, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
          appendText(post)
        }
      // Copies the builder into an immutable SpannedString before it is set on the view.
      SpannedString(bolded)
    }
    binding.descriptionTextView.text = description

    binding.verificationCodeEditText.setOnEditorActionListener(this::onEditorAction)
    binding.resendCodeButton.setOnClickListener {
      resendCode()
    }
    // Both LiveData observers use `viewLifecycleOwner`, so they stop with the view rather than
    // with the fragment.
    viewModel.manuallyRequestedOnce().observe(viewLifecycleOwner, this::updateResendVisibility)
    viewModel.tokenState().observe(viewLifecycleOwner, this::onTokenStateChanged)
  }

}
