package ui

import androidx.compose.ui.Modifier

/** The decoration drawn around an element, outside its clip. The default one adds nothing. */
enum class Decoration { Default }

fun Modifier.decorate(decoration: Decoration): Modifier = when (decoration) {
    Decoration.Default -> this
}
