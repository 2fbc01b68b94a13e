/*
 * Declares the single method that injects a BarcodeScannerFragment instance.
 */
package co.qualerex.site;

public interface BarcodeScannerFragmentInjector {
    void injectBarcodeScannerFragment(BarcodeScannerFragment barcodeScannerFragment);
}
