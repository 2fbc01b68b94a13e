package com.brabevel.core.util.extensions

import java.text.DecimalFormatSymbols
import java.text.NumberFormat

/**
 * Formats a count compactly. Zero or negative counts give the default locale's infinity symbol,
 * and counts below 10000 use the receiver format. Larger counts are shown in thousands or millions
 * with one decimal and a "k" or "m" suffix.
 */
fun NumberFormat.formatReviewNumber(reviewCount: Long): String {
    return if (reviewCount <= 0) {
        DecimalFormatSymbols.getInstance().infinity
    } else if (reviewCount < 10000) {
        this.format(reviewCount.toDouble())
    } else if (reviewCount < 1000000) {
        val thousands = (reviewCount / 1000.0)
        // 12345 becomes "12.3k"; the decimal separator follows the default locale.
        String.format("%.1fk", thousands)
    } else {
        val millions = (reviewCount / 1000000.0)
        if (millions < Double.MAX_VALUE) {
            String.format("%.1fm", millions)
        } else {
            String.format("%.1fm", Double.MAX_VALUE)
        }
    }
}
