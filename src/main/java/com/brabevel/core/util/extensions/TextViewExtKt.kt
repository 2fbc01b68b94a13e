/*
 * Makes the first match of a substring inside a TextView's text clickable, underlined and colored.
 * Taps reach the listener through the span's onClick. The movement method and transparent
 * highlight are set only when a match exists; otherwise the text is set with no spans added.
 */
package com.brabevel.core.util.extensions

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView

fun TextView.ptrSetClickableText(text: Spanned,
                                   clickableText: String,
                                   textColor: Int,
                                   clickListener: () -> Unit) {
    val spannableString = SpannableString(text)
    // indexOf finds only the first match, so later occurrences stay plain, and -1 skips all span
    // setup.
    val start = text.indexOf(clickableText)
    if (start > -1) {
        val clickableSpan = object: ClickableSpan() {
            override fun onClick(textView: View) {
                clickListener.invoke()
            }

            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                // Turns off ClickableSpan's own underline, so the line comes only from the
                // UnderlineSpan added below.
                textPaint.isUnderlineText = false
            }

        }
        val end = start + clickableText.length
        spannableString.setSpan(clickableSpan,
                                start,
                                end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableString.setSpan(
            UnderlineSpan(),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(
            ForegroundColorSpan(textColor),
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the ClickableSpan never gets taps, and the transparent
        // highlight hides the color flash on touch.
        movementMethod = LinkMovementMethod.getInstance()
        highlightColor = Color.TRANSPARENT
    }

    setText(spannableString)
}
