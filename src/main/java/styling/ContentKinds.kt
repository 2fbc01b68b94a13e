package styling

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.semantics

/** What a piece of content is (image, text, line), for the way placeholders draw it. */
enum class ContentKind { Image, Text, Line }

object ContentKinds {
    val image = ContentKind.Image
    val text = ContentKind.Text
    val line = ContentKind.Line
}

private val contentKindKey = SemanticsPropertyKey<ContentKind>("ContentKind")

/** Marks this content's kind in its semantics. */
fun Modifier.contentKind(kind: ContentKind): Modifier = semantics { set(contentKindKey, kind) }
