/*
 * Has the same fields and dispatch as TextPairProto, but it is a distinct class with its own
 * DEFAULT_INSTANCE, so neither type can stand in for the other. BarcodeResult.getNamePair returns
 * this default instance when its namePair field is null.
 */
package barcode;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.F1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.d1_2;

public final class TextPairV2Proto extends d1_2 implements F1_2 {
    static final TextPairV2Proto DEFAULT_INSTANCE;
    private int bitField0;
    private byte memoizedIsInitialized = 2;
    private String title;
    private String subtitle;

    public static TextPairV2Proto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private TextPairV2Proto() {
        // The strings start empty rather than null, so the getters return non-null values on the
        // default instance.
        this.title = "";
        this.subtitle = "";
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    // Runtime dispatch by method ordinal; unlisted ordinals update the initialization flag.
    @Override
    protected final Object C(int method, Object arg0, Object arg1) {
        switch (method - 1) {
            case 0:
                return this.memoizedIsInitialized;
            case 2:
                Object[] objects = new Object[]{"", "", ""};
                return t(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new TextPairV2Proto();
            case 4:
                return new TextPairV2ProtoBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                this.memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
                return null;
        }
    }

    static {
        DEFAULT_INSTANCE = new TextPairV2Proto();
        w(TextPairV2Proto.class, DEFAULT_INSTANCE);
    }
}
