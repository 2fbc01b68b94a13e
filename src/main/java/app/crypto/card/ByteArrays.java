package app.crypto.card;

import java.util.Arrays;

/** Array helpers used by the card key and cipher objects. */
public final class ByteArrays {
    private ByteArrays() {
    }

    /** memoryType says where a card would keep the array; here every array lives on the heap. */
    public static byte[] newArray(short length, byte memoryType) {
        return new byte[length];
    }

    public static short copy(byte[] src, short srcOff, byte[] dest, short destOff, short length) {
        System.arraycopy(src, srcOff, dest, destOff, length);
        return (short) (destOff + length);
    }

    public static short fill(byte[] dest, short offset, short length, byte value) {
        Arrays.fill(dest, offset, offset + length, value);
        return (short) (offset + length);
    }

    /** 0 when equal, -1 when the first differing byte of src is smaller (unsigned), 1 otherwise. */
    public static byte compareRange(byte[] src, short srcOff, byte[] dest, short destOff, short length) {
        for (int i = 0; i < length; i++) {
            int a = src[srcOff + i] & 0xFF;
            int b = dest[destOff + i] & 0xFF;
            if (a != b) return (byte) (a < b ? -1 : 1);
        }
        return 0;
    }
}
