/*
 * Builds BarcodeResult values: the constructor hands BarcodeResult.DEFAULT_INSTANCE to X0_2, and
 * setPoint edits the points list of the BarcodeResult read from the inherited field s.
 */
package barcode;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.F1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.X0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.d1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzel;

public final class BarcodeResultBuilder extends X0_2 implements F1_2 {
    BarcodeResultBuilder() {
        super(BarcodeResult.DEFAULT_INSTANCE);
    }

    public final BarcodeResultBuilder setPoint(int index, DimensionsProto point) {
        this.m();
        BarcodeResult result = (BarcodeResult)this.s;
        // Throws NullPointerException for a null point before the list is read, so a failed call
        // leaves points as it was.
        point.getClass();
        zzel points = result.points;
        // Copy the list first if it is not mutable.
        if (!points.zzc()) {
            result.points = d1_2.r(points);
        }

        // Replaces the element at index rather than inserting one, so index must lie within the
        // current list size.
        result.points.set(index, point);
        return this;
    }

}
