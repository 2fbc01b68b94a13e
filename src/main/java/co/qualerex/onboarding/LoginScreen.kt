/*
 * Renders a two-stage login form: an email field with a Next button, then a password field with a
 * submit button, which swap places by sliding horizontally inside one Box. The caller supplies the
 * text, errors, stage, loading flags and outcome, and learns of each user action through a
 * callback. The screen itself keeps only the text-field values with their cursors, password
 * visibility and the last keyboard state seen on the password stage. A non-null result is acted on
 * during composition: success and redirect call navigation and then clear it, while the two error
 * kinds show a dialog until it is dismissed. After each stage change, a short delayed effect moves
 * focus to the field of the new stage.
 */
package co.qualerex.onboarding

import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.isImeVisible
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.autofill.AutofillType
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import button.AppButton
import co.qualerex.R
import co.qualerex.compose.button.Style
import dialog.AppDialog
import dialog.DialogContent
import errors.isNetworkError
import icons.AppIcons
import kotlinx.coroutines.delay
import loading.LoadingOverlay
import okhttp3.HttpUrl
import richtext.LinkText
import richtext.buildLinkAnnotatedString
import scaffold.AppScaffold
import textfield.AppTextField
import textfield.PasswordVisibilityToggle
import textfield.TextFieldError
import textfield.autofill
import theme.AccentColor
import theme.AppTypography
import theme.SecondaryTextColor

// Motion and timing
private val floatTweenSpec = tween<Float>(easing = { FastOutSlowInInterpolator().getInterpolation(it) })
/**
 * Used by the horizontal slides, which animate IntOffset pixel offsets; it uses the same
 * fast-out-slow-in curve as the fade spec above.
 */
private val dpTweenSpec = tween<IntOffset>(easing = { FastOutSlowInInterpolator().getInterpolation(it) })

/**
 * Caps the width of the form column, and is also the threshold that chooses the top spacing of the
 * fields and the slide distance of the email stage.
 */
private val maxContentWidth = 500.dp
/**
 * Top padding above a field when the window is wider than maxContentWidth.
 */
private val spacingLarge = 32.dp
/**
 * Top padding above a field on windows no wider than maxContentWidth, so narrow screens get more
 * room above the form.
 */
private val spacingExtraLarge = 102.dp
/**
 * Horizontal padding of the column, and also the extra distance each slide travels past the edge.
 */
private val spacing = 16.dp

/**
 * Holds no login logic: validation, submission and stage changes all happen in the caller through
 * the callbacks. The caller also decides when result becomes null, except where this screen calls
 * onClearResult itself.
 */
@OptIn(ExperimentalLayoutApi::class, ExperimentalComposeUiApi::class)
@Composable
fun LoginScreen(
    email: String,
    emailError: LoginValidationError.EmailError?,
    password: String,
    passwordError: LoginValidationError.PasswordError?,
    stage: LoginState.Stage,
    isLoading: Boolean,
    isSubmitting: Boolean,
    result: LoginResult?,
    onEmailChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onNextClick: () -> Unit,
    onSubmitClick: () -> Unit,
    onForgotPasswordClick: () -> Unit,
    onSignupClick: () -> Unit,
    onUpClick: () -> Unit,
    onGoToMain: () -> Unit,
    onSsoLogin: (HttpUrl) -> Unit,
    onDialogDismiss: () -> Unit,
    onClearResult: () -> Unit,
    onGoBackToEmail: () -> Unit,
    modifier: Modifier = Modifier
) {
    // getText returns a CharSequence that can keep the styling markup of the string resource,
    // which stringResource would flatten to a plain String.
    val resources = LocalContext.current.resources
    // Needed to turn dp slide distances into the pixel offsets that slideInHorizontally and
    // slideOutHorizontally expect.
    val density = LocalDensity.current
    // Starts hidden and is flipped only by the trailing toggle on the password field; remember
    // keeps it across recompositions but not across activity recreation.
    var showPassword by remember { mutableStateOf(false) }
    // Either flag disables both fields and both buttons, and shows the loading overlay.
    val showProgress = isLoading || isSubmitting
    // Each text field has its own requester, so requestFocus targets the field for the current
    // stage even while the other one is still animating out.
    val focusRequester = remember { FocusRequester() }
    val passwordFocusRequester = remember { FocusRequester() }
    // remember has no key, so email is read only on the first composition; afterwards the field
    // shows this local value, which typing and autofill update along with the caller.
    var emailValue by remember { mutableStateOf(TextFieldValue(email)) }
    var passwordValue by remember { mutableStateOf(TextFieldValue(password)) }
    // Read on every composition, so a change in keyboard insets recomposes the screen and
    // SideEffect below sees the new value.
    val isImeVisible = WindowInsets.isImeVisible
    // Keyboard visibility seen on the password stage, used to restore focus when going back to the email stage
    var wasImeVisible by remember { mutableStateOf(false) }

    // On the password stage, system back returns to the email stage; on any other stage the
    // handler is disabled and back falls through to the default handling.
    BackHandler(enabled = stage == LoginState.Stage.PASSWORD, onBack = onGoBackToEmail)

    // The up arrow mirrors system back: on the email stage it leaves the screen, on the password
    // stage it returns to email, and on any other stage it does nothing.
    AppScaffold(
        title = {},
        modifier = modifier.fillMaxSize(),
        onNavigationClick = {
            when (stage) {
                LoginState.Stage.EMAIL -> onUpClick()
                LoginState.Stage.PASSWORD -> onGoBackToEmail()
                else -> Unit
            }
        }
    ) { padding ->
        BoxWithConstraints(
            modifier = Modifier.fillMaxWidth().padding(padding),
            contentAlignment = Alignment.Center
        ) {
            // Read here, in the BoxWithConstraints scope, for the stages nested below.
            val maxWidth = maxWidth
            // widthIn applies inside the horizontal padding, so on a 360dp phone the fields are
            // 328dp wide, while on an 800dp tablet they stop at 500dp and the padded 532dp column
            // is centred.
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = spacing)
                    .widthIn(max = maxContentWidth),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.login_title),
                    modifier = Modifier.padding(top = 24.dp).fillMaxWidth(),
                    textAlign = TextAlign.Start,
                    style = AppTypography.headline
                )
                Text(
                    text = stringResource(R.string.login_subtitle),
                    modifier = Modifier.padding(top = 12.dp).fillMaxWidth(),
                    textAlign = TextAlign.Start,
                    lineHeight = 24.sp,
                    maxLines = 2,
                    style = AppTypography.body
                )
                // Both stages occupy the same spot in the Box, so during a switch the outgoing and
                // incoming forms overlap and slide past each other.
                Box {
                    // The email stage slides in from the start side and leaves toward the start
                    // side, so it always sits to the left of the password stage.
                    androidx.compose.animation.AnimatedVisibility(
                        visible = stage == LoginState.Stage.EMAIL,
                        modifier = Modifier.fillMaxSize(),
                        enter = emailEnterTransition(density, maxWidth),
                        exit = emailExitTransition(density, maxWidth)
                    ) {
                        Column {
                            // The top padding is chosen by window width: for example, 360dp is not
                            // above 500dp, so the field gets 102dp; 600dp is above it, so the
                            // field gets 32dp.
                            AppTextField(
                                value = emailValue,
                                label = stringResource(R.string.login_email_label),
                                error = when (emailError) {
                                    null -> null
                                    // Each validation error maps to its own message; null means
                                    // the field shows no error.
                                    LoginValidationError.EmailError.BlankEmail ->
                                        TextFieldError(stringResource(R.string.login_email_blank))
                                    LoginValidationError.EmailError.MalformedEmail ->
                                        TextFieldError(stringResource(R.string.login_email_invalid))
                                },
                                keyboardOptions = KeyboardOptions(
                                    keyboardType = KeyboardType.Email,
                                    imeAction = ImeAction.Next
                                ),
                                keyboardActions = KeyboardActions(onNext = { onNextClick() }),
                                enabled = !showProgress,
                                modifier = Modifier
                                    .focusRequester(focusRequester)
                                    .padding(top = if (maxWidth > maxContentWidth) spacingLarge else spacingExtraLarge)
                                    .autofill(listOf(AutofillType.EmailAddress)) {
                                        // Puts the cursor after the autofilled text so that typing
                                        // continues at the end, and passes the same text to the
                                        // caller just as a keystroke would.
                                        emailValue = TextFieldValue(it, TextRange(it.length))
                                        onEmailChange(it)
                                    },
                                onValueChange = {
                                    emailValue = it
                                    onEmailChange(it.text)
                                }
                            )
                            // Calls the same callback as the keyboard's Next action, so either way
                            // the caller decides whether to advance to the password stage.
                            AppButton(
                                text = stringResource(R.string.login_next),
                                onClick = onNextClick,
                                modifier = Modifier.fillMaxWidth(),
                                style = Style.Wide,
                                enabled = !showProgress
                            )
                        }
                    }
                    // Enters from beyond the end edge and leaves the same way, opposite to the
                    // email stage.
                    androidx.compose.animation.AnimatedVisibility(
                        visible = stage == LoginState.Stage.PASSWORD,
                        modifier = Modifier.fillMaxSize(),
                        enter = passwordEnterTransition(density),
                        exit = passwordExitTransition(density)
                    ) {
                        Column {
                            // Keyboard Go submits directly, through the same callback as the
                            // submit button below.
                            AppTextField(
                                value = passwordValue,
                                label = stringResource(R.string.login_password_label),
                                error = when (passwordError) {
                                    null -> null
                                    LoginValidationError.PasswordError.EmptyPassword ->
                                        TextFieldError(stringResource(R.string.login_password_empty))
                                },
                                keyboardOptions = KeyboardOptions(
                                    keyboardType = KeyboardType.Password,
                                    imeAction = ImeAction.Go
                                ),
                                keyboardActions = KeyboardActions(onGo = { onSubmitClick() }),
                                enabled = !showProgress,
                                visualTransformation = if (showPassword) {
                                    // The password shows as plain text only while the toggle
                                    // reports it as visible.
                                    VisualTransformation.None
                                } else {
                                    PasswordVisualTransformation()
                                },
                                modifier = Modifier
                                    .focusRequester(passwordFocusRequester)
                                    .padding(top = if (maxWidth > maxContentWidth) spacingLarge else spacingExtraLarge)
                                    .autofill(listOf(AutofillType.Password)) {
                                        // Like the email autofill, this moves the cursor to the
                                        // end and forwards the filled password to the caller.
                                        passwordValue = TextFieldValue(it, TextRange(it.length))
                                        onPasswordChange(it)
                                    },
                                onValueChange = {
                                    passwordValue = it
                                    onPasswordChange(it.text)
                                },
                                trailingIcon = {
                                    PasswordVisibilityToggle { showPassword = it }
                                }
                            )
                            AppButton(
                                text = stringResource(R.string.login_submit),
                                onClick = onSubmitClick,
                                modifier = Modifier.fillMaxWidth(),
                                style = Style.Wide,
                                enabled = !showProgress
                            )
                        }
                    }
                }
                // Stays clickable while loading, unlike the fields and buttons above.
                Text(
                    text = stringResource(R.string.login_forgot_password),
                    modifier = Modifier
                        .padding(top = 28.dp, bottom = 8.dp)
                        .clickable { onForgotPasswordClick() },
                    style = AppTypography.body.copy(
                        color = AccentColor,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center,
                        lineHeight = 24.sp
                    )
                )
                // remember has no key, so the annotated text is built once and reused on every
                // later recomposition.
                val signupText = remember {
                    buildLinkAnnotatedString(
                        resources.getText(R.string.login_signup_prompt),
                        SpanStyle(color = AccentColor, fontSize = 16.sp, fontWeight = FontWeight.Normal)
                    )
                }
                // The click lambda calls onSignupClick without reading any argument it is given.
                LinkText(
                    signupText,
                    AppTypography.body.copy(
                        color = SecondaryTextColor,
                        textAlign = TextAlign.Center,
                        lineHeight = 18.sp
                    ),
                    { onSignupClick() },
                    Modifier.fillMaxWidth().padding(top = spacing, bottom = 48.dp)
                )
            }
        }

        // Placed after the form inside the scaffold content, so it draws over it whenever
        // showProgress is true.
        LoadingOverlay(showProgress)

        // This runs again on every recomposition while result stays the same, so any branch that
        // navigates must clear the result to avoid repeating the navigation.
        when (result) {
            // These branches call navigation callbacks directly from composition and then clear
            // the result.
            LoginResult.Proceed -> {
                // Navigation comes first, then clearing, so the next composition sees a null
                // result and skips this branch.
                onGoToMain()
                onClearResult()
            }
            is LoginResult.Redirect -> {
                // The redirect target URL goes to the caller unchanged, and the result is then
                // cleared just as for Proceed.
                onSsoLogin(result.target)
                onClearResult()
            }
            is LoginResult.Error -> AppDialog(onDismissRequest = onDialogDismiss) {
                val title = stringResource(R.string.login_error_title)
                // Unexpected always shows the rejected message; a thrown error becomes either the
                // network message or the generic one.
                val messageRes = when (val reason = result.reason) {
                    LoginResult.Error.ErrorReason.Unexpected -> R.string.login_error_rejected
                    is LoginResult.Error.ErrorReason.Thrown -> errorMessageRes(reason.error)
                }
                DialogContent(
                    title = title,
                    message = stringResource(messageRes),
                    icon = AppIcons.Error
                ) {
                    AppButton(text = stringResource(R.string.dialog_ok), onClick = onDialogDismiss)
                }
            }
            is LoginResult.ResolveFailed -> AppDialog(onDismissRequest = onDialogDismiss) {
                // Shares the title, icon and network/generic message choice with the Error branch,
                // but takes its throwable directly from the result.
                DialogContent(
                    title = stringResource(R.string.login_error_title),
                    message = stringResource(errorMessageRes(result.error)),
                    icon = AppIcons.Error
                ) {
                    AppButton(text = stringResource(R.string.dialog_ok), onClick = onDialogDismiss)
                }
            }
            // No result means no dialog and no navigation; any other result type is ignored here
            // as well.
            null -> Unit
            else -> Unit
        }

        // Waits 50 ms before requesting focus so that the field for the new stage has been
        // composed and attached to its focus requester. On the email stage, focus is
        // restored only if the keyboard was open on the password stage, so going back never opens
        // the keyboard by itself.
        LaunchedEffect(stage) {
            // Restarts whenever stage changes, so a quick switch back and forth cancels the
            // pending focus request and starts a new one.
            delay(50)

            when (stage) {
                LoginState.Stage.EMAIL ->
                    if (wasImeVisible) {
                        // wasImeVisible still holds the value from the last password-stage
                        // composition, because SideEffect stops updating it once the stage is
                        // EMAIL.
                        focusRequester.requestFocus()
                    }
                LoginState.Stage.PASSWORD ->
                    passwordFocusRequester.requestFocus()
                else -> Unit
            }
        }

        // Runs after every successful composition. It records keyboard visibility only while on
        // the password stage, which freezes the value the moment the stage changes.
        SideEffect {
            if (stage == LoginState.Stage.PASSWORD) {
                wasImeVisible = isImeVisible
            }
        }
    }
}

/**
 * Shared by both error dialogs: isNetworkError decides between the network message and the generic
 * fallback.
 */
private fun errorMessageRes(error: Throwable): Int =
    if (isNetworkError(error)) R.string.error_network else R.string.error_generic

// Slides in from the start by the available width, capped at the content width
private fun emailEnterTransition(density: Density, maxWidth: Dp): EnterTransition =
    slideInHorizontally(animationSpec = dpTweenSpec) {
        -with(density) {
            (if (maxWidth > maxContentWidth) maxContentWidth + spacing else maxWidth - spacing).roundToPx()
        }
    } + fadeIn(animationSpec = floatTweenSpec)

/**
 * Uses the same negative distance as the enter transition. For example, a 360dp window gives 360 −
 * 16 = 344dp, which is −688px at density 2; a 600dp window gives 500 + 16 = 516dp.
 */
private fun emailExitTransition(density: Density, maxWidth: Dp): ExitTransition =
    slideOutHorizontally(animationSpec = dpTweenSpec) {
        -with(density) {
            (if (maxWidth > maxContentWidth) maxContentWidth + spacing else maxWidth - spacing).roundToPx()
        }
    } + fadeOut(animationSpec = floatTweenSpec)

// Slides in from just past the end edge
private fun passwordEnterTransition(density: Density): EnterTransition =
    slideInHorizontally(animationSpec = dpTweenSpec) { fullWidth ->
        fullWidth + with(density) { spacing.roundToPx() }
    } + fadeIn(animationSpec = floatTweenSpec)

/**
 * The distance is the content's own width plus 16dp. For example, a 328dp-wide stage at density 3
 * slides 984 + 48 = 1032px toward the end.
 */
private fun passwordExitTransition(density: Density): ExitTransition =
    slideOutHorizontally(animationSpec = dpTweenSpec) { fullWidth ->
        fullWidth + with(density) { spacing.roundToPx() }
    } + fadeOut(animationSpec = floatTweenSpec)
