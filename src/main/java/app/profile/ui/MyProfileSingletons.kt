/*
 * Holds one shared composable lambda that emits no content.
 */
package app.profile.ui

import androidx.compose.runtime.Composable

object MyProfileSingletons {
    val contentLambda: @Composable () -> Unit = {
    }
}
