/*
 * Shows a form field as a label above one MaterialSwitch per option, and reports the texts of all
 * checked switches through setValue as a list whenever any switch is toggled. bindField rebuilds
 * the switches from the field's options and then sets each one from the stored values while its
 * listener is detached. An empty selection is reported as null, and applyErrorState relies on that
 * to choose the required message over the invalid one.
 */
package co.qualerex.site.form

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.TextView
import androidx.core.view.children
import co.qualerex.ResourceIds
import co.qualerex.site.form.FormField.SelectionFormField
import com.google.android.material.materialswitch.MaterialSwitch
import databinding.MultipleSelectionBinding
import extensions.layoutInflater
import strings.StringResources
import textutils.textValue

class FormMultipleSelectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFormView<SelectionFormField, List<String>>(context, attrs, defStyleAttr) {

    private val binding = MultipleSelectionBinding.inflate(layoutInflater, this, true)

    /**
     * Collects checked switch texts in child order, which is option order. For example, options A,
     * B and C with A and C on give ["A","C"], and no switch on gives null.
     */
    private val selectedValues: List<String>?
        get() = binding.items
            .children
            .filterIsInstance<MaterialSwitch>()
            .filter { it.isChecked }
            .map { it.textValue() }
            .toList()
            .takeIf { it.isNotEmpty() }

    /**
     * Each toggle sends the full recomputed list, not only the switch that changed.
     */
    private val switchChangeListener = CompoundButton.OnCheckedChangeListener { _, _ ->
        setValue(selectedValues)
    }

    override val labelView: TextView get() = binding.label
    override val showsErrorLabel: Boolean = true

    override fun applyErrorState(hasError: Boolean) {
        super.applyErrorState(hasError)
        binding.errorLabel.text = if (hasError) {
            context.getString(
                if (selectedValues == null) StringResources.requiredFieldError else StringResources.invalidFieldError
            )
        } else {
            null
        }
        binding.errorLabel.visibility = if (hasError) VISIBLE else GONE
    }

    override fun bindField(field: SelectionFormField) {
        binding.label.text = field.label

        binding.items.removeAllViews()
        // Each switch gets its option index as its id.
        field.options.forEachIndexed { index, option ->
            val item = inflate(context, ResourceIds.selectionItemLayout, null) as MaterialSwitch
            item.text = option
            item.id = index
            binding.items.addView(item)
        }

        // Switches are matched by their text, so when several options share the same text they are
        // all checked together. A null stored value leaves every switch off. Removing the listener
        // during the set stops the restore from calling setValue.
        binding.items.children.filterIsInstance<MaterialSwitch>().forEach {
            it.setOnCheckedChangeListener(null)
            it.isChecked = (field.value ?: emptyList()).contains(it.text)
            it.setOnCheckedChangeListener(switchChangeListener)
        }
    }
}
