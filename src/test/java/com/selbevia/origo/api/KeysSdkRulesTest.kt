/*
 * Checks three device rules under Robolectric: eligibility follows the BLE and NFC host card
 * emulation features reported by the shadow package manager, the NFC config builder carries the
 * screen-off choice, and the process guard asks to terminate only when a listed su path exists.
 * Each test sets the shadow or global state first and then calls the code, so the order of steps
 * inside a test matters.
 */
package com.selbevia.origo.api

import android.content.pm.PackageManager
import app.nfc.NfcConfigWrapper
import com.selbevia.origo.api.dynamicGuard.RootChecker
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KeysSdkRulesTest {

    @Test
    fun eligibilityFollowsTheDeviceFeatures() {
        val context = RuntimeEnvironment.getApplication()
        val packages = shadowOf(context.packageManager)
        // Both features start off, so the first check sees neither; the later BLE-only check
        // relies on HCE staying false.
        packages.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false)
        packages.setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, false)
        try {
            // This must throw; if it returns, the AssertionError below fails the test, and the
            // catch does not swallow it because it only takes the eligibility exception.
            MobileKeysFacade.checkEligibility(context)
            throw AssertionError("a device without BLE and NFC was eligible")
        } catch (expected: OrigoDeviceEligibilityException) {
        }
        // The default eligibility reports the same feature state without throwing.
        assertFalse(MobileKeysFacade.createDefaultEligibility(context).isBleSupported)

        // BLE alone is enough to pass the check, while HCE is still reported as unsupported.
        packages.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val eligibility = MobileKeysFacade.checkEligibility(context)
        assertTrue(eligibility.isBleSupported)
        assertFalse(eligibility.isHceSupported)
    }

    @Test
    fun nfcConfigurationTakesTheScreenOffChoice() {
        // With screen-off on, this config also needs one transaction, has zero back-off and has a
        // predicate that attempts NFC.
        val on = NfcConfigWrapper.ConfigBuilder().withScreenOff(true).build3()
        assertTrue(on.attemptNfcWithScreenOff())
        assertEquals(1, on.numberOfNfcTransactionsNeeded())
        assertEquals(0, on.transactionBackOff())
        assertTrue(on.attemptNfcPredicate().attemptNfc())
        assertFalse(NfcConfigWrapper.ConfigBuilder().withScreenOff(false).build3().attemptNfcWithScreenOff())
    }

    @Test
    fun processGuardTerminatesOnlyOnRootedDevices() {
        val context = RuntimeEnvironment.getApplication()
        // suPaths is global state, so it is saved here and restored in finally, or later tests
        // would see this test's paths.
        val saved = RootChecker.suPaths
        try {
            // The temp file really exists on disk, so its path counts as a found su binary.
            val su = File.createTempFile("su-binary", null).apply { deleteOnExit() }
            // Only a path that does not exist is listed, so there is no evidence of root and the
            // guard says no.
            RootChecker.suPaths = listOf(su.path + ".missing")
            assertFalse(RootChecker.shouldTerminateFor(context))
            // A missing entry comes before the existing one, which shows one hit anywhere in the
            // list is enough.
            RootChecker.suPaths = listOf(su.path + ".missing", su.path)
            assertTrue(RootChecker.shouldTerminateFor(context))
        } finally {
            RootChecker.suPaths = saved
        }
    }
}
