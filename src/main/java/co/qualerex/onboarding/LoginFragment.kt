/*
 * Hosts the login screen in Compose, passing user input to LoginViewModel and drawing LoginScreen
 * from its state flow. A fragment result keyed "jwt" hands a SAML token to the view model.
 * Navigation callbacks push SSO destinations or pop the back stack. Once login completes,
 * routeAfterLogin commits autofill and then either navigates inside the nav graph or restarts the
 * main activity.
 */
package co.qualerex.onboarding

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.collectAsState
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import app.autofill.commitAutofill
import co.qualerex.identity.SamlToken
import dagger.hilt.android.AndroidEntryPoint
import launch.LaunchIntents

@AndroidEntryPoint
class LoginFragment : Hilt_LoginFragment() {

    /**
     * viewModels scopes the view model to this fragment, so its state survives configuration
     * changes for as long as the fragment exists.
     */
    private val viewModel by viewModels<LoginViewModel>()

    // Stays in the nav graph when it holds the post-login destination, otherwise relaunches the main entry.
    private fun routeAfterLogin(
        activity: FragmentActivity,
        navController: NavController,
    ) {
        // Runs before either branch, so autofill is committed whether navigation stays in the
        // graph or the activity finishes.
        activity.commitAutofill()

        // The fallback after the elvis runs only when findNode returns null, because navigate
        // returns Unit and run then yields a non-null value.
        navController.graph
            .findNode(postLoginDestinationId())
            ?.run {
                // The options pop the onboarding graph inclusively, so pressing back from the
                // destination does not return to login.
                navController.navigate(
                    postLoginDestinationId(),
                    null,
                    navOptions(NavOptionsConfig::configureOptions)
                )
            } ?: run {
            activity.startActivity(LaunchIntents.mainIntent(activity).apply {
                // If the main activity is already in the task, the activities above it are cleared
                // and it comes to the front instead of being stacked again.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            })
            // Finishing removes this activity, so back does not lead to the login screen.
            activity.finish()
        }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        val activity = requireActivity()
        val navController = findNavController()
        // The result bundle must hold a "token" string; the !! throws if it is absent.
        setFragmentResultListener("jwt") { _, bundle ->
            viewModel.consumeSamlToken(SamlToken(bundle.getString("token")!!))
        }

        setContent {
            val vm = viewModel
            // collectAsState turns the flow into Compose State, so each emission recomposes
            // LoginScreen with the new values.
            val state = vm.stateFlow.collectAsState()
            
            // isLoading comes from resolvingStrategy, the email-stage lookup, and isSubmitting
            // from loading; dismissing a dialog and clearing a result both call clearResult.
            LoginScreen(
                email = state.value.email,
                emailError = state.value.emailError,
                password = state.value.password,
                passwordError = state.value.passwordError,
                stage = state.value.stage,
                isLoading = state.value.resolvingStrategy,
                isSubmitting = state.value.loading,
                result = state.value.result,
                onEmailChange = { vm.setEmail(it) },
                onPasswordChange = { vm.setPassword(it) },
                onNextClick = { vm.submitEmail() },
                onSubmitClick = { vm.submit() },
                onForgotPasswordClick = {
                    navController.navigate(SsoLoginDestination.createAlternate())
                },
                onSignupClick = {
                    navController.navigate(SsoLoginDestination.createDefault())
                },
                onUpClick = {
                    navController.popBackStack()
                },
                onGoToMain = {
                    routeAfterLogin(
                        activity = activity,
                        navController = navController
                    )
                },
                onSsoLogin = { httpUrl ->
                    navController.navigate(SsoLoginDestination.createSsoLogin(Uri.parse(httpUrl.toString())))
                },
                onDialogDismiss = { vm.clearResult() },
                onClearResult = { vm.clearResult() },
                onGoBackToEmail = { vm.showEmail() }
            )
        }
    }
}
