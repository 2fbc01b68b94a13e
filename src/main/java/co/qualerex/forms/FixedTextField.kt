/*
 * Renders a fixed block of HTML in Compose by wrapping a classic HtmlTextView in AndroidView, with
 * images in the markup loaded from app resources through HtmlResImageGetter.
 */
package co.qualerex.forms

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.graphics.Color
import org.sufficientlysecure.htmltextview.HtmlResImageGetter
import org.sufficientlysecure.htmltextview.HtmlTextView

/**
 * Modifier order matters here: background comes before padding, so the white rounded card covers
 * the 16dp inset, and merged semantics let tests find the whole view by one tag.
 */
@Composable
fun FixedTextField(value: String, modifier: Modifier = Modifier) {
  // The HTML is set in the update block, so a later recomposition with a different value
  // shows the new text.
  AndroidView(
      factory = { context: Context ->
        HtmlTextView(context)
      },
      update = { view: HtmlTextView -> view.setHtml(value, HtmlResImageGetter(view.context)) },
      modifier =
          modifier
              .fillMaxWidth()
              .background(color = Color.White, shape = RoundedCornerShape(12.dp))
              .padding(16.dp)
              .semantics(mergeDescendants = true) { testTag = "fixedTextField" },
  )
}
