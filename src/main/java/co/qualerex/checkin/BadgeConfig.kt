package co.qualerex.checkin

import graphics.Shape

import layout.Padding

import text.TextDrawStyle

/**
 * Padding, text style and shape of a badge.
 */
internal data class BadgeConfig(
    val padding: Padding,
    val style: TextDrawStyle,
    val shape: Shape
)
