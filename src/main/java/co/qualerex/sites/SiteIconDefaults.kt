/*
 * Holds the 8 dp corner size shared by site icons.
 */
package co.qualerex.sites

import androidx.compose.foundation.shape.CornerSize
import androidx.compose.ui.unit.dp

/** The site icon's defaults. */
object SiteIconDefaults {
    val cornerSize: CornerSize = CornerSize(8.dp)
}
