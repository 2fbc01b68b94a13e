/*
 * Shows a chooser between two kinds of photo ID, national ID and passport, as a centred column of
 * tappable text rows separated by dividers. A tap reports the matching PhotoId.IdType through
 * onItemClick and then calls onDismiss, so the caller gets the choice before it closes whatever
 * hosts the selector.
 */
package co.qualerex.mydocuments.upload

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import co.qualerex.mydocuments.upload.UploadDocumentState.Type.PhotoId
import strings.R
import theme.AppTypography
import theme.DividerColor

@Composable
fun PhotoIdTypeSelector(
    onDismiss: () -> Unit,
    onItemClick: (PhotoId.IdType) -> Unit,
    modifier: Modifier = Modifier,
) {
    // padding comes before background, so the white fill covers only the inner area and the 12dp
    // top and 35dp bottom margins stay outside it.
    Column(
        modifier = modifier
            .padding(top = 12.dp, bottom = 35.dp)
            .background(Color.White),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(id = R.string.photo_id_national_id),
            modifier = Modifier
                .clickable {
                    // The choice is passed on first and the dismiss follows; swapping these would
                    // close the selector before the caller learns what was picked.
                    onItemClick(PhotoId.IdType.NationalId)
                    onDismiss()
                }
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = AppTypography.optionStyle
        )
        Divider(modifier = Modifier.padding(horizontal = 16.dp), color = DividerColor)
        Text(
            text = stringResource(id = R.string.photo_id_passport),
            modifier = Modifier
                .clickable {
                    onItemClick(PhotoId.IdType.Passport)
                    onDismiss()
                }
                .padding(horizontal = 16.dp, vertical = 12.dp)
                .fillMaxWidth(),
            textAlign = TextAlign.Center,
            style = AppTypography.optionStyle
        )
        // A divider follows the last option too, so the passport row is closed off below as well
        // as above.
        Divider(modifier = Modifier.padding(horizontal = 16.dp), color = DividerColor)
    }
}
