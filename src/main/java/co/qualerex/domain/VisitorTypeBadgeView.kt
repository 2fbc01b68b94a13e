/*
 * Renders a one-line, centred text badge in one of two sizes, chosen by the badgeType XML
 * attribute. Construction reads that attribute and assigns it to badgeType, whose setter applies
 * height, horizontal padding, text appearance and background drawable for that size. Callers then
 * use setVisitorType to set the label and tint the background. Size styling runs only during
 * construction, so the colours from setVisitorType come after the text appearance and are not
 * overwritten by it.
 */
package co.qualerex.domain

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat

class VisitorTypeBadgeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * The SMALL initializer writes the field directly without running the setter, so styling first
     * happens when init assigns the value read from XML.
     */
    private var badgeType: BadgeType = BadgeType.SMALL
        set(value) {
            field = value
            applyBadgeStyle()
        }

    init {
        context.obtainStyledAttributes(
            attrs,
            R.styleable.VisitorTypeBadgeView,
            defStyleAttr,
            0
        ).also { array ->
            badgeType = array.readBadgeType()
        }.recycle()

        includeFontPadding = false
        gravity = Gravity.CENTER
        maxLines = 1
    }

    private fun TypedArray.readBadgeType(): BadgeType {
        // The integer attribute is used as an index into the enum order, so 0 means SMALL and 1
        // means LARGE; an absent attribute falls back to SMALL.
        return BadgeType.values()[getInt(
            R.styleable.VisitorTypeBadgeView_badgeType,
            BadgeType.SMALL.ordinal
        )]
    }

    private fun applyBadgeStyle() {
        val horizontalPadding: Int
        val textStyle: Int
        when (badgeType) {
            BadgeType.SMALL -> {
                setHeight(resources.getDimension(R.dimen.visitor_type_small_height).toInt())
                horizontalPadding =
                    resources.getDimension(R.dimen.visitor_type_small_horizontal_padding).toInt()
                textStyle = R.style.TextAppearance_Sine_VisitorTypeBadge_Small
                setBackgroundResource(R.drawable.visitor_type_badge_small_bg)
            }
            BadgeType.LARGE -> {
                setHeight(resources.getDimension(R.dimen.visitor_type_large_height).toInt())
                horizontalPadding =
                    resources.getDimension(R.dimen.visitor_type_large_horizontal_padding).toInt()
                textStyle = R.style.TextAppearance_Sine_VisitorTypeBadge_Large
                setBackgroundResource(R.drawable.visitor_type_badge_large_bg)
            }
        }
        // Only left and right padding change; top and bottom keep their current values.
        setPadding(horizontalPadding, paddingTop, horizontalPadding, paddingBottom)
        TextViewCompat.setTextAppearance(this, textStyle)
    }

    fun setVisitorType(visitorTypeName: String, visitorTypeColor: VisitorTypeColor) {
        text = visitorTypeName
        setTextColor(visitorTypeColor.foreground)
        backgroundTintList = ColorStateList.valueOf(visitorTypeColor.background)
    }

    enum class BadgeType { SMALL, LARGE }
}
