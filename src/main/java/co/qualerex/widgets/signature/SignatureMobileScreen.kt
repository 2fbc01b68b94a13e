/*
 * Builds the mobile signature capture screen: a top bar with Clear and Done actions, a bordered
 * pad that hosts the SignaturePad view over a drawn guide, a hint line, an error snackbar and a
 * loading indicator. Signature bitmaps leave the pad through onUpdateSignature and come back in as
 * the signature parameter, which the pad's update block uses to clear or seed the view. Done only
 * calls onDoneClick; a resulting Uri arrives later as a SignatureUri event and is handed to
 * setResult.
 */
package co.qualerex.widgets.signature

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import button.AppButton
import co.qualerex.compose.button.IconPosition
import co.qualerex.compose.button.Style
import co.qualerex.compose.snackbar.SnackbarType
import drawing.drawSignatureGuide
import icons.R as IconsR
import loading.LoadingIndicator
import modifiers.withShape
import scaffold.AppScaffold
import scaffold.BasicTopAppBar
import app.snackbar.Snackbar as AppSnackbar
import app.snackbar.errorMessageRes
import strings.R
import theme.AppTypography
import theme.BorderColor
import theme.PrimaryTextColor

@Composable
fun SignatureMobileScreen(
    signature: Bitmap?,
    event: SignatureState.SignatureEvent?,
    isLoading: Boolean,
    error: SignatureState.Error?,
    onUpClick: () -> Unit,
    onDoneClick: () -> Unit,
    onUpdateSignature: (Bitmap?) -> Unit,
    setResult: (Uri?) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Remembered so the same host survives recomposition; it is shared by the scaffold, which
    // displays snackbars, and by AppSnackbar below, which posts to it.
    val snackbarHostState = remember { SnackbarHostState() }
    AppScaffold(
        topBar = {
            BasicTopAppBar(
                onUpClick = onUpClick,
                actions = { SignatureMobileActions(onDoneClick, onUpdateSignature) },
            )
        },
        modifier = modifier.fillMaxSize(),
        snackbarHostState = snackbarHostState,
    ) { padding ->
        Column(
            modifier = Modifier.padding(padding).fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // weight(1f) gives the pad the height left after the footer, and aspectRatio in
            // SignatureView then sizes it within that space.
            SignatureView(signature, onUpdateSignature, Modifier.weight(1f))
            SignatureMobileFooter()
        }
        // The snackbar is composed only while error is non-null, and its text is the string
        // resource that errorMessageRes maps the exception to.
        error?.let {
            AppSnackbar(
                message = stringResource(it.exception.errorMessageRes()),
                type = SnackbarType.Error,
                snackbarHostState = snackbarHostState,
            )
        }
        LoadingIndicator(
            isLoading = isLoading,
        )
        // This call runs once for each new UriEvent, not again on later recompositions while the
        // event is still held.
        if (event is SignatureState.SignatureEvent.SignatureUri) {
            LaunchedEffect(event) {
                setResult.invoke(event.uri)
            }
        }
    }
}

@Composable
fun SignatureMobileActions(
    onDoneClick: () -> Unit,
    onUpdateSignature: (Bitmap?) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.padding(bottom = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // Clear and Done share all styling and differ only in text, icon, test tag and click
        // action.
        AppButton(
            text = stringResource(R.string.clear),
            icon = IconsR.drawable.ic_clear,
            style = Style.App,
            iconColor = PrimaryTextColor,
            contentColor = PrimaryTextColor,
            backgroundColor = Color.Transparent,
            iconPosition = IconPosition.START,
            modifier = Modifier.semantics(mergeDescendants = true) {
                // mergeDescendants makes the button and its content a single semantics node, so UI
                // tests can find it by this tag.
                testTag = "clear"
            },
            onClick = {
                // A null signature clears the pad
                onUpdateSignature.invoke(null)
            },
        )
        AppButton(
            text = stringResource(R.string.done),
            icon = IconsR.drawable.ic_done,
            style = Style.App,
            iconColor = PrimaryTextColor,
            contentColor = PrimaryTextColor,
            backgroundColor = Color.Transparent,
            iconPosition = IconPosition.START,
            modifier = Modifier.semantics(mergeDescendants = true) {
                testTag = "done"
            },
            onClick = onDoneClick,
        )
    }
}

@Composable
fun SignatureMobileFooter(modifier: Modifier = Modifier) {
    // A centered hint under the pad, with the caller's modifier extended by vertical padding.
    Text(
        text = stringResource(R.string.insert_signature_message),
        modifier = modifier.padding(vertical = 12.dp),
        textAlign = TextAlign.Center,
        style = AppTypography.body.copy(color = PrimaryTextColor),
    )
}

@Composable
fun SignatureView(
    signature: Bitmap?,
    onUpdateSignature: (Bitmap?) -> Unit,
    modifier: Modifier = Modifier,
) {
    // One shape instance drives clip, border and withShape, so all three use the same rounded
    // corners.
    val shape = RoundedCornerShape(4.dp)
    // aspectRatio comes before padding, so the 2.5 ratio sizes the outer box: for example, a
    // 360dp-wide slot gives a 144dp height, and the pad inside is 328dp wide after 16dp is removed
    // on each side.
    Box(
        modifier = modifier
            .aspectRatio(2.5f)
            .padding(horizontal = 16.dp)
            .clip(shape = shape)
            .background(color = Color.White)
            .border(
                width = 1.dp,
                color = BorderColor,
                shape = shape,
            )
            .drawWithCache {
                // onDrawBehind paints the guide under the pad view, inside the clip applied
                // earlier in the chain.
                onDrawBehind {
                    drawSignatureGuide()
                }
            }
            .withShape(shape),
    ) {
        SignaturePadComposeMobile(
            bitmap = signature,
            onUpdateSignature = onUpdateSignature,
        )
    }
}

@Composable
fun SignaturePadComposeMobile(
    bitmap: Bitmap?,
    modifier: Modifier = Modifier,
    onUpdateSignature: (Bitmap?) -> Unit,
) {
    val context = LocalContext.current
    // remember keeps one SignaturePad for this composition, so the factory returns the same view
    // on every pass and recomposition keeps whatever it has drawn.
    val signaturePad = remember { SignaturePad(context, null) }
    AndroidView(
        factory = {
            signaturePad.apply {
                // Matches the 2.5 ratio of the surrounding Box.
                setAspectRatio(2.5)
                setOnSignedListener(object : SignaturePad.OnSignedListener {
                    override fun onSigned() {
                        // Each time the view reports a signature, its current bitmap is sent up
                        // through onUpdateSignature; the listener reads it from the same
                        // remembered instance that the factory returns.
                        val bitmapSignature = signaturePad.signatureBitmap
                        onUpdateSignature.invoke(bitmapSignature)
                    }

                    override fun onClear() {
                        // No impl
                    }
                })
            }
        },
        modifier = modifier.fillMaxSize(),
        update = { view ->
            when {
                // update runs on each recomposition. When the Clear button sends null and the
                // caller passes that null back as bitmap, this branch wipes the view.
                bitmap == null -> view.clear()
                // A non-null bitmap is loaded only while the view reports no bitmap of its own, so
                // a bitmap that came from this view through onSigned is not pushed back onto it
                // while it holds a drawing.
                view.signatureBitmap == null -> view.setInitialBitmap(bitmap)
            }
        },
    )
}
