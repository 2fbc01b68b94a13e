/*
 * Defines the key-issued statistics event on top of MelEventTracker, and gives each instance a
 * fixed single-entry value map. The static initializer sets the byte table and seed before any
 * instance exists, so the field initializer can call createValues. createValues gets its map key
 * from decryptString. decryptString fills a character buffer through CharCipher.cacheDecipher,
 * then rewrites each character after the first four with two static methods. It finds those
 * methods by reflection and caches them in DynamicLoader.methodCache, and decodeName builds their
 * names from the table. The tmp and StringAlloc counters are shared static state that these
 * methods update as side effects, each kept below 128.
 */
package keyevents;

import android.graphics.ImageFormat;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.codec.cipher.CharCipher;
import com.selbevia.origo.statistics.MelEventTracker;
import com.selbevia.origo.statistics.StatisticsMelEvent;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

import loader.DynamicLoader;

public final class IssuedKeyEvent extends MelEventTracker {

    /**
     * Set by initKeys. It is XORed with a fixed constant before it goes to cacheDecipher, and it
     * is passed unchanged as the third argument of each character-mixing call.
     */
    private static long seedLong;
    /**
     * Read by decodeName. initTable replaces the initial null with an empty array.
     */
    private static byte[] table = null;
    private static int tableSize;
    private static int tmp1;
    private static int tmp2;
    private static int StringAllocX;
    private static int StringAllocY;
    /**
     * Built once per instance during construction. This runs after the static initializer, so
     * seedLong and table are already set when decryptString and decodeName read them.
     */
    private final Map<String, Number> values = createValues();

    static {
        tableSize = 0;
        // initTable and initKeys must run here, before any instance is built. createValues depends
        // on both the table and the seed, and would read unset values otherwise.
        initTable();
        tmp1 = 0;
        tmp2 = 1;
        StringAllocX = 0;
        StringAllocY = 1;
        initKeys();
        ViewConfiguration.getZoomControlsTimeout();
        StringAllocX = (StringAllocY + 105) % 128;
    }

    public IssuedKeyEvent() {
        // Only tags the event with KEY_ISSUED. The value map comes from the field initializer.
        super(StatisticsMelEvent.EventType.KEY_ISSUED);
    }

    private static Map<String, Number> createValues() {
        StringAllocY = (StringAllocX + 103) % 128;
        // Shifting the jump-tap timeout right by 16 gives 0 for any timeout under 65536 ms, and
        // the salt is then 1.
        int i = 1 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        Object[] out = new Object[1];
        decryptString("", i, out);
        String key = (String) out[0];
        Number n = 1;
        // The decoded key is interned and mapped to 1. singletonMap is immutable, so the map
        // cannot change after construction.
        Map<String, Number> map = Collections.singletonMap(key.intern(), n);
        int next = StringAllocX + 47;
        StringAllocY = next % 128;
        if (next % 2 == 0) {
            int crash = 59 / 0;
        }
        return map;
    }

    static void initKeys() {
        // Raw seed value. decryptString always XORs it with a constant before deciphering.
        seedLong = -1069398295413469501L;
    }

    static void initTable() {
        table = new byte[]{};
        // tableSize is odd, so tableSize & 1 is 1 when decryptString derives its decodeName
        // arguments.
        tableSize = 103;
    }

    // Decodes an obfuscated string into out[0], resolving the mixing steps reflectively.
    private static void decryptString(String s, int salt, Object[] out) {
        try {
            char[] chars = s != null ? s.toCharArray() : null;
            CharCipher state = new CharCipher();
            // The first four characters of the returned buffer act as key material and are left
            // out of the final string.
            char[] decrypted = CharCipher.cacheDecipher(seedLong ^ 0x38869b755d6c1ba6L, chars, salt);
            // Starts at 4 because positions 0 to 3 are only read, through index % 4, and are never
            // rewritten.
            state.index = 4;
            while (true) {
                int index = state.index;
                if (index < decrypted.length) {
                    tmp2 = (tmp1 + 39) % 128;
                    // state.value holds the zero-based output position, index minus 4.
                    int position = state.value = index - 4;
                    // Each character is XORed with one of the four leading characters. For
                    // example, index 6 pairs with decrypted[2] and index 9 with decrypted[1].
                    long mixed = decrypted[index] ^ decrypted[index % 4];
                    long offset = position;
                    long seed = seedLong;
                    Map<Integer, Object> methodCache;
                    char mixedChar;
                    try {
                        Object[] args = new Object[3];
                        args[2] = seed;
                        args[1] = offset;
                        args[0] = mixed;
                        methodCache = DynamicLoader.methodCache;
                        // Lazy lookup: the first pass loads the class, resolves a static method
                        // taking three longs, and caches it under this id so later iterations and
                        // calls skip the lookup.
                        Object method = methodCache.get(-1895170189);
                        if (method == null) {
                            // lastIndexOf on an empty string returns -1, so the class id is 1166.
                            int classId = TextUtils.lastIndexOf("", '0', 0) + 1167;
                            int nameLength = ImageFormat.getBitsPerPixel(0) + 19;
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            Class type = (Class) DynamicLoader.loadClass(classId, nameLength,
                                    (char) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)));
                            // With tableSize 103, first is 1 and second is 0, so decodeName
                            // receives (1, 0, 0).
                            byte first = (byte) (tableSize & 1);
                            byte second = (byte) (first - 1);
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) second, name);
                            String methodName = (String) name[0];
                            Class[] parameterTypes = new Class[3];
                            Class<Long> longType = long.class;
                            parameterTypes[0] = longType;
                            parameterTypes[1] = longType;
                            parameterTypes[2] = longType;
                            method = type.getMethod(methodName, parameterTypes);
                            methodCache.put(-1895170189, method);
                        }
                        // The boxed Character result replaces the current buffer cell.
                        mixedChar = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        // Reflection wraps exceptions the callee throws. Unwrapping rethrows the
                        // original cause, and the outer catch passes it on through sneakyThrow.
                        Throwable cause = thrown.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw thrown;
                    }
                    decrypted[index] = mixedChar;
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        // Nothing else in this loop changes state.index, so the loop moves forward
                        // only through this call, which receives the state object in both argument
                        // slots.
                        Object method = methodCache.get(1149586404);
                        if (method == null) {
                            Class type = (Class) DynamicLoader.loadClass(TextUtils.getCapsMode("", 0, 0) + 835,
                                    (ViewConfiguration.getJumpTapTimeout() >> 16) + 19,
                                    (char) (44773 - (ViewConfiguration.getTapTimeout() >> 16)));
                            // All three decodeName arguments are 0 here.
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) second, name);
                            method = type.getMethod((String) name[0], Object.class, Object.class);
                            methodCache.put(1149586404, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        Throwable cause = thrown.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw thrown;
                    }
                    tmp1 = (tmp2 + 111) % 128;
                    continue;
                }
                // Skips the four key characters, so a buffer of n characters yields a string of n
                // - 4.
                out[0] = new String(decrypted, 4, decrypted.length - 4);
                return;
            }
        } catch (Throwable thrown) {
            // Rethrows checked and unchecked throwables alike without wrapping them.
            throw sneakyThrow(thrown);
        }
    }

    // Builds a method name from the byte table into out[0].
    private static void decodeName(short modH, short modD, short modL, Object[] out) {
        // The starting code is 111 for modH 0 and 107 for modH 1.
        int offset = 111 - modH * 4;
        byte[] table = IssuedKeyEvent.table;
        int position = 3 - modD * 2;
        // Both callers pass modL 0, so every name built here is one byte long.
        int length = modL * 3 + 1;
        byte[] tempName = new byte[length];
        int index;
        // With a null table the starting code is instead length minus position.
        if (table == null) {
            offset = length + -position;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            int nextIndex = index + 1;
            // Each byte is the running code. After a byte is written, position advances and the
            // next code subtracts table[position].
            tempName[index] = (byte) offset;
            position++;
            // The loop ends right after the last byte is written, so the table is read length - 1
            // times and never for one-byte names.
            if (nextIndex == length) {
                // The hibyte constructor turns each byte into a char whose high byte is 0.
                out[0] = new String(tempName, 0);
                return;
            }
            offset += -table[position];
            index = nextIndex;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Casting to the type parameter T lets a checked throwable escape without a throws clause.
        // The RuntimeException return type exists only so callers can write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }

}
