package accessibility

import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsPropertyReceiver

/** Which item (a pass, a visitor type, ...) a list row stands for, for accessibility services and tests. */
val ItemIdKey = SemanticsPropertyKey<String>("ItemId")

fun SemanticsPropertyReceiver.itemId(id: String) = set(ItemIdKey, id)
