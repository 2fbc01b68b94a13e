/*
 * Picks the signature screen layout from the device type and passes the same state and callbacks
 * to either the mobile or the tablet composable. Only the tablet layout receives the label, and
 * the mobile one is built without it. Both layouts get the same setResult and onDoneClick
 * callbacks, so finishing works the same way on either.
 */
package co.qualerex.widgets.signature

import androidx.compose.runtime.Composable
import android.graphics.Bitmap
import android.net.Uri
import co.qualerex.api.device.DeviceType
import androidx.compose.ui.Modifier

@Composable
fun SignatureScreen(
    signature: Bitmap?,
    label: String?,
    event: SignatureState.SignatureEvent?,
    isLoading: Boolean,
    error: SignatureState.Error?,
    onUpClick: () -> Unit,
    onDoneClick: () -> Unit,
    onUpdateSignature: (Bitmap?) -> Unit,
    setResult: (Uri?) -> Unit,
    deviceType: DeviceType,
    modifier: Modifier = Modifier,
) {
    // Only DeviceType.MOBILE gets the phone layout; every other value falls through to the tablet
    // layout.
    when (deviceType) {
        DeviceType.MOBILE -> {
            // label is not passed here, so it never reaches the phone layout.
            SignatureMobileScreen(
                signature = signature,
                event = event,
                isLoading = isLoading,
                error = error,
                onUpClick = onUpClick,
                onDoneClick = onDoneClick,
                onUpdateSignature = onUpdateSignature,
                setResult = setResult,
                modifier = modifier,
            )
        }

        else -> {
            SignatureTabletScreen(
                signature = signature,
                label = label,
                event = event,
                isLoading = isLoading,
                error = error,
                onUpClick = onUpClick,
                onDoneClick = onDoneClick,
                onUpdateSignature = onUpdateSignature,
                setResult = setResult,
                modifier = modifier,
            )
        }
    }
}
