/*
 * Stores a width and a height as plain ints, with bit 1 of bitField0 marking width as set and bit
 * 2 marking height. The static setters update both the value and its bit. The getters ignore the
 * bits, so an unset dimension reads 0. BarcodeResult's points list holds this type, and
 * BarcodeResultBuilder.setPoint takes it as an argument.
 */
package barcode;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.F1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.d1_2;

public final class DimensionsProto extends d1_2 implements F1_2 {
    static final DimensionsProto DEFAULT_INSTANCE;
    int bitField0;
    int width;
    int height;
    private byte memoizedIsInitialized = 2;

    private DimensionsProto() {
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public static DimensionsProtoBuilder newBuilder() {
        // The cast throws ClassCastException if e() on the shared default instance returns
        // anything other than a DimensionsProtoBuilder.
        return (DimensionsProtoBuilder) DEFAULT_INSTANCE.e();
    }

    static void setWidth(DimensionsProto proto, int width) {
        // For example, setWidth(p, 640) followed by setHeight(p, 480) leaves bitField0 at 3, and a
        // width of 0 still sets bit 1. These setters change the given instance in place, so
        // passing DEFAULT_INSTANCE would alter the shared default.
        proto.bitField0 |= 1;
        proto.width = width;
    }

    static void setHeight(DimensionsProto proto, int height) {
        proto.bitField0 |= 2;
        proto.height = height;
    }

    // Runtime dispatch by method ordinal; unlisted ordinals update the initialization flag.
    @Override
    protected final Object C(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return this.memoizedIsInitialized;
            case 2:
                // This three-entry array, unlike BarcodeResult's, names no verifier and no nested
                // class.
                Object[] objects = new Object[]{"", "", ""};
                return t(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new DimensionsProto();
            case 4:
                return new DimensionsProtoBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                this.memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
                return null;
        }
    }

    static {
        DEFAULT_INSTANCE = new DimensionsProto();
        w(DimensionsProto.class, DEFAULT_INSTANCE);
    }
}
