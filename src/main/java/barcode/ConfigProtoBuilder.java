/*
 * Package-private builder whose constructor passes ConfigProto.DEFAULT_INSTANCE to X0_2;
 * ConfigProto.C creates one for ordinal 5.
 */
package barcode;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.F1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.X0_2;

public final class ConfigProtoBuilder extends X0_2 implements F1_2 {
    ConfigProtoBuilder() {
        super(ConfigProto.DEFAULT_INSTANCE);
    }
}
