/*
 * Shows a themed modal dialog that walks the user through numbered steps to resolve a location or
 * Bluetooth problem described by a PTRUIError. onCreate inflates the layout, applies theme colors,
 * sizes the window and builds one row per step, with thin dividers between rows. It also wires the
 * close and action buttons. While the dialog is attached to a window, it listens to the shared
 * permission manager and closes itself once the condition matching the error's cause is met.
 * Detaching removes that listener and drops the view binding.
 */
package com.brabevel.core.map.views.onboarding

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.brabevel.PtrSteppedWarningBinding
import com.brabevel.core.R
import com.brabevel.core.management.BluetoothPermissionState
import com.brabevel.core.management.BluetoothServiceState
import com.brabevel.core.management.LocationPermissionState
import com.brabevel.core.management.PermissionManager
import com.brabevel.core.management.Pointr
import com.brabevel.core.map.models.PTRUIDialogType
import com.brabevel.core.map.models.PTRUIError
import com.brabevel.core.map.models.error.ErrorCause
import com.brabevel.core.map.views.PTRMapWidgetFragment
import com.brabevel.core.util.Utils
import com.brabevel.core.util.extensions.toHtmlSpanned

/**
 * The error's dialogType must be PTRUIDialogType.Step, because onCreate casts it and any other
 * type throws ClassCastException there.
 */
internal class PTRSteppedWarningDialog(
    context: Context, private val ptrUiError: PTRUIError
) : Dialog(context) {
    /**
     * Holds the binding only from onCreate until the dialog is detached, where it is set back to
     * null.
     */
    private var binding: PtrSteppedWarningBinding? = null

    // Dismisses the dialog once the state it warns about has been resolved
    private val permissionListener: PermissionManager.Listener = object : PermissionManager.Listener {
        override fun onLocationPermissionGranted(state: LocationPermissionState) {
            super.onLocationPermissionGranted(state)
            // Either the "always" or the "while in use" location grant counts as resolved, for
            // both location-related causes; errors with any other cause ignore this callback.
            if (
                (Pointr.pointr?.permissionManager?.hasLocationPermissionAlwaysOrWhileInUse == true) &&
                ((ptrUiError.cause == ErrorCause.LocationPermissionsNotGranted) || (ptrUiError.cause == ErrorCause.AccuracyAuthorizationNotGranted))
            ) {
                dismiss()
            }
        }

        override fun onLocationServiceStateUpdate(locationServiceEnabled: Boolean) {
            super.onLocationServiceStateUpdate(locationServiceEnabled)
            if (locationServiceEnabled && (ptrUiError.cause == ErrorCause.LocationServicesNotEnabled)) {
                dismiss()
            }
        }

        override fun onBluetoothPermissionGranted(state: BluetoothPermissionState) {
            super.onBluetoothPermissionGranted(state)
            // Only the Granted state closes the dialog; any other state passed here leaves it
            // open.
            if ((state == BluetoothPermissionState.Granted) && (ptrUiError.cause == ErrorCause.BluetoothPermissionsNotGranted)) {
                dismiss()
            }
        }

        override fun onBluetoothServiceStateUpdate(state: BluetoothServiceState) {
            super.onBluetoothServiceStateUpdate(state)
            if ((state == BluetoothServiceState.On) && (ptrUiError.cause == ErrorCause.BluetoothNotEnabled)) {
                dismiss()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        binding = null
        // Detach is paired with the registration in onAttachedToWindow, so a dismissed dialog
        // stops receiving permission callbacks.
        Pointr.pointr?.permissionManager?.removeListener(permissionListener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        Pointr.pointr?.permissionManager?.addListener(permissionListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = PtrSteppedWarningBinding.inflate(LayoutInflater.from(context)).also {
            this.binding = it
        }

        setContentView(binding.root)
        // A transparent window background lets the tinted root and card define the visible shape
        // instead of the default dialog frame.
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        val theme = PTRMapWidgetFragment.theme
        binding.root.backgroundTintList = ColorStateList.valueOf(
            theme.backgroundColor.v1000
        )
        binding.actionButton.backgroundTintList = ColorStateList.valueOf(
            theme.themeColor.baseColor
        )
        binding.actionButton.setTextColor(theme.backgroundColor.v1000)
        binding.closeButton.imageTintList = ColorStateList.valueOf(
            theme.foregroundColor.v600
        )
        binding.grantPermissionTitle.setTextColor(
            theme.foregroundColor.v1000
        )
        binding.grantPermissionDescription.setTextColor(
            theme.foregroundColor.v700
        )
        binding.privacyText.setTextColor(
            theme.foregroundColor.v600
        )
        binding.contentContainer.setCardBackgroundColor(
            theme.backgroundColor.v1000
        )

        // The width is the screen width minus 32dp, leaving room on the sides. For example, on a
        // 1080px-wide screen where dpToPx(32) returns 96, the width is 984px, and the height wraps
        // the content.
        this.window?.setLayout(
            (context.resources.displayMetrics.widthPixels - Utils.dpToPx(32)), ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // Each entry is a string resource id, which is resolved with getString below.
        val steps = (ptrUiError.dialogType as PTRUIDialogType.Step).steps
        steps.forEachIndexed { index, step ->
            val stepView = LayoutInflater.from(context).inflate(
                R.layout.ptr_dialog_step_view, binding.contentInnerContainer, false
            )

            stepView.findViewById<TextView>(R.id.step_number)?.let {
                // The number comes from indexOf, which finds the first match. With steps [a, b,
                // a], the third row therefore shows 1, not 3.
                it.text = (steps.indexOf(step) + 1).toString()
                it.setTextColor(PTRMapWidgetFragment.theme.themeColor.v300)
            }

            stepView.findViewById<TextView>(R.id.step_text)?.let {
                // Step strings are parsed as HTML, so the resources can carry inline markup.
                it.text = it.context.getString(step).toHtmlSpanned()
                it.setTextColor(PTRMapWidgetFragment.theme.foregroundColor.v1000)
            }

            binding.contentInnerContainer.addView(stepView)

            // Divider between consecutive steps
            if (steps.lastIndex != index) {
                binding.contentInnerContainer.addView(View(context).also {
                    it.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, Utils.dpToPx(1)
                    )
                    it.setBackgroundColor(PTRMapWidgetFragment.theme.backgroundColor.v900)
                })
            }
        }

        binding.closeButton.setOnClickListener(::dismissOnClick)
        binding.actionButton.setOnClickListener(::onPrimaryButtonClicked)

        binding.grantPermissionTitle.setText(context.getString(ptrUiError.titleStringId))
        binding.grantPermissionDescription.setText(context.getString(ptrUiError.messageStringId))

        // Glide loads the error's drawable into the header image without blocking onCreate.
        Glide.with(context)
            .load(ptrUiError.drawableResId)
            .into(binding.wayFinderImage)
    }

    private fun dismissOnClick(view: View) {
        dismiss()
    }

    private fun onPrimaryButtonClicked(view: View) {
        // The optional action runs first, then the dialog closes whether or not a primary button
        // model exists.
        ptrUiError.primaryButtonModel?.action?.invoke()
        dismiss()
    }
}
