/*
 * Package-private builder whose constructor passes TextPairV2Proto.DEFAULT_INSTANCE to X0_2;
 * TextPairV2Proto.C creates one for ordinal 5.
 */
package barcode;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.F1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.X0_2;

public final class TextPairV2ProtoBuilder extends X0_2 implements F1_2 {
    TextPairV2ProtoBuilder() {
        super(TextPairV2Proto.DEFAULT_INSTANCE);
    }
}
