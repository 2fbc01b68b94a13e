/*
 * Declares the single method that injects an NfcScannerActivity instance.
 */
package co.qualerex.site;

public interface NfcScannerActivityInjector {
    void injectActivity(NfcScannerActivity nfcScannerActivity);
}
