/*
 * Shows the logged-out landing screen in Compose and turns its two buttons into navigation.
 * Sign-up goes to the directions SsoLoginDestination.createDefault builds, and login goes to the
 * onboarding_login destination.
 */
package co.qualerex.onboarding

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import co.qualerex.R

/** The first screen when logged out: sign up or log in. */
class LandingFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // No message is shown, and the onEasterAggActivate callback does nothing here.
                LandingScreen(
                    message = null,
                    onSignupClick = { findNavController().navigate(SsoLoginDestination.createDefault()) },
                    onLoginClick = { findNavController().navigate(R.id.onboarding_login) },
                    onEasterAggActivate = {},
                )
            }
        }
}
