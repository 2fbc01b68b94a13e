/*
 * Defines the key-revoked statistics event on top of AppStateTracker; its value map pairs one
 * decoded key with -1. The static initializer sets the table and three seeds first, then each
 * instance's field initializer calls createValues, which runs decryptString on fixed inputs.
 * decryptString copies a salt array and a cipher array and keeps a shared DecodeState2. For each
 * output character it calls four static methods found by reflection and cached in
 * DynamicLoader.methodCache: two return positions, one updates the state, and one returns a mixed
 * character. The output character is state.value XORed with the input character and the three
 * adjusted seeds, and getValues returns the per-instance map.
 */
package keyevents;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.codec.cipher.DecodeState2;
import com.selbevia.origo.statistics.StatisticsEvent;
import com.selbevia.origo.statistics.AppStateTracker;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

import loader.DynamicLoader;

public final class RevokedKeyEvent extends AppStateTracker {

    /**
     * The three seeds are each XORed with the same 64-bit constant before they enter the output
     * XOR.
     */
    private static long seedLong;
    private static int seedInt;
    private static char seedChar;
    private static byte[] table = null;
    private static int tableSize = 0;
    private static int tmp1;
    private static int tmp2;
    private static int StringAllocX;
    private static int StringAllocY;
    /**
     * Created once per instance at construction and returned as-is by getValues.
     */
    private final Map<String, Number> values = createValues();

    static {
        // Sets the table and seeds before any instance's createValues runs decryptString.
        initTable();
        tmp1 = 0;
        tmp2 = 1;
        StringAllocX = 0;
        StringAllocY = 1;
        initKeys();
        MotionEvent.axisFromString("");
        TextUtils.getOffsetAfter("", 0);
        StringAllocX = (StringAllocY + 117) % 128;
    }

    public RevokedKeyEvent() {
        // Only tags the event with KEY_REVOKED. The map comes from the field initializer.
        super(StatisticsEvent.EventType.KEY_REVOKED);
    }

    private static Map<String, Number> createValues() {
        StringAllocY = (StringAllocX + 53) % 128;
        char c = (char) TextUtils.getOffsetAfter("", 0);
        // Shifting the fling velocity right by 16 gives 0 for values below 65536, so saltInt is
        // -1501310885, which is added to cipherText[2].
        int i = (ViewConfiguration.getMinimumFlingVelocity() >> 16) - 1501310885;
        Object[] out = new Object[1];
        decryptString("\0\0\0\0", c, "", "", i, out);
        String key = (String) out[0];
        Number n = -1;
        // The interned key is paired with -1 in an immutable single-entry map.
        Map<String, Number> map = Collections.singletonMap(key.intern(), n);
        int next = StringAllocY + 25;
        StringAllocX = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return map;
    }

    static void initKeys() {
        seedInt = 597505728;
        seedChar = '\ue3cd';
        seedLong = -8456772567366638643L;
    }

    static void initTable() {
        table = new byte[]{};
        tableSize = 194;
    }

    // Decodes an obfuscated string into out[0], resolving the mixing steps reflectively.
    private static void decryptString(String s, char key, String saltString, String encryptedString, int saltInt, Object[] out) {
        try {
            tmp1 = (tmp2 + 93) % 128;
            // encryptedString fills the salt array and saltString supplies the input XORed into
            // each output character, whatever their names suggest.
            char[] salt3 = encryptedString != null ? encryptedString.toCharArray() : null;
            char[] encrypted;
            if (saltString != null) {
                tmp1 = (tmp2 + 43) % 128;
                encrypted = saltString.toCharArray();
                tmp1 = (tmp2 + 59) % 128;
            } else {
                encrypted = null;
            }
            char[] chars = s != null ? s.toCharArray() : null;

            DecodeState2 state = new DecodeState2();

            int saltLength = salt3.length;
            char[] salt = new char[saltLength];
            int charsLength = chars.length;
            char[] cipherText = new char[charsLength];
            System.arraycopy(salt3, 0, salt, 0, saltLength);
            System.arraycopy(chars, 0, cipherText, 0, charsLength);
            // Only salt[0] is keyed with key and only cipherText[2] is offset by saltInt. The
            // inputs therefore need at least one salt character and three cipher characters.
            salt[0] ^= key;
            cipherText[2] += (char) saltInt;

            // One output character is produced per input character of saltString.
            int decodedLength = encrypted.length;
            char[] decoded = new char[decodedLength];
            state.index = 0;
            while (state.index < decodedLength) {
                tmp2 = (tmp1 + 11) % 128;
                Map<Integer, Object> methodCache;
                int keyPosition;
                try {
                    Object[] args = {state};
                    methodCache = DynamicLoader.methodCache;
                    // Each helper is resolved on first use and cached under a fixed id in the
                    // static methodCache. IssuedKeyEvent uses the same cache.
                    Object method = methodCache.get(868111226);
                    if (method == null) {
                        Class type = (Class) DynamicLoader.loadClass(TextUtils.getTrimmedLength("") + 713,
                                TextUtils.lastIndexOf("", '0', 0, 0) + 20,
                                (char) (TextUtils.getCapsMode("", 0, 0) + 17964));
                        byte first = (byte) 0;
                        byte second = (byte) (first + 1);
                        Object[] name = new Object[1];
                        // decodeName receives (0, 1, 0) here.
                        decodeName(first, second, (byte) (second - 1), name);
                        method = type.getMethod((String) name[0], Object.class);
                        methodCache.put(868111226, method);
                    }
                    // The result is used as an index into cipherText.
                    keyPosition = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                int saltPosition;
                try {
                    Object[] args = {state};
                    Object method = methodCache.get(-1543929734);
                    if (method == null) {
                        int classId = (android.os.Process.myTid() >> 22) + 1106;
                        int nameLength = View.MeasureSpec.makeMeasureSpec(0, 0) + 20;
                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                        Class type = (Class) DynamicLoader.loadClass(classId, nameLength,
                                (char) ((elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) - 1));
                        byte first = (byte) 0;
                        byte second = (byte) (first + 3);
                        Object[] name = new Object[1];
                        // decodeName receives (0, 3, 0) here.
                        decodeName(first, second, (byte) (second - 3), name);
                        method = type.getMethod((String) name[0], Object.class);
                        methodCache.put(-1543929734, method);
                    }
                    // The result is the index of the salt and cipherText cells rewritten at the
                    // end of the iteration.
                    saltPosition = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                // Salt is read at state.index % 4, so four or more outputs need at least four salt
                // characters.
                int keyToUse = salt[state.index % 4] * 32718;
                char tableChar = cipherText[keyPosition];
                try {
                    Object[] args = new Object[3];
                    args[2] = (int) tableChar;
                    args[1] = keyToUse;
                    args[0] = state;
                    Object method = methodCache.get(-706639657);
                    if (method == null) {
                        Class type = (Class) DynamicLoader.loadClass(1166 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                TextUtils.getOffsetAfter("", 0) + 18, (char) (ViewConfiguration.getEdgeSlop() >> 16));
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        Object[] name = new Object[1];
                        decodeName(first, second, (byte) second, name);
                        String methodName = (String) name[0];
                        Class[] parameterTypes = new Class[3];
                        parameterTypes[0] = Object.class;
                        parameterTypes[2] = parameterTypes[1] = int.class;
                        method = type.getMethod(methodName, parameterTypes);
                        methodCache.put(-706639657, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                // This step uses the salt character at saltPosition rather than at index % 4.
                int mixInput = salt[saltPosition] * 32718;
                char mixChar = cipherText[keyPosition];
                char mixed;
                try {
                    Object[] args = new Object[2];
                    args[1] = (int) mixChar;
                    args[0] = mixInput;
                    Object method = methodCache.get(882554922);
                    if (method == null) {
                        int classId = TextUtils.indexOf("", "", 0) + 287;
                        int nameLength = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 26;
                        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                        Class type = (Class) DynamicLoader.loadClass(classId, nameLength,
                                (char) (37479
                                - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1)));
                        byte first = (byte) 0;
                        Object[] name = new Object[1];
                        // first | 7 is 7, so decodeName receives (0, 7, 0).
                        decodeName(first, (byte) (first | 7), first, name);
                        String methodName = (String) name[0];
                        Class[] parameterTypes = new Class[2];
                        parameterTypes[1] = parameterTypes[0] = int.class;
                        method = type.getMethod(methodName, parameterTypes);
                        methodCache.put(882554922, method);
                    }
                    mixed = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    Throwable cause = thrown.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw thrown;
                }
                // Writes back the mixed character and the state value. Later iterations therefore
                // read the updated cipherText and salt.
                cipherText[saltPosition] = mixed;
                char value = salt[saltPosition] = state.value;
                int index = state.index;
                // The result is truncated to 16 bits after XORing the state value, the input
                // character and the three constant-adjusted seeds.
                decoded[index] = (char) (int) (value ^ encrypted[index] ^ (seedLong ^ 0x8aa38227e7d7e3cdL) ^ (int) (seedInt ^ 0x8aa38227e7d7e3cdL)
                        ^ (char) (int) (seedChar ^ 0x8aa38227e7d7e3cdL));
                // Unlike IssuedKeyEvent, this loop moves state.index forward itself.
                state.index = index + 1;
            }

            out[0] = new String(decoded);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Builds a method name from the byte table into out[0].
    private static void decodeName(int modH, short modD, int modL, Object[] out) {
        byte[] table = RevokedKeyEvent.table;
        // The starting code is 65 + modD. The callers here give 65, 66, 68 and 72.
        int offset = modD + 65;
        int position = modH * 3 + 4;
        // Every caller passes modL 0, so the length is 1 and one byte is written.
        int length = 1 - modL * 2;
        byte[] tempName = new byte[length];
        int index;
        // With a null table the starting code becomes length minus position, and position moves
        // forward one step.
        if (table == null) {
            int next = position;
            next++;
            index = 0;
            offset = -position + length;
            position = next;
        } else {
            index = 0;
        }
        while (true) {
            int nextIndex = index + 1;
            tempName[index] = (byte) offset;
            if (nextIndex == length) {
                out[0] = new String(tempName, 0);
                return;
            }
            // The table is read only when more bytes remain, so one-byte names never touch it.
            byte step = table[position];
            position++;
            index = nextIndex;
            offset = -step + offset;
        }
    }

    @Override
    public final Map<String, Number> getValues() {
        // Returns the same map object on every call. The counters change only as a side effect.
        int counter = StringAllocY = (StringAllocX + 11) % 128;
        Map<String, Number> result = this.values;
        int next = counter + 97;
        StringAllocX = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return result;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Casting to T lets any throwable pass without a throws clause. The return type only
        // serves the throw sneakyThrow(...) form.
        throw (T) thrown;
    }

}
