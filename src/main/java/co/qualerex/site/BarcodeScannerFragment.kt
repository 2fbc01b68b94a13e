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
import co.qualerex.R
import co.qualerex.pass.PassController
import co.qualerex.site.checkin.CheckInTrigger
import dagger.hilt.EntryPoints
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Reads a site's QR code (sine://check-in/{siteId}) with the camera: continues the check-in waiting
 * for a scan, or starts one at the code's site, then closes.
 */
class BarcodeScannerFragment : Fragment() {
    lateinit var passController: PassController
    lateinit var barcodeRepository: BarcodeRepository

    override fun onAttach(context: Context) {
        super.onAttach(context)
        val component = EntryPoints.get(context.applicationContext, SingletonComponent::class.java)
        passController = component.passController()
        barcodeRepository = component.barcodeRepository()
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
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                onScanned(barcodeRepository.scans().first())
            }
        }
    }

    private fun onScanned(value: String) {
        val siteId = Uri.parse(value).lastPathSegment ?: value
        if (passController.activeCheckIn != null) {
            passController.continueWithSiteId(siteId)
        } else {
            passController.requestCheckInSite(siteId, "", CheckInTrigger.QR)
        }
        if (isAdded) parentFragmentManager.popBackStack()
    }

    companion object {
        fun newInstance(message: String?) = BarcodeScannerFragment().apply { arguments = bundleOf("message" to message) }
    }
}
