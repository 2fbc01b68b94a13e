package co.qualerex.site

import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.injection.SingletonComponent
import co.qualerex.pass.CheckInFailure
import co.qualerex.pass.PassController
import co.qualerex.site.checkin.CheckInTrigger
import dagger.hilt.EntryPoints
import kotlinx.coroutines.launch
import logging.Logger2

/**
 * Opened by a site's NFC tag (sine://check-in/{siteId}): continues the check-in waiting for a scan,
 * or starts one at the tag's site (whose failure shows its error), then closes.
 */
class NfcScannerActivity : AppCompatActivity() {
    private val logger = Logger2(NfcScannerActivity::class.java.name)

    lateinit var passController: PassController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = EntryPoints.get(applicationContext, SingletonComponent::class.java)
        NfcScannerFieldInjector.injectPassSession(this, component.passController())
        handle(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handle(intent)
    }

    private fun handle(intent: Intent) {
        val siteId = siteIdOf(intent)
        if (siteId == null) {
            logger.warn("NFC tag without a site: $intent")
        } else if (passController.isWaitingForScan) {
            // Only a check-in waiting for a scan goes on with the tag; any other starts afresh.
            passController.continueWithSiteId(siteId)
        } else {
            return checkIn(siteId)
        }
        finish()
    }

    private fun checkIn(siteId: String) {
        val errors = EntryPoints.get(applicationContext, SingletonComponent::class.java).errorMessageMapper()
        lifecycleScope.launch {
            val result = passController.checkInSite(siteId, "", CheckInTrigger.NFC)
            val dialog = (result as? CheckInFailure)?.let { errors.showErrorDialog(this@NfcScannerActivity, it.error) }
            if (dialog == null) finish() else dialog.setOnDismissListener { finish() }
        }
    }

    private fun siteIdOf(intent: Intent): String? {
        val messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)
        val uri = messages?.filterIsInstance<NdefMessage>()?.firstOrNull()?.records?.firstOrNull()?.toUri()
            ?: intent.data
        return uri?.lastPathSegment
    }
}
