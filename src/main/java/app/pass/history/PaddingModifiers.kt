/*
 * Gives a card a soft layered shadow: three faint drop shadows with growing blur, each spread by
 * the same amount, the largest also moved 4 dp down.
 */
package app.pass.history

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import shadow.dropShadow

fun Modifier.withCardPadding(): Modifier {
    return this
        .dropShadow(color = Color(253105689), alpha = 0.05f, spread = padding, blurRadius = 1.dp)
        .dropShadow(color = Color(336991769), alpha = 0.05f, spread = padding, blurRadius = 2.dp)
        .dropShadow(color = Color(253105689), alpha = 0.05f, spread = padding, blurRadius = 8.dp, offsetY = 4.dp)
}

/**
 * Shared by all three shadow layers, so changing it widens each one equally.
 */
private val padding = 6.dp
