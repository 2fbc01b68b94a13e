package co.qualerex.site

import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.injection.SingletonComponent
import co.qualerex.pass.PassController
import co.qualerex.site.checkin.CheckInTrigger
import dagger.hilt.EntryPoints
import logging.Logger2

/**
 * Opened by a site's NFC tag (sine://check-in/{siteId}): continues the check-in waiting for a scan,
 * or starts one at the tag's site, then closes.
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
        } else if (passController.activeCheckIn != null) {
            passController.continueWithSiteId(siteId)
        } else {
            passController.requestCheckInSite(siteId, "", CheckInTrigger.NFC)
        }
        finish()
    }

    private fun siteIdOf(intent: Intent): String? {
        val messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES)
        val uri = messages?.filterIsInstance<NdefMessage>()?.firstOrNull()?.records?.firstOrNull()?.toUri()
            ?: intent.data
        return uri?.lastPathSegment
    }
}
