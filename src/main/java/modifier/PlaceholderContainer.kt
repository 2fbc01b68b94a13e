package modifier

import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.clearAndSetSemantics
import modifiers.disableInput

/** Placeholder content is neither touched nor read out: it only stands in while data loads. */
fun Modifier.placeholderContainer(): Modifier = disableInput().clearAndSetSemantics {}
