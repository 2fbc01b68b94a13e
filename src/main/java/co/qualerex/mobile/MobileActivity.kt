package co.qualerex.mobile

import android.content.Intent
import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.NavHostFragment
import app.injection.SingletonComponent
import co.qualerex.R
import co.qualerex.identity.AuthState
import co.qualerex.mobile.main.MainFragment
import co.qualerex.onboarding.OnboardingActivity
import dagger.hilt.EntryPoints
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * The launcher. A logged-in user gets the main shell; a logged-out user goes to onboarding. It
 * routes again whenever the user logs in or out.
 */
class MobileActivity : AppCompatActivity() {

    private val component: SingletonComponent
        get() = EntryPoints.get(applicationContext, SingletonComponent::class.java)

    private val viewModel: MobileViewModel by viewModels {
        viewModelFactory { initializer { component.mobileViewModel() } }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mobile)
        viewModel.dialogState.observe(this, ::showIntegrityDialog)
        viewModel.checkDeviceIntegrity()
        // System back: the screens stacked over the tabs close first (the fragment manager's own
        // handling), then the current tab's navigation goes back; at a tab's first screen back leaves.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val tab = (supportFragmentManager.findFragmentById(R.id.mobile_container)
                    ?.childFragmentManager?.primaryNavigationFragment as? NavHostFragment)?.navController
                if (supportFragmentManager.backStackEntryCount == 0 && tab?.previousBackStackEntry != null) {
                    tab.popBackStack()
                    return
                }
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        })
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                route()
                viewModel.events.collect { event ->
                    when (event) {
                        MobileEvent.AuthStateChanged -> route()
                    }
                }
            }
        }
    }

    private suspend fun route() {
        when (component.authService().observeState.first { it !is AuthState.Unknown }) {
            is AuthState.LoggedIn -> if (supportFragmentManager.findFragmentById(R.id.mobile_container) == null) {
                supportFragmentManager.beginTransaction()
                    .replace(R.id.mobile_container, MainFragment())
                    .commit()
            }
            else -> {
                startActivity(Intent(this, OnboardingActivity::class.java))
                finish()
            }
        }
    }

    private fun showIntegrityDialog(type: DialogType) {
        val message = when (type) {
            DialogType.NONE -> return
            DialogType.JAILBROKEN -> R.string.device_integrity_jailbroken
            DialogType.EMULATOR -> R.string.device_integrity_emulator
        }
        // The app can't be used on such a device: the dialog can't be dismissed other than by
        // closing the app.
        AlertDialog.Builder(this)
            .setTitle(R.string.device_integrity_title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.device_integrity_close) { _, _ -> finishAffinity() }
            .show()
    }
}
