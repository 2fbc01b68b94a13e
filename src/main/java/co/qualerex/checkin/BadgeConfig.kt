package co.qualerex.checkin

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle

/**
 * Padding, text style and shape of a badge.
 */
internal data class BadgeConfig(
    val padding: PaddingValues,
    val textStyle: TextStyle,
    val shape: Shape
)
