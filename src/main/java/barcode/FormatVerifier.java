/*
 * Singleton check that accepts a number only when Format.forNumber returns a non-zero value;
 * BarcodeResult.C hands it to t.
 */
package barcode;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.g1_2;

final class FormatVerifier implements g1_2 {
    static final g1_2 INSTANCE = new FormatVerifier();

    private FormatVerifier() {
    }

    @Override
    public final boolean zza(int number) {
        return Format.forNumber(number) != 0;
    }
}
