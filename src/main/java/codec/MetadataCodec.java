package codec;

import java.nio.charset.StandardCharsets;

/** Turns a mobile key's metadata field into text. */
public final class MetadataCodec {
    private MetadataCodec() {
    }

    public static String decodePlain(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** Fields marked secure use a scheme that nothing in the project shows; they are not read. */
    public static String decodeSecure(byte[] bytes) {
        throw new UnsupportedOperationException("secure metadata field");
    }
}
