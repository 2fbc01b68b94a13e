/*
 * Renders a signature form field: a white 180dp box showing the current signature image, if there
 * is one, with a button at the bottom that reports a click along with that image's uri.
 * SignatureField resolves the uri from the response, preferring a local uri over a converted
 * remote url. It wraps the box in FieldContainer, adding an error message for a missing signature.
 * It passes a flag to the private EditSignatureButton, which uses it to choose between the add and
 * edit labels. Editing is left to the caller through onEditSignatureClick.
 */
package co.qualerex.forms

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import co.qualerex.checkin.Form.FormField
import co.qualerex.compose.async.isPlaceholder
import co.qualerex.compose.async.placeholder
import co.qualerex.compose.semantics.imageUri
import coil.compose.AsyncImage
import design.R as DesignR
import drawing.drawSignatureBackground
import network.toAndroidUri
import strings.R as StringsR
import theme.EditButtonBackground
import theme.EditButtonContent
import theme.PlaceholderColor
import typography.defaultPlatformTextStyle

@Composable
private fun EditSignatureButton(
  enabled: Boolean,
  onClick: () -> Unit,
  modifier: Modifier = Modifier
) {
  // The enabled flag only chooses the label: true shows the edit text and false the add text,
  // while the click handler below stays active either way.
  val text = if (enabled) {
    stringResource(StringsR.string.signature_edit)
  } else {
    stringResource(StringsR.string.signature_add)
  }
  // Clip comes before background so the fill has rounded corners, and clickable comes before
  // padding so the padded area also takes taps.
  Row(
    modifier = modifier.clip(RoundedCornerShape(8.dp)).background(EditButtonBackground)
      .clickable(enabled = true, onClick = onClick).padding(
        start = 24.dp,
        end = 24.dp,
        top = 8.dp,
        bottom = 8.dp
      ),
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.spacedBy(8.dp)
  ) {
    Icon(
      painter = painterResource(DesignR.drawable.ic_edit),
      contentDescription = null,
      modifier = Modifier.size(16.dp),
      tint = EditButtonContent
    )

    Text(
      text,
      style = TextStyle(
        color = EditButtonContent,
        fontSize = 16.sp,
        fontWeight = FontWeight.SemiBold,
        platformStyle = defaultPlatformTextStyle()
      )
    )
  }
}

@Composable
fun SignatureField(
  field: FormField.Signature,
  response: FormField.Signature.SignatureResponse?,
  result: FormField.Signature.SignatureResult?,
  onEditSignatureClick: (Uri?) -> Unit,
  modifier: Modifier = Modifier
) {
  // Get a uri from the response signature
  val signatureImageUri =
    response?.uri ?: response?.url?.toAndroidUri()

  // Any non-null result marks the field as in error, but only MissingSignature has a message; any
  // other result shows the error state with no text.
  FieldContainer(
    title = field.label,
    isError = result != null,
    errorText = when (result) {
      FormField.Signature.SignatureResult.MissingSignature ->
        stringResource(StringsR.string.signature_missing)

      else -> null
    },
    modifier = modifier,
  ) {
    // The box is clipped and filled white first, and the optional border is then drawn at the
    // clipped edge. The 1dp padding keeps the signature background, drawn behind the content,
    // inside that border.
    Box(
      modifier = Modifier.fillMaxWidth()
        .clip(RoundedCornerShape(4.dp))
        .background(Color.White)
        .height(180.dp)
        // Border only once the placeholder is gone
        .composed {
          // Wrapping this in composed lets isPlaceholder() be called during composition for this
          // element. While it returns true, the chain continues without a border.
          if (!isPlaceholder()) {
            border(
              width = 1.dp,
              color = PlaceholderColor,
              shape = RoundedCornerShape(4.dp)
            )
          } else this
        }
        .padding(1.dp)
        .drawWithCache {
          onDrawBehind { drawSignatureBackground() }
        }
        .placeholder(RoundedCornerShape(4.dp))
    ) {
      // With no uri, the box holds only the button, which then shows the add label.
      if (signatureImageUri != null) {
        AsyncImage(
          model = signatureImageUri,
          contentDescription = null,
          contentScale = ContentScale.Inside,
          modifier = Modifier.fillMaxSize().semantics {
            testTag = "signatureFieldImage"
            // Exposing the resolved uri in semantics lets tests check which image the field was
            // given.
            imageUri = signatureImageUri
          }
        )
      }

      // The click always passes the current uri, so the callback receives null when nothing has
      // been signed yet.
      EditSignatureButton(
        enabled = signatureImageUri != null,
        onClick = {
          onEditSignatureClick(signatureImageUri)
        },
        modifier = Modifier.align(Alignment.BottomCenter).padding(bottom = 16.dp)
          .semantics(mergeDescendants = true) {
            testTag = "signatureFieldEditBtn"
          }
      )
    }
  }
}
