// Stands in for the HTML text view library (org.sufficientlysecure:html-textview), which no
// registry here serves. Only what the app calls: a TextView that shows simple HTML.
package org.sufficientlysecure.htmltextview

import android.content.Context
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.text.HtmlCompat

open class HtmlTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    /** Shows [html]; images come from [imageGetter], links open when tapped. */
    fun setHtml(html: String, imageGetter: Html.ImageGetter?) {
        text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY, imageGetter, null)
        movementMethod = LinkMovementMethod.getInstance()
    }
}
