/*
 * Immutable UI state for the signature screen, where a null field means it is absent; Error wraps
 * an exception and SignatureEvent has one case carrying a nullable Uri.
 */
package co.qualerex.widgets.signature

import android.graphics.Bitmap
import android.net.Uri

data class SignatureState(
    val signature: Bitmap? = null,
    val label: String? = null,
    val event: SignatureEvent? = null,
    val isLoading: Boolean = false,
    val error: Error? = null,
) {
    data class Error(
        val exception: Exception
    )

    sealed interface SignatureEvent {
        data class SignatureUri(val uri: Uri?) : SignatureEvent
    }
}
