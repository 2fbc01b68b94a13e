/*
 * Renders a scrollable form for writing a message to a named visitor, with Cancel and Send
 * buttons. The caller owns the message text and the sending flag: edits go out through
 * onMessageChange, and clicks go out through onCancelClick and onSendClick. The screen keeps a
 * single flag of its own, showError, which is set by pressing Send on a blank message and cleared
 * by the next edit. While sending is true, the field and both buttons are disabled and
 * ProgressOverlay receives true.
 */
package app.hostdetails

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.R
import button.AppButton
import kotlinx.coroutines.delay
import progress.ProgressOverlay
import textfield.AppTextField
import textfield.SupportingText
import theme.AppShapes
import theme.AppTypography
import theme.HintTextColor
import theme.SecondaryButtonContainer
import theme.SecondaryButtonContent
import kotlin.time.Duration.Companion.milliseconds

@Composable
fun DirectMessageScreen(
    visitorName: String,
    message: String,
    modifier: Modifier = Modifier,
    sending: Boolean,
    onMessageChange: (String) -> Unit,
    onCancelClick: () -> Unit,
    onSendClick: () -> Unit,
) {
    // Saved with rememberSaveable, so a hint that is showing survives configuration changes; it
    // decides whether Message shows the hint or the character counter.
    var showError by rememberSaveable {
        mutableStateOf(false)
    }

    Column(
        modifier = modifier
            .background(Color.White, AppShapes.screen)
            .verticalScroll(rememberScrollState())
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Title()
        Recipient(visitorName)
        // Every edit clears the hint before forwarding the text, so the hint disappears as soon as
        // the user types after a blank send.
        Message(
            message,
            expanded = showError,
            onMessageChange = {
                showError = false
                onMessageChange(it)
            },
            enabled = sending.not())
        Row(
            modifier = Modifier.padding(top = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Both buttons take weight 1f, so they split the row width evenly, with a 12 dp gap
            // between them.
            Cancel(
                enabled = sending.not(),
                onCancelClick,
                modifier = Modifier.weight(1f)
            )
            Send(
                enabled = sending.not(),
                {
                    // A blank message shows the hint instead of being sent
                    if (message.isBlank()) {
                        showError = true
                    } else {
                        onSendClick()
                    }
                },
                modifier = Modifier.weight(1f)
            )
        }
    }
    // Emitted after the Column rather than inside it, so it is not part of the scrolled, padded
    // content and is given the same sending flag.
    ProgressOverlay(sending)
}

@Composable
private fun Message(
    message: String,
    expanded: Boolean,
    onMessageChange: (String) -> Unit,
    enabled: Boolean,
    modifier: Modifier = Modifier
) {
    // The caller's message only seeds this state on the first composition; the field then keeps
    // its own text and selection, and later changes to message do not reset it.
    val textFieldState: MutableState<TextFieldValue> = remember { mutableStateOf(TextFieldValue(message)) }
    val focusRequester = remember { FocusRequester() }

    // Once shown, put the cursor at the end of the text and focus the field
    LaunchedEffect(Unit) {
        delay(100.milliseconds)
        // Collapses the selection to the end of the text, so for "Hi" the cursor sits at offset 2.
        textFieldState.value = textFieldState.value.copy(selection = TextRange(textFieldState.value.text.length))
        focusRequester.requestFocus()
    }
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // Each edit is cut to its first 120 characters: pasting 130 characters keeps 120. The cut
        // text is both stored in the field and sent to the caller, so the two stay equal.
        AppTextField(
            value = textFieldState.value,
            onValueChange = {
                val updatedText = it.text.take(120)
                textFieldState.value = it.copy(text = updatedText)
                onMessageChange(updatedText)
            },
            modifier = Modifier
                .focusRequester(focusRequester)
                .testTag("message"),
            supportingText = if (expanded) {
                // The hint appears only while expanded is true, that is, from a blank Send until
                // the next edit.
                SupportingText(stringResource(id = R.string.enter_message_or_cancel))
            } else {
                null
            },
            enabled = enabled,
            singleLine = false,
            minHeight = 160.dp,
        )
        // The counter is drawn only when the hint is not, so the two never show at the same time;
        // it is overlaid on the field's bottom-right corner.
        if (expanded.not()) {
            Text(
                text = formatRemainingCharCount(message),
                modifier = Modifier
                    .align(Alignment.BottomEnd)
                    .padding(bottom = 6.dp)
                    .testTag("remainingCharacters"),
                style = AppTypography.caption.copy(color = HintTextColor),
                lineHeight = 18.sp
            )
        }
    }
}

/**
 * Counts against the caller's message, not the field state, e.g. 95 characters gives 120 - 95 = 25
 * remaining.
 */
@Composable
private fun formatRemainingCharCount(
    s: String
): String = LocalContext.current.getString(R.string.remaining_characters, 120 - s.length)

@Composable
private fun Recipient(
    visitorName: String,
    modifier: Modifier = Modifier
) {
    // The visitor name is inserted into the sending_message string resource.
    Text(
        text = stringResource(R.string.sending_message, visitorName),
        modifier = modifier
            .padding(top = 4.dp, bottom = 12.dp)
            .testTag("recipient"),
        style = AppTypography.body,
        lineHeight = 21.sp
    )
}

@Composable
private fun Title(
    modifier: Modifier = Modifier
) {
    Text(
        text = stringResource(R.string.message_host),
        modifier = modifier
            .testTag("title"),
        style = AppTypography.title.copy(fontSize = 18.sp),
        lineHeight = 25.sp
    )
}

@Composable
private fun Cancel(enabled: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    // Cancel uses the secondary content and container colours, while Send relies on AppButton's
    // default colours.
    AppButton(
        text = stringResource(id = R.string.cancel),
        onClick = onClick,
        modifier = modifier.testTag("cancel"),
        fontSize = 18.sp,
        contentColor = SecondaryButtonContent,
        containerColor = SecondaryButtonContainer,
        enabled = enabled
    )
}

@Composable
private fun Send(enabled: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    AppButton(
        text = stringResource(id = R.string.send),
        onClick = onClick,
        modifier = modifier.testTag("send"),
        fontSize = 18.sp,
        enabled = enabled
    )
}
