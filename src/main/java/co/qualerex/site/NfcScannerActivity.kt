package co.qualerex.site

import android.content.Intent
import android.nfc.NdefMessage
import android.nfc.NfcAdapter
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.injection.SingletonComponent
import co.qualerex.pass.CheckInFailure
import co.qualerex.pass.CheckingIn
import co.qualerex.pass.PassController
import co.qualerex.site.checkin.CheckInTrigger
import dagger.hilt.EntryPoints
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import logging.Logger

/**
 * Opened by a site's NFC tag (sine://check-in/{siteId}): continues the check-in waiting for a scan
 * (whose failure shows its error), or opens the check-in screen at the tag's site over this one;
 * then closes.
 */
class NfcScannerActivity : AppCompatActivity() {
    private val logger = Logger(NfcScannerActivity::class.java.name)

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
        } else {
            return checkIn(siteId)
        }
        finish()
    }

    private fun checkIn(siteId: String) {
        val component = EntryPoints.get(applicationContext, SingletonComponent::class.java)
        lifecycleScope.launch {
            // Only a check-in waiting for a scan goes on with the tag; any other starts afresh on the
            // check-in screen, and this screen closes with it.
            val dialog = if (passController.isWaitingForScan) {
                passController.continueWithSiteId(siteId, CheckInTrigger.NFC)
                val result = passController.observeDistinctState().asFlow().first { it !is CheckingIn }
                (result as? CheckInFailure)?.let { component.errorMessageMapper().showErrorDialog(this@NfcScannerActivity, it.error) }
            } else {
                component.checkInNavigator().checkInScanned(this@NfcScannerActivity, siteId, CheckInTrigger.NFC) { finish() }
                    ?: return@launch supportFragmentManager.addOnBackStackChangedListener {
                        if (supportFragmentManager.backStackEntryCount == 0) finish()
                    }
            }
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
