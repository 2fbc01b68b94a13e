/*
 * Shows a label and a preview of the field's signature Uri, plus an edit button that calls
 * onEditSignatureClick. The owner assigns that callback, since this view does not edit the
 * signature itself. bindField shows the preview only when a Uri is present and then passes that
 * Uri on through setValue.
 */
package co.qualerex.site.form

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import co.qualerex.site.form.FormField.SignatureFormField
import databinding.SignatureBinding
import extensions.layoutInflater

class FormSignatureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFormView<SignatureFormField, Uri?>(context, attrs, defStyleAttr) {

    private val binding = SignatureBinding.inflate(layoutInflater, this, true)
    override val labelView: TextView get() = binding.label
    override val showsErrorLabel: Boolean = true

    /**
     * The default does nothing, so a click before the callback is assigned has no effect.
     */
    var onEditSignatureClick: () -> Unit = { }

    private fun onSignatureClick(v: View) {
        onEditSignatureClick()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding.editButton.setOnClickListener { onSignatureClick(it) }
    }

    override fun bindField(field: SignatureFormField) {
        binding.label.text = field.label
        binding.previewImage.setUri(field.value)
        binding.previewImage.visibility = if (field.value != null) VISIBLE else GONE
        // A null Uri is not passed on, so binding with no signature leaves the value unchanged
        // here.
        field.value?.let {
            setValue(field.value)
        }
    }
}
