/*
 * Builds a tablet screen for capturing a handwritten signature. A title label sits above a white,
 * bordered drawing area that hosts an Android SignaturePad view, with cancel and save buttons
 * below it. Each finished stroke sends the pad's bitmap up through onUpdateSignature. Cancel sends
 * null, and when the caller passes that null back as signature, the pad clears itself. An error
 * shows a snackbar, isLoading shows an overlay, and a SignatureUri event passes its uri to
 * setResult once per event.
 */
package co.qualerex.widgets.signature

import android.content.res.Configuration
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import button.AppButton as AppTextButton
import app.drawing.drawSignatureGuide
import app.loading.LoadingOverlay
import app.res.R
import scaffold.AppScaffold
import app.snackbar.Snackbar
import app.snackbar.genericErrorMessage
import app.theme.AppTypography
import app.theme.OutlineColor
import app.theme.SecondaryContainerColor
import app.theme.SecondaryContentColor
import co.qualerex.compose.async.ifNotPlaceholder
import co.qualerex.compose.async.placeholder
import co.qualerex.compose.snackbar.SnackbarType
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun SignatureFooter(
  onDoneClick: () -> Unit,
  onUpdateSignature: (Bitmap?) -> Unit,
  modifier: Modifier = Modifier,
) {
  Column(
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    Text(
      text = stringResource(id = R.string.by_signing),
      modifier = Modifier.padding(top = 16.dp),
      textAlign = TextAlign.Center,
      style = AppTypography.caption,
    )
    Row(
      modifier = modifier.padding(top = 32.dp),
      horizontalArrangement = Arrangement.spacedBy(16.dp),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // Cancel does not clear the pad itself. It reports null upward and relies on the caller
      // returning signature as null, which makes SignaturePadCompose's update block call clear.
      AppTextButton(
        text = stringResource(id = R.string.cancel),
        onClick = { onUpdateSignature(null) },
        modifier = Modifier
          .weight(1f)
          .semantics(mergeDescendants = true) {
            contentDescription = "clear"
          },
        fontSize = 18.sp,
        textColor = SecondaryContentColor,
        backgroundColor = SecondaryContainerColor,
      )

      AppTextButton(
        text = stringResource(id = R.string.save),
        onClick = { onDoneClick() },
        modifier = Modifier
          .weight(1f)
          .semantics(mergeDescendants = true) {
            contentDescription = "done"
          },
        fontSize = 18.sp,
      )
    }
  }
}

@Composable
fun SignatureHeader(
  text: String?,
  modifier: Modifier = Modifier,
) {
  Text(
    text = text.orEmpty(),
    modifier = modifier.padding(24.dp),
    textAlign = TextAlign.Center,
    style = AppTypography.title,
  )
}

@Composable
fun SignaturePadCompose(
  bitmap: Bitmap?,
  onUpdateSignature: (Bitmap?) -> Unit,
  modifier: Modifier = Modifier,
) {
  val context = LocalContext.current
  val isLandscape = LocalConfiguration.current.orientation == Configuration.ORIENTATION_LANDSCAPE
  // remember keeps the same SignaturePad instance across recompositions, so the drawing survives.
  // It is built with the context from the first composition.
  val pad = remember { SignaturePad(context, null) }
  AndroidView(
    factory = { _ ->
      pad.apply {
        // Orientation is read only when the factory runs, giving 2.0 in landscape and 1.0
        // otherwise. A rotation applies only if the AndroidView is created again.
        setAspectRatio(if (isLandscape) 2.0 else 1.0)
        setOnSignedListener(object : SignaturePad.OnSignedListener {
          override fun onSigned() {
            // Each completed stroke sends the pad's whole current bitmap, not just the new stroke.
            onUpdateSignature(this@apply.signatureBitmap)
          }

          // Clearing reports nothing upward, because the null that caused it already came from the
          // caller.
          override fun onClear() = Unit
        })
      }
    },
    modifier = modifier.fillMaxSize(),
    update = { view ->
      when {
        // A null bitmap from the caller means the cleared state, so the view is wiped to match.
        bitmap == null -> view.clear()
        // An incoming bitmap is loaded only when the view has none of its own. This way, the
        // bitmap echoed back after onSigned is not reapplied over the live drawing.
        view.signatureBitmap == null -> view.setInitialBitmap(bitmap)
      }
    },
  )
}

@Composable
fun SignatureTabletScreen(
  signature: Bitmap?,
  label: String?,
  event: SignatureState.SignatureEvent?,
  isLoading: Boolean,
  error: SignatureState.Error?,
  onUpClick: () -> Unit,
  onDoneClick: () -> Unit,
  onUpdateSignature: (Bitmap?) -> Unit,
  setResult: (Uri?) -> Unit,
  modifier: Modifier = Modifier,
) {
  // The host state is remembered so the error snackbar keeps its queue across recompositions.
  val snackbarHostState = remember { SnackbarHostState() }

  AppScaffold(
    topBar = {},
    modifier = modifier
      .fillMaxSize(),
    onUpClick = onUpClick,
  ) { padding ->
    Column(
      modifier = Modifier
        .padding(padding)
        .fillMaxSize()
        .padding(48.dp),
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      SignatureHeader(label)
      // weight(1f) gives the drawing area the height left over after the header and footer. Clip
      // comes before background so the white fill follows the rounded corners. The border is drawn
      // only when not showing a placeholder. The 1dp padding keeps the guide and pad inside the
      // border line, and the guide is drawn behind the pad.
      Box(
        modifier = Modifier
          .fillMaxSize()
          .weight(1f)
          .clip(RoundedCornerShape(4.dp))
          .background(Color.White)
          .ifNotPlaceholder {
            border(
              width = 1.dp,
              color = OutlineColor,
              shape = RoundedCornerShape(4.dp),
            )
          }
          .padding(1.dp)
          .drawWithCache {
            onDrawBehind {
              drawSignatureGuide(this)
            }
          }
          .placeholder(RoundedCornerShape(4.dp)),
      ) {
        SignaturePadCompose(
          bitmap = signature,
          onUpdateSignature = onUpdateSignature,
        )
      }

      SignatureFooter(
        onDoneClick = onDoneClick,
        onUpdateSignature = onUpdateSignature,
      )
    }
  }

  // The snackbar shows for as long as error stays non-null.
  if (error != null) {
    Snackbar(
      message = genericErrorMessage(error.exception),
      type = SnackbarType.Error,
      snackbarHostState = snackbarHostState,
    )
  }

  LoadingOverlay(isLoading)

  if (event is SignatureState.SignatureEvent.SignatureUri) {
    // Keying on event runs setResult once for each distinct event, not on every recomposition.
    LaunchedEffect(event) {
      setResult(event.uri)
    }
  }
}
