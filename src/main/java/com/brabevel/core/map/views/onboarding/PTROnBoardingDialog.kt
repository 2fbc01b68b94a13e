/*
 * Builds the first-run dialog from one binding, filled in the init block before the dialog is
 * shown. The configuration supplies the top image, the app title and the privacy policy address;
 * every other text comes from string resources, so translations follow the app's locale. The
 * read-more button hands the policy address to whichever app handles a view intent. The other
 * button closes the dialog and then runs the continuation.
 */
package com.brabevel.core.map.views.onboarding

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import com.brabevel.PtrOnboardingBinding
import com.brabevel.core.R
import com.brabevel.core.map.viewmodels.PTRMapOnBoardingConfiguration

/**
 * First-run explanation of what the map needs (Bluetooth, location services) and how the data is
 * used. "Read more" opens the privacy policy; the options button closes the dialog and calls
 * [onContinue], which asks for the permissions.
 */
class PTROnBoardingDialog(
    context: Context,
    configuration: PTRMapOnBoardingConfiguration,
    private val onContinue: () -> Unit
) : Dialog(context) {

    /**
     * Inflated without a parent; setContentView then makes this root the dialog's content.
     */
    private val binding = PtrOnboardingBinding.inflate(LayoutInflater.from(context))

    init {
        setContentView(binding.root)
        binding.wayFinderImage.setImageResource(configuration.topImageResId)
        binding.grantPermissionTitle.text = configuration.appTitle
        binding.grantPermissionDescription.setText(R.string.ob_grant_permission_description)
        binding.bluetoothConnectivity.title.setText(R.string.ob_bluetooth_title)
        binding.bluetoothConnectivity.description.setText(R.string.ob_bluetooth_description)
        binding.locationServices.title.setText(R.string.ob_location_services_title)
        binding.locationServices.description.setText(R.string.ob_location_services_description)
        binding.privacyDisclosure.title.setText(R.string.ob_privacy_title)
        binding.privacyDisclosure.description.setText(R.string.ob_privacy_description)
        binding.readMoreButton.setText(R.string.ob_read_more)
        binding.readMoreButton.setOnClickListener {
            // The address is parsed exactly as configured, and the system picks the app that opens
            // it.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(configuration.privacyPolicyUrlString)))
        }
        binding.viewOptionsButton.setText(R.string.continue_button_text)
        binding.viewOptionsButton.setOnClickListener {
            // Dismissal is requested before the callback runs, and the dialog keeps no result of
            // its own.
            dismiss()
            onContinue()
        }
    }
}
