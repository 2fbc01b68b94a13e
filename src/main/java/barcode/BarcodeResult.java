/*
 * Holds one barcode result. Typed getters read private fields. Each getter for a nested record
 * returns that record type's default instance when the field is null. Each hasX method tests one
 * bit of bitField0, so getters and has methods answer different questions. Within this class the
 * private constructor is called by the static block and by C for ordinal 4. BarcodeResultBuilder
 * passes DEFAULT_INSTANCE to its superclass and edits the package-private points field, so the
 * static block must run before any builder exists.
 */
package barcode;

import com.google.android.gms.internal.mlkit_vision_barcode_bundled.E0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.F1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.d1_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.m0_2;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzej;
import com.google.android.gms.internal.mlkit_vision_barcode_bundled.zzel;

import java.util.List;

public final class BarcodeResult extends d1_2 implements F1_2 {
    static final BarcodeResult DEFAULT_INSTANCE;
    /**
     * Holds one presence bit per optional field, as read by the has methods: 16 location, 32
     * valueType, 64 details, 128 textPair, 256 configInfo, 512 namePair, 1024 ocrDetail, 2048
     * score and 4096 url.
     */
    private int bitField0;
    private int format;
    private E0_2 rawBytes;
    private String rawValue;
    private int valueType;
    /**
     * Package-private, unlike the other fields, so that BarcodeResultBuilder.setPoint can read the
     * list and replace it directly.
     */
    zzel points;
    private LocationProto location;
    private UrlProto url;
    private zzej pointTypes;
    private double score;
    private OcrDetailProto ocrDetail;
    private String checksum;
    private AccuracyLoader details;
    private TextPairProto textPair;
    private TextPairV2Proto namePair;
    private ConfigProto configInfo;
    private m0_2 metadata;
    private MapWidgetBinding wifi;
    private AdditionalInfoProto additionalInfo;
    private E0_2 defaultRawBytes;
    private zzel extras;
    private boolean visible;
    /**
     * Starts at 2, a value that C's default branch never writes, since that branch stores only 0
     * or 1.
     */
    private byte memoizedIsInitialized = 2;

    private BarcodeResult() {
        this.rawBytes = E0_2.s;
        this.rawValue = "";
        this.points = d1_2.q();
        this.pointTypes = d1_2.p();
        this.checksum = "";
        this.extras = d1_2.q();
        this.visible = true;
        // Must run after rawBytes is assigned, so that defaultRawBytes starts as the same
        // reference as rawBytes; placed above that line it would copy null.
        this.defaultRawBytes = this.rawBytes;
    }

    // Unknown values are reported as 1.
    public final int getValueType() {
        int value = ValueType.forNumber(this.valueType);
        return value == 0 ? 1 : value;
    }

    public final int getPointsCount() {
        // Reads the size of the same points field that getPointsList returns.
        return this.points.size();
    }

    public final m0_2 getMetadata() {
        return this.metadata == null ? m0_2.E() : this.metadata;
    }

    public final MapWidgetBinding getWifi() {
        return this.wifi == null ? MapWidgetBinding.getDefaultInstance() : this.wifi;
    }

    public final LocationProto getLocation() {
        // Like the other nested getters, this tests the field for null rather than its bit, so
        // callers need hasLocation (bit 16) to tell an unset location from one set to the default.
        return this.location == null ? LocationProto.getDefaultInstance() : this.location;
    }

    public final UrlProto getUrl() {
        return this.url == null ? UrlProto.getDefaultInstance() : this.url;
    }

    public final OcrDetailProto getOcrDetail() {
        return this.ocrDetail == null ? OcrDetailProto.getDefaultInstance() : this.ocrDetail;
    }

    public final AccuracyLoader getDetails() {
        return this.details == null ? AccuracyLoader.getDefaultInstance() : this.details;
    }

    public final TextPairProto getTextPair() {
        return this.textPair == null ? TextPairProto.getDefaultInstance() : this.textPair;
    }

    public final TextPairV2Proto getNamePair() {
        return this.namePair == null ? TextPairV2Proto.getDefaultInstance() : this.namePair;
    }

    public final ConfigProto getConfigInfo() {
        return this.configInfo == null ? ConfigProto.getDefaultInstance() : this.configInfo;
    }

    public final E0_2 getRawBytes() {
        // Returns the field as is; on a fresh instance it is E0_2.s, the same reference held in
        // defaultRawBytes.
        return this.rawBytes;
    }

    public final String getRawValue() {
        return this.rawValue;
    }

    public final List getPointsList() {
        // Returns the points field itself as a raw List, not a separate list built from it.
        return this.points;
    }

    public final boolean hasScore() {
        // For example, bitField0 = 2064 (2048 + 16) makes hasScore and hasLocation true and every
        // other has method false.
        return (this.bitField0 & 2048) != 0;
    }

    public final boolean hasLocation() {
        return (this.bitField0 & 16) != 0;
    }

    public final boolean hasUrl() {
        return (this.bitField0 & 4096) != 0;
    }

    public final boolean hasValueType() {
        return (this.bitField0 & 32) != 0;
    }

    public final boolean hasOcrDetail() {
        return (this.bitField0 & 1024) != 0;
    }

    public final boolean hasDetails() {
        return (this.bitField0 & 64) != 0;
    }

    public final boolean hasTextPair() {
        return (this.bitField0 & 128) != 0;
    }

    public final boolean hasNamePair() {
        return (this.bitField0 & 512) != 0;
    }

    public final boolean hasConfigInfo() {
        return (this.bitField0 & 256) != 0;
    }

    // Unknown values are reported as 1.
    public final int getFormat() {
        int value = Format.forNumber(this.format);
        return value == 0 ? 1 : value;
    }

    // Runtime dispatch by method ordinal; unlisted ordinals update the initialization flag.
    @Override
    protected final Object C(int method, Object arg0, Object arg1) {
        // Subtracting 1 maps method 1 to case 0, and methods 3 to 6 to cases 2 to 5; method 2 and
        // any value below 1 or above 6 fall to default.
        switch (method - 1) {
            case 0:
                // Returns the byte boxed; it reads 2 until the default branch has run.
                return this.memoizedIsInitialized;
            case 2:
                // This 26-entry array has FormatVerifier at index 2, ValueTypeVerifier at index 6
                // and DimensionsProto.class at indexes 14 and 17; shifting any entry changes what
                // t receives at each index.
                Object[] objects = new Object[]{"", "", FormatVerifier.INSTANCE, "", "", "", ValueTypeVerifier.INSTANCE, "", "", "", "", "", "",
                        "", DimensionsProto.class, "", "", DimensionsProto.class, "", "", "", "", "", "", "", ""};
                return t(DEFAULT_INSTANCE, "", objects);
            case 3:
                return new BarcodeResult();
            case 4:
                // The builder's constructor reads DEFAULT_INSTANCE, so this case depends on the
                // static block having completed.
                return new BarcodeResultBuilder();
            case 5:
                return DEFAULT_INSTANCE;
            default:
                // For example, method 2 with a non-null arg0 stores 1 and with a null arg0 stores
                // 0; null is returned either way.
                this.memoizedIsInitialized = (byte) (arg0 == null ? 0 : 1);
                return null;
        }
    }

    static {
        // Constructed before the call to w, so w receives a built instance rather than a null
        // field.
        DEFAULT_INSTANCE = new BarcodeResult();
        w(BarcodeResult.class, DEFAULT_INSTANCE);
    }
}
