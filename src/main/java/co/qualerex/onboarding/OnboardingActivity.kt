package co.qualerex.onboarding

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import co.qualerex.R

/**
 * The logged-out flow: hosts the onboarding screens (landing, login, sign-up …) in its container.
 */
class OnboardingActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
    }
}
