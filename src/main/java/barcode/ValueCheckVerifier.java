/*
 * Singleton check that accepts a number only when Mode.forNumber returns a non-zero value;
 * ConfigProto.C hands it to t.
 */
package barcode;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.g1_2;

final class ValueCheckVerifier implements g1_2 {
    static final g1_2 INSTANCE = new ValueCheckVerifier();

    private ValueCheckVerifier() {
    }

    @Override
    public final boolean zza(int number) {
        return Mode.forNumber(number) != 0;
    }
}
