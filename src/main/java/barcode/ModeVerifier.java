/*
 * Singleton range check that, unlike ValueCheckVerifier, does not consult Mode.forNumber; for
 * example, zza(3) and zza(-1) both return false.
 */
package barcode;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.g1_2;

final class ModeVerifier implements g1_2 {
    static final g1_2 INSTANCE = new ModeVerifier();

    private ModeVerifier() {
    }

    // Accepts only the values 0, 1 and 2.
    @Override
    public final boolean zza(int number) {
        return number == 0 || number == 1 || number == 2;
    }
}
