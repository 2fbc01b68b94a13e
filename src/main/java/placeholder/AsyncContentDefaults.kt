/*
 * Supplies default loading, failure and empty content, each an empty Box that fills the available
 * space and scrolls vertically with its own remembered scroll state; the three are identical, so
 * users see no visual difference between them.
 */
package placeholder

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object AsyncContentDefaults {
    @Composable
    fun Loading() {
        Box(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()))
    }

    @Composable
    fun Failure() {
        Box(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()))
    }

    @Composable
    fun Empty() {
        Box(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()))
    }
}
