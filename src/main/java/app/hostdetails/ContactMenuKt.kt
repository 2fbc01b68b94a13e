/*
 * Renders a white, vertical menu of contact actions, building its rows only from the details it is
 * given. A non-blank phone number adds two rows, call and SMS, and a non-blank email adds one row.
 * Each of these rows passes its value to the matching callback. A direct-message row is added
 * unless `hideDirectMessage` is true. Every contact-detail row is followed by a divider, while the
 * direct-message row is not.
 */
package app.hostdetails

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.res.R
import app.theme.DividerColor
import app.theme.TextPrimaryColor
import app.theme.platformTextStyle

@Composable
fun ContactMenu(
    phoneNumber: String?,
    email: String?,
    hideDirectMessage: Boolean,
    onCallClick: (String) -> Unit,
    onSendEmailClick: (String) -> Unit,
    onSendSmsClick: (String) -> Unit,
    onDirectMessageClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Padding comes before background, so the 12dp vertical margin sits outside the white area.
    Column(
        modifier = modifier.padding(vertical = 12.dp).background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A null or blank phone number drops this row and its divider entirely, and no empty
        // action is shown.
        phoneNumber?.takeIf { it.isNotBlank() }?.let { phone ->
            Item(R.string.hostdetail_call_whatsapp) {
                onCallClick(phone)
            }
            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), color = DividerColor)
        }

        email?.takeIf { it.isNotBlank() }?.let { emailText ->
            Item(R.string.hostdetail_send_email) {
                onSendEmailClick(emailText)
            }
            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), color = DividerColor)
        }

        // This uses the same test as the call row, so the call and SMS rows always appear together
        // or not at all.
        phoneNumber?.takeIf { it.isNotBlank() }?.let { phone ->
            Item(R.string.hostdetail_send_sms) {
                onSendSmsClick(phone)
            }
            HorizontalDivider(modifier = Modifier.padding(horizontal = 16.dp), color = DividerColor)
        }
        if (!hideDirectMessage) {
            // The callback is passed through unchanged because this action needs no contact value.
            Item(R.string.hostdetail_direct_message, onClick = onDirectMessageClick)
        }
    }
}

@Composable
private fun Item(
    labelRes: Int,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The typography is fixed here, so every row in the menu looks the same.
    val style = TextStyle(
        color = TextPrimaryColor,
        fontSize = 18.sp,
        fontWeight = FontWeight.Normal,
        lineHeight = 25.sp,
        platformStyle = platformTextStyle(),
    )
    // `clickable` is applied before padding, so the tap target includes the 16dp by 12dp padding,
    // not just the text.
    Text(
        text = stringResource(labelRes),
        modifier = modifier
            .clickable { onClick() }
            .padding(horizontal = 16.dp, vertical = 12.dp)
            .fillMaxWidth(),
        style = style,
    )
}
