// Stands in for the HTML text view library's image getter (org.sufficientlysecure:html-textview),
// not served here: an <img src="name"> is the drawable of that name in the app's resources.
package org.sufficientlysecure.htmltextview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Html
import androidx.core.content.ContextCompat

class HtmlResImageGetter(private val context: Context) : Html.ImageGetter {
    @SuppressLint("DiscouragedApi")
    override fun getDrawable(source: String): Drawable? {
        val id = context.resources.getIdentifier(source, "drawable", context.packageName)
        if (id == 0) return null
        return ContextCompat.getDrawable(context, id)?.apply { setBounds(0, 0, intrinsicWidth, intrinsicHeight) }
    }
}
