/*
 * Shows a white, scrollable empty-state notice with an icon, an optional title and description,
 * and a full-width button. The three overloads chain together: an Exception is first classified
 * into an ErrorType. The ErrorType is then mapped to an icon, title and description resources,
 * plus a fixed reload label. The slot-based overload lays all of this out and skips any text that
 * is null or blank.
 */
package ui.empty

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import button.AppButton
import co.qualerex.compose.button.Style
import errors.ErrorClassifier
import icons.ErrorIcons
import res.R
import theme.Typography

@Composable
fun EmptyNotice(
    errorType: ErrorType,
    onButtonClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Each branch returns icon, title and description resource ids as a Triple, which is split
    // into three locals. Network errors get the connection texts, and Unknown gets the generic
    // error texts.
    val (icon_res, title_res, description_res) =
        when (errorType) {
            is ErrorType.Network -> Triple(
                ErrorIcons.network,
                R.string.connection_error_title,
                R.string.connection_error,
            )

            is ErrorType.Unknown -> Triple(
                ErrorIcons.unknown,
                R.string.about_error_title,
                R.string.unknown_error,
            )
        }

    // The button label is always the reload string, so the button shows whenever that resource is
    // non-blank.
    EmptyNotice(
        icon = {
            Image(
                painter = painterResource(id = icon_res),
                contentDescription = null,
            )
        },
        modifier = modifier,
        title = stringResource(id = title_res),
        description = stringResource(id = description_res),
        button_text = stringResource(id = R.string.frontend_reload),
        onButtonClick = onButtonClick,
    )
}

@Composable
fun EmptyNotice(
    exception: Exception,
    onButtonClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // An exception is reduced to one of the two ErrorType cases before anything is drawn.
    val error_type = exception.to_error_type()
    EmptyNotice(error_type, onButtonClick, modifier)
}

@Composable
fun EmptyNotice(
    icon: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    title: String? = null,
    description: String? = null,
    button_text: String? = null,
    onButtonClick: () -> Unit = {},
) {
    // The background comes before verticalScroll, so the white fills the whole viewport. The
    // padding comes after it, so the padding scrolls with the content.
    Column(
        modifier =
            modifier
                .background(Color.White)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        icon()

        // This gap stays even when no title follows, keeping the icon apart from whatever comes
        // next.
        Spacer(modifier = Modifier.height(24.dp))

        // A null or blank title drops both the text and its 12dp gap, so the description then sits
        // 24dp below the icon.
        if (!title.isNullOrBlank()) {
            Text(
                text = title,
                textAlign = TextAlign.Center,
                style = Typography.title,
            )

            Spacer(modifier = Modifier.height(12.dp))
        }

        if (!description.isNullOrBlank()) {
            Text(
                text = description,
                textAlign = TextAlign.Center,
                style = Typography.body,
            )
        }

        // A null or blank label drops the button and its 32dp gap. This lets icon-only notices
        // reuse the default no-op click.
        if (!button_text.isNullOrBlank()) {
            Spacer(modifier = Modifier.height(32.dp))

            AppButton(
                text = button_text,
                onClick = onButtonClick,
                modifier = Modifier.fillMaxWidth(),
                style = Style.Wide,
            )
        }
    }
}

// Picks the notice kind to show for an exception.
fun Exception.to_error_type(): ErrorType =
    if (ErrorClassifier.isNetworkError(this)) {
        // Only exceptions that ErrorClassifier reports as network errors map to Network.
        ErrorType.Network
    } else {
        ErrorType.Unknown
    }
