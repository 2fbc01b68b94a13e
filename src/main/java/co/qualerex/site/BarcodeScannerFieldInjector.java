/*
 * Static setters that fill BarcodeScannerFragment's camera permissions, pass controller and
 * barcode repository fields. Each assigns its argument directly with no checks, so a null is
 * stored as is and a repeat call overwrites the earlier value.
 */
package co.qualerex.site;

import co.qualerex.CameraPermissions;
import co.qualerex.pass.PassController;

public final class BarcodeScannerFieldInjector {
    public static void injectPermissions(BarcodeScannerFragment barcodeScannerFragment, CameraPermissions cameraPermissions) {
        barcodeScannerFragment.permissions = cameraPermissions;
    }

    public static void injectPassSession(BarcodeScannerFragment barcodeScannerFragment, PassController passController) {
        barcodeScannerFragment.passController = passController;
    }

    public static void injectBarcodeRepository(BarcodeScannerFragment barcodeScannerFragment, BarcodeRepository barcodeRepository) {
        barcodeScannerFragment.barcodeRepository = barcodeRepository;
    }
}
