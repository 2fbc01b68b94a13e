/*
 * Card base view that shows one form field and marks its error state with a label icon and a
 * stroke colour. Assigning field refreshes the error state, then calls bindField or
 * onFieldCleared. setValue writes a user-entered value without rebinding.
 */
package co.qualerex.site.form

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import co.qualerex.R
import com.google.android.material.card.MaterialCardView
import design.R as DesignR

abstract class BaseFormView<T : FormField<V>, V>(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : MaterialCardView(
    ContextThemeWrapper(context, DesignR.style.FormCardTheme),
    attrs,
    defStyleAttr
) {
    /**
     * The backing field is set first so updateFromField and bindField see the new value; a null
     * field is shown as having no error.
     */
    var field: T? = null
        set(value) {
            field = value
            updateFromField()
            if (value == null) {
                onFieldCleared()
            } else {
                bindField(value)
            }
        }

    private val viewStrokeWidth = resources.getDimension(R.dimen.form_stroke_width).toInt()

    protected open val labelView: TextView? = null

    private fun updateFromField() {
        applyErrorState(field?.hasError() ?: false)
    }

    protected open fun onFieldCleared() = Unit
    abstract fun bindField(field: T)

    protected open fun isStrokeEnabled(): Boolean = false

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (isStrokeEnabled()) {
            strokeWidth = viewStrokeWidth
        }
    }

    @CallSuper
    protected open fun applyErrorState(hasError: Boolean) {
        setLabelIcon(hasError)
        strokeColor = if (hasError) {
            ContextCompat.getColor(context, R.color.form_error)
        } else {
            Color.WHITE
        }
    }

    /**
     * Clears the dirty flag, assigns the value and refreshes only the error state. With no field
     * it just shows the error-free state.
     */
    fun setValue(value: V?) {
        field?.isDirty = false
        field?.assignValue(value)
        updateFromField()
    }

    protected open fun setLabelIcon(hasError: Boolean) {
        labelView?.setCompoundDrawablesWithIntrinsicBounds(0, 0, if (hasError) R.drawable.ic_form_error else 0, 0)
    }
}
