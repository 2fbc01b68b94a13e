/*
 * Draws the onboarding landing screen: a logo across the top, then a width-capped column with a
 * title, a description, sign-up and log-in buttons, and a message line. The screen holds no state
 * of its own. The message text and every click are passed in by the caller, so whatever hosts it
 * decides what each button does and what message shows. A long press on the log-in button calls
 * onEasterAggActivate, separate from its normal click.
 */
package co.qualerex.onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import buttons.Button
import co.qualerex.compose.button.Style
import app.ids.LogoIds
import app.res.ResourceIds
import scaffold.ScaffoldOptions
import scaffold.ScreenScaffold
import theme.AppTypography
import theme.MessageTextColor
import theme.SecondaryButtonColor
import theme.SecondaryButtonTextColor

/**
 * A null message shows an empty string, but its box keeps a fixed height. That way the buttons do
 * not move when a message appears or clears.
 */
@Composable
fun LandingScreen(
    message: String?,
    onSignupClick: () -> Unit,
    onLoginClick: () -> Unit,
    onEasterAggActivate: () -> Unit,
    modifier: Modifier = Modifier
) {
    ScreenScaffold(
        ScreenAppearance.Default.create(),
        modifier.fillMaxSize(),
        options = ScaffoldOptions.standard()
    ) {
        Column(
            Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // weight(1f, fill = false) measures the image after the unweighted column below it and
            // gives it only the height left over. It may take less than that, so on short screens
            // the logo shrinks while the text and buttons keep their full size.
            Image(
                painter = painterResource(LogoIds.logoIcon),
                contentDescription = null,
                modifier = Modifier
                    .weight(1f, fill = false)
                    .fillMaxWidth(),
                contentScale = ContentScale.FillWidth
            )
            // Caps the text and buttons at 500dp wide, with 16dp inset on each side. On wide
            // screens the content stays a readable column instead of stretching edge to edge.
            Column(
                modifier = Modifier
                    .widthIn(max = 500.dp)
                    .padding(horizontal = 16.dp)
            ) {
                Text(
                    text = stringResource(ResourceIds.landingTitle),
                    modifier = Modifier.padding(top = 13.dp),
                    style = AppTypography.title
                )
                Text(
                    text = stringResource(ResourceIds.landingDescription),
                    modifier = Modifier.padding(top = 12.dp, bottom = 16.dp),
                    lineHeight = 24.sp,
                    style = AppTypography.body
                )
                // The description's 16dp bottom padding plus this button's 16dp top padding gives
                // a 32dp gap above sign-up. The two log-in-area buttons are 16dp apart.
                Button(
                    text = stringResource(ResourceIds.signUpButton),
                    onClick = onSignupClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp),
                    style = Style.Wide)
                // Unlike sign-up, this button also takes onLongClick. The secondary colours set it
                // apart visually as the second choice.
                Button(
                    text = stringResource(ResourceIds.logInButton),
                    onClick = onLoginClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp),
                    onLongClick = onEasterAggActivate,
                    style = Style.Wide,
                    backgroundColor = SecondaryButtonColor,
                    textColor = SecondaryButtonTextColor)
                // The 64dp height is reserved even when the message is empty, which keeps the
                // layout height the same whether or not a message is showing.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(64.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // The "message" test tag lets UI tests find this text node directly.
                    Text(
                        text = message ?: "",
                        modifier = Modifier.testTag("message"),
                        color = MessageTextColor,
                        textAlign = TextAlign.Center,
                        style = AppTypography.caption
                    )
                }
            }
        }
    }
}
