/*
 * Static setter that stores the given PassController in NfcScannerActivity's passController field
 * without checks.
 */
package co.qualerex.site;

import co.qualerex.pass.PassController;

public final class NfcScannerFieldInjector {
    public static void injectPassSession(NfcScannerActivity nfcScannerActivity, PassController passController) {
        nfcScannerActivity.passController = passController;
    }
}
