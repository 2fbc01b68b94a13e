package co.qualerex.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.collectAsState
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import autofill.commitAutofill
import co.qualerex.identity.JwtToken
import dagger.hilt.android.AndroidEntryPoint
import launch.LaunchIntents
import routing.toRouteArgument

@AndroidEntryPoint
class LoginFragment : Hilt_LoginFragment() {

    private val viewModel by viewModels<LoginViewModel>()

    // Stays in the nav graph when it holds the post-login destination, otherwise relaunches the main entry.
    private fun routeAfterLogin(
        activity: FragmentActivity,
        navController: NavController,
    ) {
        // Runs first, before navigating or finishing, while the login form is still on screen.
        activity.commitAutofill()

        // findNode returns null when the post-login destination is not part of this graph, which
        // selects the relaunch branch.
        navController.graph
            .findNode(postLoginDestinationId())
            ?.run {
                navController.navigate(
                    postLoginDestinationId(),
                    null,
                    navOptions(NavOptionsConfig::configureOptions)
                )
            } ?: run {
            // CLEAR_TOP drops any activities above an existing main entry, and finish() removes
            // this activity, so Back does not return to login.
            activity.startActivity(LaunchIntents.mainIntent(activity).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            })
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
        // A result posted under "jwt" must carry a non-null "token" string; if it is missing, the
        // !! throws here.
        setFragmentResultListener("jwt") { _, bundle ->
            viewModel.loginWithToken(
                token = JwtToken(bundle.getString("token")!!)
            )
        }

        setContent {
            val vm = viewModel
            val state = vm.state.collectAsState()
            
            // The email and password result callbacks both call the same clearResult.
            LoginScreen(
                emailState = state.value.email,
                emailLoadingState = state.value.emailLoading,
                emailLoginState = state.value.emailLogin,
                showEmailState = state.value.showEmail,
                passwordState = state.value.password,
                passwordLoadingState = state.value.passwordLoading,
                passwordLoginState = state.value.passwordLogin,
                showSsoState = state.value.showSso,
                setEmail = { vm.setEmail(it) },
                setPassword = { vm.setPassword(it) },
                submitEmail = { vm.submitEmail() },
                submitLogin = { vm.submit() },
                onSignupClick = {
                    navController.navigate(SsoLoginDestination.toSignup())
                },
                onLoginWithSsoClick = {
                    navController.navigate(SsoLoginDestination.toSsoLogin())
                },
                onDismiss = {
                    navController.popBackStack()
                },
                onSuccess = {
                    routeAfterLogin(
                        activity = activity,
                        navController = navController
                    )
                },
                onEmailRoute = { httpUrl ->
                    navController.navigate(SsoLoginDestination.toEmailRoute(toRouteArgument(httpUrl)))
                },
                clearEmailLoginResult = { vm.clearResult() },
                clearLoginResult = { vm.clearResult() },
                setShowEmail = { vm.showEmail() }
            )
        }
    }
}
