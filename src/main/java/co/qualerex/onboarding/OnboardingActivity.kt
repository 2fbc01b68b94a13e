/*
 * Sets the onboarding layout, makes sure a NavHostFragment fills its container, and installs the
 * onboarding graph on that host's controller on every creation.
 */
package co.qualerex.onboarding

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import co.qualerex.R

/**
 * The logged-out flow: hosts the onboarding screens (landing, login, sign-up …) in its container.
 */
class OnboardingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        // After recreation the fragment manager has already restored the host, so it is reused.
        val host = supportFragmentManager.findFragmentById(R.id.onboarding_container) as? NavHostFragment
            ?: NavHostFragment().also {
                // commitNow creates the host at once, so its navController exists before install.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.onboarding_container, it)
                    .setPrimaryNavigationFragment(it)
                    .commitNow()
            }
        OnboardingGraph.install(host.navController)
    }
}
