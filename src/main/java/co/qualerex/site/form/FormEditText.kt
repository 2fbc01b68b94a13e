/*
 * Editable text form field. Binding copies the label, text and IME options into the layout, and
 * each later edit is pushed back through setValue. The text watcher is detached while text is set
 * from the field, so binding never feeds back into the field. A field flagged needsFocus gets
 * focus and the keyboard once, when the view is attached, and losing focus hides the keyboard.
 */
package co.qualerex.site.form

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import androidx.core.view.isGone
import databinding.FormEditTextBinding
import localization.StringResources
import textutil.trimmedText
import ui.hideKeyboard
import ui.layoutInflater
import ui.showKeyboard

class FormEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFormView<FormField.EditableField, String>(context, attrs, defStyleAttr) {
    override val labelView get() = binding.textLabel
    override fun isStrokeEnabled() = true

    private val binding = FormEditTextBinding.inflate(layoutInflater, this, true)

    private fun focusAndShowKeyboard() {
        binding.textEditText.requestFocusFromTouch()
        binding.textEditText.showKeyboard()
    }

    private fun hideKeyboardOnFocusLost(view: View, hasFocus: Boolean) {
        if (!hasFocus) {
            this.hideKeyboard()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // needsFocus is cleared before focusing so a later reattach does not grab focus again;
        // post delays the request until attaching has finished.
        field?.takeIf { it.needsFocus }?.let { field ->
            field.needsFocus = false
            post { focusAndShowKeyboard() }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding.textEditText.setOnFocusChangeListener(::hideKeyboardOnFocusLost)
    }

    override fun applyErrorState(hasError: Boolean) {
        super.applyErrorState(hasError)
        binding.textErrorLabel.text = if (hasError) {
            context.getString(StringResources.formFieldError)
        } else {
            null
        }
        // isGone removes the error label from the layout entirely when there is no error, so it
        // takes no space.
        binding.textErrorLabel.isGone = !hasError
    }

    override fun bindField(field: FormField.EditableField) {
        binding.textLabel.text = field.content()
        binding.textEditText.removeTextChangedListener(textWatcher)

        binding.textEditText.setText(field.text())
        binding.textEditText.addTextChangedListener(textWatcher)

        binding.textEditText.imeOptions = field.imeOptions()
    }

    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {
            val str = binding.textEditText.trimmedText()
            // An empty result is stored as null rather than an empty string; storing it also marks
            // the field not dirty and refreshes the error state.
            setValue(if (str.isNotEmpty()) str.toString() else null)
        }
    }
}
