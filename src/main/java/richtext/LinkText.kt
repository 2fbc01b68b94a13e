package richtext

import android.text.Annotation
import android.text.Spanned
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString

private const val LINK = "link"

/**
 * Text from resources where <annotation link="name">…</annotation> marks a link: the link parts
 * get [linkStyle] and carry their name.
 */
fun buildLinkAnnotatedString(text: CharSequence, linkStyle: SpanStyle): AnnotatedString = buildAnnotatedString {
    append(text.toString())
    if (text is Spanned) {
        text.getSpans(0, text.length, Annotation::class.java).filter { it.key == LINK }.forEach {
            val start = text.getSpanStart(it)
            val end = text.getSpanEnd(it)
            addStyle(linkStyle, start, end)
            addStringAnnotation(LINK, it.value, start, end)
        }
    }
}

/** Shows [text]; a tap on a link part calls [onLinkClick] with the link's name. */
@Composable
fun LinkText(text: AnnotatedString, style: TextStyle, onLinkClick: (String) -> Unit, modifier: Modifier = Modifier) {
    @Suppress("DEPRECATION")
    ClickableText(text, modifier, style) { offset ->
        text.getStringAnnotations(LINK, offset, offset).firstOrNull()?.let { onLinkClick(it.item) }
    }
}
