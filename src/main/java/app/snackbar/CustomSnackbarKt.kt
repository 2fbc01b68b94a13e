/*
 * Renders snackbar messages as white rounded rows, with an icon when the message names a type. A
 * type travels through SnackbarHostState packed into the message string: the showSnackbar
 * extension writes "TYPE||message", and the host's content lambda splits it back into type and
 * text. After the snackbar result comes back, the extension suspends a further 75 ms before
 * returning it.
 */
package app.snackbar

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.SnackbarData
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import app.theme.AppTypography
import co.qualerex.compose.snackbar.SnackbarType
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

/**
 * Used as the corner radius of the background shape, not as a stroke width.
 */
private val borderWidth: Dp = 6.dp

private val textStyle = AppTypography.body.copy(
    fontSize = 16.sp,
    lineHeight = 24.sp
)


@Composable
private fun CustomSnackbar(
    data: SnackbarData,
    modifier: Modifier = Modifier
) {
    // The message is parsed once, when this snackbar enters composition, rather than on every
    // recomposition.
    val (type, message) = remember {
        splitMessage(data.visuals.message)
    }
    CustomSnackbar(message, modifier, type)
}

@Composable
private fun CustomSnackbar(
    message: String,
    modifier: Modifier = Modifier,
    type: SnackbarType? = null
) {
    // Padding applied before the background leaves a 24/12 dp margin outside the white shape, and
    // padding after it insets the content by 16/12 dp.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 12.dp)
            .background(
                Color.White,
                RoundedCornerShape(borderWidth)
            )
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Only messages with a recognised type prefix get an icon; plain strings show text alone.
        if (type != null) {
            Image(
                painterResource(type.iconRes()),
                null,
                Modifier.size(24.dp)
            )
        }
        Text(
            text = message,
            modifier = Modifier.padding(vertical = 2.dp),
            style = textStyle
        )
    }
}

@Composable
fun CustomSnackbarHost(
    hostState: SnackbarHostState,
    modifier: Modifier = Modifier
) {
    SnackbarHost(hostState = hostState, modifier = modifier) {
        CustomSnackbar(it)
    }
}

suspend fun waitForAnimation() {
    delay(75.milliseconds)
}

private fun SnackbarType.iconRes(): Int =
    when(this) {
        SnackbarType.Success -> R.drawable.ic_success
        SnackbarType.Error -> R.drawable.ic_error
        SnackbarType.Warning -> R.drawable.ic_warning
        SnackbarType.Info -> R.drawable.ic_info
    }

/**
 * These strings must match what splitMessage compares the prefix against.
 */
private fun SnackbarType.typeName(): String =
    when(this) {
        SnackbarType.Success -> "SUCCESS"
        SnackbarType.Error -> "ERROR"
        SnackbarType.Warning -> "WARNING"
        SnackbarType.Info -> "INFO"
    }

// The type is packed in front of the message as "TYPE||message".
suspend fun SnackbarHostState.showSnackbar(
    type: SnackbarType,
    message: String,
    duration: SnackbarDuration
): SnackbarResult {
    // For example, Error with "Saved" is sent as "ERROR||Saved"; the result is returned only after
    // the 75 ms pause.
    val result = showSnackbar(type.typeName() + "||" + message, duration = duration)
    waitForAnimation()
    return result
}

private fun splitMessage(string: String): Pair<SnackbarType?, String> {
    // The limit of 2 keeps later separators in the text, so "ERROR||a||b" splits into "ERROR" and
    // "a||b".
    val split = string.split("||", limit = 2)
    return when(split.size) {
        // With no separator, the whole string is the text and no icon is shown.
        1 -> null to string
        // An unknown prefix such as "FOO||x" yields a null type and the text "x", so the prefix is
        // dropped.
        2 -> SnackbarType.values().firstOrNull { it.typeName() == split[0] } to split[1]
        else -> throw AssertionError()
    }
}
