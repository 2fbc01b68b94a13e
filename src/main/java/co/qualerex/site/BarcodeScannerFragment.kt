package co.qualerex.site

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.injection.SingletonComponent
import co.qualerex.CameraCallbacksFactory
import co.qualerex.CameraPermissions
import co.qualerex.R
import co.qualerex.pass.CheckInFailure
import co.qualerex.pass.CheckingIn
import co.qualerex.pass.PassController
import co.qualerex.site.checkin.CheckInTrigger
import dagger.hilt.EntryPoints
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow

/**
 * Reads a site's QR code (sine://check-in/{siteId}) with the camera, which it asks for first:
 * answers the check-in screen that asked for it under "scan" with the code's site, else continues
 * the check-in waiting for a scan (whose failure shows its error), or else opens the check-in screen
 * at the code's site; then closes.
 */
class BarcodeScannerFragment : Fragment() {
    lateinit var permissions: CameraPermissions
    lateinit var passController: PassController
    lateinit var barcodeRepository: BarcodeRepository

    /** A denied camera asks again with the reason, or offers the app's settings. */
    private val permissionCallbacks by lazy { CameraCallbacksFactory().createCallbacksFactory(permissions)(this) }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val component = EntryPoints.get(context.applicationContext, SingletonComponent::class.java)
        BarcodeScannerFieldInjector.injectPermissions(this, component.cameraPermissions())
        BarcodeScannerFieldInjector.injectPassSession(this, component.passController())
        BarcodeScannerFieldInjector.injectBarcodeRepository(this, component.barcodeRepository())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        TextView(requireContext()).apply {
            gravity = Gravity.CENTER
            setBackgroundColor(0xFF000000.toInt())
            setTextColor(0xFFFFFFFF.toInt())
            text = BarcodeScannerFragmentArgs.fromBundle(requireArguments()).message
                ?: getString(R.string.checkin_scan_prompt)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!permissions.isGranted()) {
            permissions.requestPermissions(this, CameraPermissions.Request.SCANNER)
        }
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                onScanned(barcodeRepository.scans().first())
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionCallbacks.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun onScanned(value: String) {
        val siteId = Uri.parse(value).lastPathSegment ?: value
        val activity = requireActivity()
        val component = EntryPoints.get(activity.applicationContext, SingletonComponent::class.java)
        val extras = requireArguments().getBundle("extras")
        // The check-in screen that asked for the scan goes on with the code, else a check-in waiting
        // for a scan; any other starts afresh on the check-in screen.
        if (extras != null) {
            parentFragmentManager.setFragmentResult("scan", bundleOf("siteId" to siteId, "extras" to extras))
        } else if (passController.isWaitingForScan) {
            passController.continueWithSiteId(siteId, CheckInTrigger.QR)
            activity.lifecycleScope.launch {
                val result = passController.observeDistinctState().asFlow().first { it !is CheckingIn }
                if (result is CheckInFailure) component.errorMessageMapper().showErrorDialog(activity, result.error)
            }
        } else {
            activity.lifecycleScope.launch { component.checkInNavigator().checkInScanned(activity, siteId, CheckInTrigger.QR) }
        }
        if (isAdded) parentFragmentManager.popBackStack()
    }

    companion object {
        fun newInstance(message: String?, extras: Bundle?) =
            BarcodeScannerFragment().apply { arguments = bundleOf("message" to message, "extras" to extras) }
    }
}
