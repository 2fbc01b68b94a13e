/*
 * Numeric text input that sends its trimmed-down state to setValue after every edit, with empty
 * text sent as null. A focus request flagged on the field is honoured once, when the view is
 * attached, by focusing the editor and showing the keyboard. Losing focus hides the keyboard.
 * bindField writes the stored value into the editor with the watcher detached, and applyErrorState
 * shows only the required-field message.
 */
package co.qualerex.site.form

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import co.qualerex.site.form.FormField.NumberFormField
import databinding.NumberBinding
import extensions.FocusUtils
import extensions.layoutInflater
import strings.StringResources
import textutils.textValue

class FormNumberText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFormView<NumberFormField, String?>(context, attrs, defStyleAttr) {

    private val binding = NumberBinding.inflate(layoutInflater, this, true)
    override val labelView: TextView get() = binding.label

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            // no-op
        }

        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            // no-op
        }

        // Clearing the input gives null rather than "", so an emptied field counts as having no
        // value.
        override fun afterTextChanged(editable: Editable) {
            val string = binding.numberEditText.textValue()
            setValue(if (string.isNotEmpty()) string else null)
        }
    }

    /**
     * Focus is taken first so that the keyboard opens for this editor.
     */
    private fun requestInputFocus() {
        binding.numberEditText.requestFocusFromTouch()
        FocusUtils.showKeyboard(binding.numberEditText)
    }

    /**
     * Only losing focus acts here. Gaining focus leaves the keyboard to requestInputFocus or to
     * the system.
     */
    private fun onInputFocusChanged(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            FocusUtils.hideKeyboard(this)
        }
    }

    override val showsErrorLabel: Boolean = true

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        field?.apply {
            // The flag is reset before posting so that a later re-attach does not take focus
            // again. post delays the focus request until the attach pass has finished.
            if (focusRequested) {
                focusRequested = false
                post {
                    requestInputFocus()
                }
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding.numberEditText.onFocusChangeListener =
            View.OnFocusChangeListener { view, hasFocus -> onInputFocusChanged(view, hasFocus) }
    }


    /**
     * Unlike the choice views, every error shows the required-field message.
     */
    override fun applyErrorState(hasError: Boolean) {
        super.applyErrorState(hasError)
        binding.numberErrorLabel.text = if (hasError) {
            context.getString(StringResources.requiredFieldError)
        } else {
            null
        }
        binding.numberErrorLabel.visibility = if (hasError) VISIBLE else GONE
    }

    override fun bindField(field: NumberFormField) {
        binding.label.text = field.label

        binding.numberEditText.apply {
            // The watcher is removed so that setText does not send the bound value straight back
            // through setValue.
            removeTextChangedListener(textWatcher)
            if (field.value == null) {
                setText("")
            } else {
                setText(field.value.toString())
            }
            addTextChangedListener(textWatcher)
        }

        // The keyboard action, such as next or done, comes from the field.
        binding.numberEditText.imeOptions = field.imeOptions
    }
}
