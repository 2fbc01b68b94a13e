/*
 * Draws a Material 3 top app bar with the given title, tinted from the visitor type. The
 * background value becomes the container colour, and the foreground value colours both the title
 * and the navigation icon. The modifier and onUpClick are passed straight through to
 * MaterialTopAppBar.
 */
package co.qualerex.mypass

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import co.qualerex.domain.VisitorTypeColor
import ui.MaterialTopAppBar

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopAppBar(
  title: String,
  visitorTypeColor: VisitorTypeColor,
  onUpClick: () -> Unit,
  modifier: Modifier = Modifier,
) {
  val color = Color(visitorTypeColor.background)
  val onColor = Color(visitorTypeColor.foreground)
  MaterialTopAppBar(
    modifier,
    { Text(title) },
    onUpClick,
    colors = TopAppBarDefaults.topAppBarColors(
      containerColor = color,
      navigationIconContentColor = onColor,
      titleContentColor = onColor,
    ),
  )
}
