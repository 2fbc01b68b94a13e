/*
 * A single-line, centred text badge that comes in two sizes. The size is read from the badgeType
 * XML attribute during construction. Each assignment to badgeType restyles the view from that
 * size's resources: height, horizontal padding, background drawable and text appearance.
 */
package co.qualerex.checkin

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat

import badge.R
import common.R as CommonR

internal class VisitorTypeBadgeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * The SMALL initialiser writes the backing field without calling the setter, so no styling
     * happens until init assigns the type.
     */
    private var badgeType: BadgeType = BadgeType.SMALL
        set(value) {
            field = value
            applyBadgeStyle()
        }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.VisitorTypeBadgeView, defStyleAttr, 0).apply {
            // This assignment goes through the setter and so applies the first style; the
            // TypedArray is recycled once it has been read.
            badgeType = readBadgeType(this)
            recycle()
        }
        includeFontPadding = false
        gravity = android.view.Gravity.CENTER
        maxLines = 1
    }

    private fun readBadgeType(attrs: TypedArray): BadgeType {
        val typeIndex = R.styleable.VisitorTypeBadgeView_badgeType
        // The stored int is used as an index into the enum values, so 0 gives SMALL and 1 gives
        // LARGE; a missing attribute falls back to SMALL.
        attrs.getInt(typeIndex, BadgeType.SMALL.ordinal).apply {
            return BadgeType.values()[this]
        }
    }

    private fun applyBadgeStyle() {
        val height: Int
        val paddingLeftRight: Int
        val textAppearance: Int
        val backgroundShape: Int
        when (badgeType) {
            BadgeType.SMALL -> {
                height = resources.getDimension(R.dimen.badge_small_height).toInt()
                paddingLeftRight = resources.getDimension(R.dimen.badge_small_padding_horizontal).toInt()
                textAppearance = R.style.TextAppearance_Badge_Small
                backgroundShape = CommonR.drawable.bg_badge_small
            }
            BadgeType.LARGE -> {
                height = resources.getDimension(R.dimen.badge_large_height).toInt()
                paddingLeftRight = resources.getDimension(R.dimen.badge_large_padding_horizontal).toInt()
                textAppearance = R.style.TextAppearance_Badge_Large
                backgroundShape = CommonR.drawable.bg_badge_large
            }
        }
        setHeight(height)
        // The background is set before the padding, as a background may reset the padding
        setBackgroundResource(backgroundShape)
        // Top and bottom are read after the background is set, so only the left and right padding
        // are replaced.
        val top = this.paddingTop
        val bottom = this.paddingBottom
        setPadding(paddingLeftRight, top, paddingLeftRight, bottom)
        TextViewCompat.setTextAppearance(this, textAppearance)
    }

    /**
     * readBadgeType depends on this declaration order, so it must match the attribute's integer
     * values.
     */
    enum class BadgeType {
        SMALL, LARGE
    }
}
