/*
 * Holds a mode, an enabled flag, a label and a description. It uses the same shared default
 * instance and ordinal dispatch as the other records in this package. getMode maps the stored int
 * through Mode.forNumber on every read. C's ordinal 3 pairs the record with ValueCheckVerifier,
 * which accepts a number only when Mode.forNumber gives a non-zero result.
 */
package barcode;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.F1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.d1_2;

public final class ConfigProto extends d1_2 implements F1_2 {
    static final ConfigProto DEFAULT_INSTANCE;
    private int bitField0;
    private int mode;
    private boolean enabled;
    private byte memoizedIsInitialized = 2;
    private String label;
    private String description;

    /**
     * Returns the instance built in the static block; BarcodeResult.getConfigInfo returns this
     * when its own field is null.
     */
    public static ConfigProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private ConfigProto() {
        // Both strings start empty rather than null, so getLabel and getDescription return
        // non-null values on the default instance.
        this.label = "";
        this.description = "";
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getLabel() {
        return this.label;
    }

    // Unknown values are reported as 1.
    public final int getMode() {
        int value = Mode.forNumber(this.mode);
        return value == 0 ? 1 : value;
    }

    // Runtime dispatch by method ordinal; unlisted ordinals update the initialization flag.
    @Override
    protected final Object C(int method, Object arg0, Object arg1) {
        switch(method - 1) {
        case 0:
            return this.memoizedIsInitialized;
        case 2:
            // ValueCheckVerifier.INSTANCE sits at index 3 of this six-entry array, which is handed
            // to t together with DEFAULT_INSTANCE.
            Object[] objects = new Object[]{"", "", "", ValueCheckVerifier.INSTANCE, "", ""};
            return t(DEFAULT_INSTANCE, "", objects);
        case 3:
            return new ConfigProto();
        case 4:
            return new ConfigProtoBuilder();
        case 5:
            return DEFAULT_INSTANCE;
        default:
            this.memoizedIsInitialized = (byte)(arg0 == null ? 0 : 1);
            return null;
        }
    }

    static {
        DEFAULT_INSTANCE = new ConfigProto();
        w(ConfigProto.class, DEFAULT_INSTANCE);
    }
}
