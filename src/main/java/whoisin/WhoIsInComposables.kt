/*
 * Supplies a shared list divider drawn 16 dp in from each side, with no vertical padding, in the
 * theme's divider color.
 */
package whoisin

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import theme.ColorValue

object WhoIsInComposables {
    /**
     * Stored as a LazyItemScope lambda so it can be handed to a lazy list as item content.
     */
    val dividerContent: @Composable LazyItemScope.() -> Unit = {
        Divider(
            modifier = Modifier
                .padding(
                    horizontal = 16.dp,
                    vertical = 0.dp,
                ),
            color = ColorValue.dividerColor(),
        )
    }
}
