/*
 * Reads a mobile key's additional-metadata entries and turns them into strings held in final
 * fields. The constructor renders entry 17 with bytesToText and compares it with a decoded
 * constant. The result chooses secure or plain decoding for entries 13, 14 and 18. Entry 12 is
 * hex-encoded, entry 15 is rendered as text, and entry 18 is split into four parts. Constant
 * strings come from decodeString, which resolves helper methods by reflection, keeps them in
 * ReflectionCache, and obtains their names through decodeName. Four static counters are stepped
 * modulo 128 by many methods and are shared across all instances.
 */
package com.selbevia.origo.api;

import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.decoder.cipher.CharState;
import codec.MetadataCodec;
import reflection.ReflectionCache;

import java.lang.reflect.Method;
import java.util.Map;

public class MobileKeyMetadata {
    /**
     * This byte table is read by decodeName; initByteTable sets it together with byteKey.
     */
    private static byte[] byteTable = null;
    private static int byteKey;
    /**
     * These are rolling counters kept in 0..127. stateA and stateB are stepped inside
     * decodeString; stateC and stateD are stepped by the other static helpers and by getExtraData.
     */
    private static int stateA;
    private static int stateB;
    private static int stateC;
    private static int stateD;
    /**
     * This is the grid used by decodeString. Each entry passes through a reflective int-to-char
     * method before use, and charKey, passed through the same method, gives the grid width.
     */
    private static char[] charTable;
    private static char charKey;
    /**
     * These hold decodeField results for entries 13 and 14; each is empty when its entry is
     * absent.
     */
    private final String primaryToken;
    private final String secondaryToken;
    /**
     * Hex text of entry 12, two characters per byte, or empty when the entry is absent.
     */
    private final String encodedKey;
    private final String extraData;
    /**
     * These are the first four pieces of entry 18 after splitting on a decoded separator. A piece
     * that does not exist is stored as an empty string.
     */
    private final String partOne;
    private final String partTwo;
    private final String partThree;
    private final String partFour;

    static {
        // Both tables and their keys are set before the counters, so the constructors'
        // decodeString calls always see them filled.
        byteKey = 0;
        initByteTable();
        stateA = 0;
        stateB = 1;
        stateC = 0;
        stateD = 1;
        initCharTable();
        Color.green(0);
        TextUtils.indexOf("", '0');
        // stateC is 0 at this point, so the counter is 15 and stateD becomes 15.
        int counter = stateC + 15;
        stateD = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
    }

    /**
     * isSecureField becomes true only when entry 17 is present and its text form equals the
     * decoded constant. It then selects decodeSecure for entries 13, 14 and 18.
     */
    public MobileKeyMetadata(MobileKey mobileKey) {
        boolean isSecureField;
        if (mobileKey.getAdditionalMetadata(17) != null) {
            String flag = bytesToText(mobileKey.getAdditionalMetadata(17));
            // getMaxKeyCode is far below 65536, so the shift yields 0 and the offset is 25.
            // getSize(0) is 0, so the decoded length is 2.
            byte offset = (byte) ((KeyEvent.getMaxKeyCode() >> 16) + 25);
            int length = View.MeasureSpec.getSize(0) + 2;
            Object[] result = new Object[1];
            decodeString(offset, length, "", result);
            // intern returns the canonical instance, but equals compares contents, so the match
            // depends only on the text.
            if (flag.equals(((String) result[0]).intern())) {
                isSecureField = true;
            } else {
                isSecureField = false;
            }
        } else {
            isSecureField = false;
        }
        this.primaryToken = decodeField(mobileKey.getAdditionalMetadata(13), isSecureField);
        this.secondaryToken = decodeField(mobileKey.getAdditionalMetadata(14), isSecureField);
        this.encodedKey = toHexString(mobileKey.getAdditionalMetadata(12));
        this.extraData = decodeBytes(mobileKey.getAdditionalMetadata(15));
        // Entry 18 gets the same secure or plain choice. A missing entry yields an empty string,
        // and splitting that gives one empty piece, so all four parts end up empty.
        String status = decodeField(mobileKey.getAdditionalMetadata(18), isSecureField);
        byte offset = (byte) (TextUtils.getCapsMode("", 0, 0) + 51);
        int length = 2 - TextUtils.indexOf("", "", 0, 0);
        Object[] result = new Object[1];
        decodeString(offset, length, "", result);
        // split treats the decoded separator as a regular expression and drops trailing empty
        // pieces. Input that yields only two pieces leaves partThree and partFour empty through
        // getSplitPart.
        String[] splitData = status.split(((String) result[0]).intern());
        this.partOne = getSplitPart(0, splitData);
        this.partTwo = getSplitPart(1, splitData);
        this.partThree = getSplitPart(2, splitData);
        this.partFour = getSplitPart(3, splitData);
    }

    /**
     * For non-null input, both parity branches return the Bouncy Castle lower-case hex form; for
     * example, bytes 0x0A and 0xFF give "0aff". A null array reaches the empty-string return.
     */
    private static String toHexString(byte[] bytes) {
        int state = stateD;
        int counter = state + 123;
        stateC = counter % 128;
        if (counter % 2 != 0) {
            int unused = 55 / 0;
            if (bytes != null) {
                return org.bouncycastle.util.encoders.Hex.toHexString(bytes);
            }
        } else if (bytes != null) {
            return org.bouncycastle.util.encoders.Hex.toHexString(bytes);
        }
        state += 119;
        stateC = state % 128;
        if (state % 2 != 0) {
            throw null;
        }
        return "";
    }

    /**
     * Appends each byte formatted with a decoded format string. Both a null array and an empty
     * array give an empty string.
     */
    public static String bytesToText(byte[] bytes) {
        if (bytes != null) {
            StringBuilder builder = new StringBuilder();
            int length = bytes.length;
            int index = 0;
            while (index < length) {
                Object[] formatArgs = new Object[1];
                byte value = bytes[index];
                // PointF.length(0, 0) is 0, so the offset is 74. getSize(0) is 0, so the format
                // length is 4. The format string is decoded again for every byte.
                float zeroLength = PointF.length(0.0F, 0.0F);
                byte offset = (byte) ((zeroLength > 0.0F ? 1 : zeroLength == 0.0F ? 0 : -1) + 74);
                int formatLength = View.MeasureSpec.getSize(0) + 4;
                Object[] result = new Object[1];
                decodeString(offset, formatLength, "", result);
                String format = ((String) result[0]).intern();
                // Masking with 0xff passes the byte as an unsigned value, so byte -1 is formatted
                // as 255.
                formatArgs[0] = value & 0xff;
                builder.append(String.format(format, formatArgs));
                index++;
                // stateC is recomputed from stateD on each pass rather than accumulated, so it
                // holds the same value after every byte.
                stateC = (stateD + 63) % 128;
            }
            return builder.toString();
        }
        int counter = stateD + 19;
        stateC = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return "";
    }

    /**
     * Returns parts[partIndex] when the array is non-null and longer than the index; otherwise it
     * returns an empty string. For example, index 3 of a three-piece array gives "".
     */
    private static String getSplitPart(int partIndex, String[] parts) {
        int state = stateD;
        int counter = state + 73;
        stateC = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        if (parts != null) {
            int nextCounter = state + 67;
            stateC = nextCounter % 128;
            if (nextCounter % 2 != 0) {
                int length = parts.length;
                int unused = 76 / 0;
                if (length > partIndex) {
                    return parts[partIndex];
                }
            } else if (parts.length > partIndex) {
                return parts[partIndex];
            }
            state += 93;
            stateC = state % 128;
        }
        return "";
    }

    /**
     * Delegates to bytesToText between counter updates, so a null array also gives an empty string
     * here.
     */
    private static String decodeBytes(byte[] bytes) {
        stateC = (stateD + 57) % 128;
        String text = bytesToText(bytes);
        int counter = stateD + 105;
        stateC = counter % 128;
        if (counter % 2 != 0) {
            throw null;
        }
        return text;
    }

    /**
     * Sets the grid and key that decodeString reads; the static initializer calls this before any
     * constant is decoded.
     */
    static void initCharTable() {
        charTable = new char[]{};
        charKey = '\u2aa8';
    }

    /**
     * A null array returns an empty string without reaching MetadataCodec. Otherwise isSecure
     * chooses decodeSecure over decodePlain.
     */
    private static String decodeField(byte[] bytes, boolean isSecure) {
        if (bytes != null) {
            int state = stateC;
            int counter = state + 109;
            stateD = counter % 128;
            if (counter % 2 == 0) {
                throw null;
            }
            if (isSecure) {
                state += 37;
                stateD = state % 128;
                return MetadataCodec.decodeSecure(bytes);
            }
            return MetadataCodec.decodePlain(bytes);
        }
        stateD = (stateC + 119) % 128;
        return "";
    }

    /**
     * Sets the table read by decodeName and the key from which one reflective method-name seed
     * inside decodeString is derived.
     */
    static void initByteTable() {
        byteTable = new byte[]{};
        byteKey = 230;
    }

    // Decodes an obfuscated string with a digraph substitution over charTable.
    private static void decodeString(byte offset, int length, String encoded, Object[] result) {
        // The result is written to result[0] rather than returned. Any throwable, including the
        // cause of a failed reflective call, leaves through sneakyThrow without being declared.
        try {
            stateA = (stateB + 45) % 128;
            char[] source = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            CharState state = new CharState();
            char[] table = charTable;
            // When a grid exists, it is replaced by a copy whose characters have gone through the
            // int-to-char method stored under cache key 888871159.
            if (table != null) {
                int counter = stateA + 81;
                int next = counter % 128;
                stateB = next;
                int tableLength;
                char[] decodedTable;
                int index;
                if (counter % 2 == 0) {
                    tableLength = table.length;
                    decodedTable = new char[tableLength];
                    index = 1;
                } else {
                    tableLength = table.length;
                    decodedTable = new char[tableLength];
                    index = 0;
                }
                next += 15;
                stateA = next % 128;
                while (index < tableLength) {
                    int parity = stateB + 103;
                    stateA = parity % 128;
                    if (parity % 2 != 0) {
                        char tableChar = table[index];
                        char charValue;
                        try {
                            Object[] args = {(int) tableChar};
                            // The method is looked up by reflection only when the cache has no
                            // entry for this key. The other blocks use the same key, so they reuse
                            // whichever resolution ran first.
                            Map<Integer, Object> cache = ReflectionCache.cache;
                            Object method = cache.get(888871159);
                            if (method == null) {
                                float maxVolume = AudioTrack.getMaxVolume();
                                int classId = 1087 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
                                int nameLength = 19 - TextUtils.lastIndexOf("", '0', 0, 0);
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                Class loaded = (Class) ReflectionCache.loadClass(classId, nameLength,
                                        (char) (1
                                        - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1)));
                                byte seed = (byte) 1;
                                byte start = (byte) -seed;
                                Object[] name = new Object[1];
                                decodeName(seed, start, (byte) (start + 1), name);
                                method = loaded.getMethod((String) name[0], int.class);
                                cache.put(888871159, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        decodedTable[index] = charValue;
                        index = 0;
                        continue;
                    }
                    // Each grid character is converted and written to the same index of the copy,
                    // and then the index advances by one.
                    char tableChar = table[index];
                    char charValue;
                    try {
                        Object[] args = {(int) tableChar};
                        Map<Integer, Object> cache = ReflectionCache.cache;
                        Object method = cache.get(888871159);
                        if (method == null) {
                            int classId = 1086 - TextUtils.indexOf("", "", 0);
                            int nameLength = 20 - KeyEvent.getDeadChar(0, 0);
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            Class loaded = (Class) ReflectionCache.loadClass(classId, nameLength,
                                    (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
                            byte seed = (byte) 1;
                            byte start = (byte) -seed;
                            Object[] name = new Object[1];
                            decodeName(seed, start, (byte) (start + 1), name);
                            method = loaded.getMethod((String) name[0], int.class);
                            cache.put(888871159, method);
                        }
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    decodedTable[index] = charValue;
                    index++;
                }
                table = decodedTable;
            }
            // The grid width comes from the same method applied to charKey. Every row and column
            // computation below uses this width.
            char key = charKey;
            char gridWidth;
            try {
                Object[] args = {(int) key};
                Map<Integer, Object> cache = ReflectionCache.cache;
                Object method = cache.get(888871159);
                if (method == null) {
                    Class loaded = (Class) ReflectionCache.loadClass(TextUtils.getTrimmedLength("") + 1086,
                            20 - ExpandableListView.getPackedPositionType(0L), (char) TextUtils.indexOf("", "", 0));
                    byte seed = (byte) 1;
                    byte start = (byte) -seed;
                    Object[] name = new Object[1];
                    decodeName(seed, start, (byte) (start + 1), name);
                    method = loaded.getMethod((String) name[0], int.class);
                    cache.put(888871159, method);
                }
                gridWidth = (Character) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // For odd lengths, the last character has no partner and is only shifted down by
            // offset. For example, length 5 decodes pairs at 0 and 2 and shifts index 4 alone.
            char[] decoded = new char[length];
            int pairLength;
            if (length % 2 != 0) {
                pairLength = length - 1;
                decoded[pairLength] = (char) (source[pairLength] - offset);
            } else {
                pairLength = length;
            }
            // Pairs are read from state.position, which starts at 0 and advances by two.
            if (pairLength > 1) {
                state.position = 0;
                stateB = (stateA + 3) % 128;
                while (true) {
                    int position = state.position;
                    if (position >= pairLength) {
                        break;
                    }
                    char first = source[position];
                    state.firstChar = first;
                    char second = source[position + 1];
                    state.secondChar = second;
                    // A doubled character skips the grid lookup; both copies are just shifted down
                    // by offset.
                    if (first == second) {
                        decoded[position] = (char) (first - offset);
                        position++;
                        decoded[position] = (char) (second - offset);
                        stateB = (stateA + 3) % 128;
                    } else {
                        Map<Integer, Object> cache;
                        int column;
                        try {
                            // The 13-argument method receives the shared CharState and the width,
                            // and its return value is used as a column. The branches below read
                            // the rows and columns held in that same state object.
                            Object[] args = new Object[13];
                            args[12] = state;
                            args[11] = (int) gridWidth;
                            args[10] = state;
                            args[9] = state;
                            args[8] = (int) gridWidth;
                            args[7] = state;
                            args[6] = state;
                            args[5] = (int) gridWidth;
                            args[4] = state;
                            args[3] = state;
                            args[2] = (int) gridWidth;
                            args[1] = state;
                            args[0] = state;
                            cache = ReflectionCache.cache;
                            Object method = cache.get(-64870448);
                            if (method == null) {
                                int classId = 1006 - Color.blue(0);
                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                Class loaded = (Class) ReflectionCache.loadClass(classId,
                                        (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 20,
                                        (char) View.resolveSize(0, 0));
                                byte seed = (byte) 0;
                                byte start = (byte) (seed - 1);
                                Object[] name = new Object[1];
                                decodeName(seed, start, (byte) (start + 1), name);
                                String methodName = (String) name[0];
                                Class[] parameterTypes = new Class[13];
                                parameterTypes[0] = Object.class;
                                parameterTypes[1] = Object.class;
                                Class<Integer> intType = int.class;
                                parameterTypes[2] = intType;
                                parameterTypes[3] = Object.class;
                                parameterTypes[4] = Object.class;
                                parameterTypes[5] = intType;
                                parameterTypes[6] = Object.class;
                                parameterTypes[7] = Object.class;
                                parameterTypes[8] = intType;
                                parameterTypes[9] = Object.class;
                                parameterTypes[10] = Object.class;
                                parameterTypes[11] = intType;
                                parameterTypes[12] = Object.class;
                                method = loaded.getMethod(methodName, parameterTypes);
                                cache.put(-64870448, method);
                            }
                            column = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        int secondColumn = state.secondColumn;
                        // When the returned column equals the second column, a second reflective
                        // method supplies the first grid index. The second index is secondRow *
                        // width + secondColumn; for example, row 2, column 3 and width 5 give 13.
                        if (column == secondColumn) {
                            stateA = (stateB + 55) % 128;
                            int firstIndex;
                            try {
                                Object[] args = new Object[11];
                                args[10] = state;
                                args[9] = (int) gridWidth;
                                args[8] = state;
                                args[7] = (int) gridWidth;
                                args[6] = (int) gridWidth;
                                args[5] = state;
                                args[4] = state;
                                args[3] = (int) gridWidth;
                                args[2] = (int) gridWidth;
                                args[1] = state;
                                args[0] = state;
                                Object method = cache.get(-330103791);
                                if (method == null) {
                                    int classId = View.resolveSizeAndState(0, 0, 0) + 732;
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    Class loaded = (Class) ReflectionCache.loadClass(classId,
                                            (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 18,
                                            (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask()));
                                    // byteKey 230 masked with 0xb is 2, so the seed is 2 and start
                                    // is -1.
                                    byte seed = (byte) (byteKey & 0xb);
                                    byte start = (byte) (seed - 3);
                                    Object[] name = new Object[1];
                                    decodeName(seed, start, (byte) (start + 1), name);
                                    String methodName = (String) name[0];
                                    Class[] parameterTypes = new Class[11];
                                    parameterTypes[0] = Object.class;
                                    parameterTypes[1] = Object.class;
                                    Class<Integer> intType = int.class;
                                    parameterTypes[2] = intType;
                                    parameterTypes[3] = intType;
                                    parameterTypes[4] = Object.class;
                                    parameterTypes[5] = Object.class;
                                    parameterTypes[6] = intType;
                                    parameterTypes[7] = intType;
                                    parameterTypes[8] = Object.class;
                                    parameterTypes[9] = intType;
                                    parameterTypes[10] = Object.class;
                                    method = loaded.getMethod(methodName, parameterTypes);
                                    cache.put(-330103791, method);
                                }
                                firstIndex = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            int secondIndex = state.secondRow * gridWidth + state.secondColumn;
                            int pairIndex = state.position;
                            decoded[pairIndex] = table[firstIndex];
                            decoded[pairIndex + 1] = table[secondIndex];
                        } else {
                            int firstRow = state.firstRow;
                            int secondRow = state.secondRow;
                            // In the same-row case, each column moves one place left with
                            // wraparound, and the new columns are stored back into state. For
                            // example, width 5 turns column 0 into 4 and column 3 into 2.
                            if (firstRow == secondRow) {
                                int newFirstColumn = state.firstColumn = (state.firstColumn + gridWidth - 1) % gridWidth;
                                int newSecondColumn = state.secondColumn = (secondColumn + gridWidth - 1) % gridWidth;
                                int pairIndex = state.position;
                                decoded[pairIndex] = table[firstRow * gridWidth + newFirstColumn];
                                decoded[pairIndex + 1] = table[secondRow * gridWidth + newSecondColumn];
                            } else {
                                int secondIndex = secondRow * gridWidth + state.firstColumn;
                                int pairIndex = state.position;
                                decoded[pairIndex] = table[firstRow * gridWidth + secondColumn];
                                decoded[pairIndex + 1] = table[secondIndex];
                            }
                        }
                    }
                    // Moves to the next pair whichever branch ran, so each iteration consumes
                    // exactly two source characters.
                    state.position += 2;
                }
            }
            // As the final step, every output character, including an odd trailing one, is XORed
            // with 0x359a.
            for (int charIndex = 0; charIndex < length; charIndex++) {
                decoded[charIndex] ^= 0x359a;
            }
            result[0] = new String(decoded);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decodes a reflective method name from byteTable.
    private static void decodeName(short seed, byte start, short count, Object[] result) {
        // Builds count * 2 + 1 bytes. The first byte is seed + 69, and each later byte subtracts
        // byteTable[position] from the previous value, with position starting at start + 5. For
        // example, count 1 gives three bytes and reads two consecutive table entries.
        int position = start + 4;
        int length = count * 2 + 1;
        byte[] table = byteTable;
        int value = seed + 69;
        byte[] bytes = new byte[length];
        int index;
        if (table == null) {
            value = -value + position;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) value;
            index++;
            position++;
            if (index == length) {
                // The String constructor that takes a high byte of 0 maps each byte's unsigned
                // value directly to a char, so no charset is involved.
                result[0] = new String(bytes, 0);
                return;
            }
            value = -table[position] + value;
        }
    }

    /**
     * Returns the entry-15 text computed once in the constructor, stepping stateC and stateD on
     * the way.
     */
    public String getExtraData() {
        int state = stateC = (stateD + 3) % 128;
        String value = this.extraData;
        int counter = state + 63;
        stateD = counter % 128;
        if (counter % 2 == 0) {
            throw null;
        }
        return value;
    }

    /**
     * The unchecked cast to T lets a checked throwable leave a method that does not declare it.
     * Callers write "throw sneakyThrow(...)" so the statement visibly ends the path.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
