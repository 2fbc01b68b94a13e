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
import co.qualerex.pass.PassController
import co.qualerex.site.checkin.CheckInTrigger
import dagger.hilt.EntryPoints
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Reads a site's QR code (sine://check-in/{siteId}) with the camera, which it asks for first:
 * continues the check-in waiting for a scan, or starts one at the code's site (whose failure shows
 * its error), then closes.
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
        // Only a check-in waiting for a scan goes on with the code; any other starts afresh.
        if (passController.isWaitingForScan) {
            passController.continueWithSiteId(siteId)
        } else {
            val activity = requireActivity()
            val errors = EntryPoints.get(activity.applicationContext, SingletonComponent::class.java).errorMessageMapper()
            activity.lifecycleScope.launch {
                val result = passController.checkInSite(siteId, "", CheckInTrigger.QR)
                if (result is CheckInFailure) errors.showErrorDialog(activity, result.error)
            }
        }
        if (isAdded) parentFragmentManager.popBackStack()
    }

    companion object {
        fun newInstance(message: String?) = BarcodeScannerFragment().apply { arguments = bundleOf("message" to message) }
    }
}
