/*
 * Holds a companion singleton whose static setup fills a five-entry SparseArray of strings under
 * keys 0 to 4, each produced at class load by a private decode routine inside an anonymous
 * SparseArray subclass. Decoding maps a character table through a reflectively looked-up static
 * method and gets a shift from a second one. It then walks the input backwards while a third
 * reflected method advances a shared DecodeState. Reflected Method objects are cached in
 * ReflectionCache.methods under integer keys and reused once stored. getEntries returns the filled
 * array, and any checked failure during setup surfaces as ExceptionInInitializerError.
 */
package com.selbevia.origo.api.logger;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.strings.decode.DecodeState;

import java.lang.reflect.Method;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import runtime.ReflectionCache;

/**
 * COMPANION exposes the singleton through the interface, while the strings themselves are reached
 * through the static getEntries.
 */
public interface Resources2 {
    @NotNull
    Companion COMPANION = Companion.INSTANCE;

    final class Companion {
        /**
         * Assigned by initSeed during static setup, before the entries array is built.
         */
        private static long seed;
        /**
         * Step counter that getEntries and the end of the static block read; a constant is added
         * and the sum is reduced % 128 into currentStep.
         */
        private static int lastStep;
        static final Companion INSTANCE;
        @NotNull
        private static final SparseArray<String> entries;
        /**
         * Starts at 1 and is rewritten in the range 0 to 127 by each % 128 update.
         */
        private static int currentStep;

        static {
            currentStep = 1;
            // The seed is set before anything else in the static block, so it holds its value by
            // the time the entries are built.
            initSeed();
            TextUtils.indexOf("", '0', 0, 0);
            ViewConfiguration.getMaximumDrawingCacheSize();
            ViewConfiguration.getMaximumDrawingCacheSize();
            TextUtils.getOffsetAfter("", 0);
            // INSTANCE is created before the entries array, so the singleton exists even if
            // building the entries fails afterwards.
            INSTANCE = new Companion();
            try {
                // Capacity 5 matches the five appends in the instance initializer below; the
                // subclass keeps its decode state in its own static fields.
                entries = new SparseArray<String>(5) {
                    private static byte[] nameKey = null;
                    private static int initValue = 0;
                    private static int lastCount;
                    private static int currentCount;
                    private static int charOffset;
                    private static boolean useChars;
                    private static char[] alphabet;
                    private static boolean useBytes;

                    static {
                        // initKeys has to run first, because decodeName reads nameKey and relies
                        // on it being non-null in the path used here. A static block runs before
                        // the instance initializer, so the key is in place for every decode call.
                        initKeys();
                        lastCount = 0;
                        currentCount = 1;
                        charOffset = -1833118051;
                        useChars = true;
                        // Five-entry character table. decode never indexes it directly: each entry
                        // is first passed through a reflected method, and the mapped copy is what
                        // gets indexed.
                        alphabet = new char[]{'\ud737', '\ud759', '\ud742', '\ud734', '\ud746'};
                        useBytes = true;
                    }

                    {
                        // Each entry is decoded from a one-character byte string at an offset
                        // computed from framework calls. The result is interned and appended under
                        // keys 0 to 4 in rising order, so append keeps the keys sorted without a
                        // search.
                        int offset0 = 126 - TextUtils.lastIndexOf("", '0', 0, 0);
                        Object[] out0 = new Object[1];
                        // The result comes back through out0[0] instead of a return value. codes
                        // and charInput are null, so only byteInput feeds the decode.
                        decode(null, offset0, null, "\u0081", out0);
                        // intern replaces the decoded text with the JVM's canonical instance of an
                        // equal string.
                        append(0, ((String) out0[0]).intern());
                        int offset1 = (ViewConfiguration.getTouchSlop() >> 8) + 127;
                        Object[] out1 = new Object[1];
                        decode(null, offset1, null, "\u0082", out1);
                        append(1, ((String) out1[0]).intern());
                        int offset2 = (ViewConfiguration.getLongPressTimeout() >> 16) + 127;
                        Object[] out2 = new Object[1];
                        decode(null, offset2, null, "\u0083", out2);
                        append(2, ((String) out2[0]).intern());
                        int offset3 = 127 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                        Object[] out3 = new Object[1];
                        decode(null, offset3, null, "\u0084", out3);
                        append(3, ((String) out3[0]).intern());
                        int offset4 = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 127;
                        Object[] out4 = new Object[1];
                        decode(null, offset4, null, "\u0085", out4);
                        append(4, ((String) out4[0]).intern());
                    }

                    // Decodes from bytes, chars or codes through the alphabet and stores the text in out[0].
                    private static void decode(int[] codes, int offset, String charInput, String byteInput, Object[] out) throws Throwable {
                        byte[] bytes = (byte[]) (byteInput != null ? byteInput.getBytes("ISO-8859-1") : byteInput);
                        Object chars;
                        if (charInput != null) {
                            int next = currentCount + 33;
                            lastCount = next % 128;
                            if (next % 2 != 0) {
                                charInput.toCharArray();
                                throw null;
                            }
                            chars = charInput.toCharArray();
                        } else {
                            // Without char input, input stays null, which only the char branch
                            // below would dereference.
                            chars = charInput;
                        }
                        char[] input = (char[]) chars;
                        DecodeState state = new DecodeState();
                        char[] table = alphabet;
                        // Mapping builds a fresh array, so alphabet itself keeps its values across
                        // calls. With currentCount still 1, next is 16, which is even, so mapping
                        // starts at index 0 and fills every slot.
                        if (table != null) {
                            int next = currentCount + 15;
                            lastCount = next % 128;
                            int length;
                            char[] mapped;
                            int index;
                            if (next % 2 != 0) {
                                length = table.length;
                                mapped = new char[length];
                                index = 1;
                            } else {
                                length = table.length;
                                mapped = new char[length];
                                index = 0;
                            }
                            for (; index < length; index++) {
                                char entry = table[index];
                                char charValue;
                                try {
                                    Object[] args = {(int) entry};
                                    Map<Integer, Object> methods = ReflectionCache.methods;
                                    // On a cache miss, the class comes from
                                    // ReflectionCache.loadClass and the method name from
                                    // decodeName. The Method is then stored under the same key, so
                                    // later calls skip the lookup.
                                    Object method = methods.get(947494422);
                                    if (method == null) {
                                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                        Class type = (Class) ReflectionCache.loadClass((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)
                                                + 85, Color.blue(0) + 18,
                                                (char) (-1 - android.os.Process.getGidForName("")));
                                        byte count = (byte) 0;
                                        byte start = (byte) count;
                                        Object[] name = new Object[1];
                                        decodeName(count, start, (byte) (start + 1), name);
                                        method = type.getMethod((String) name[0], int.class);
                                        methods.put(947494422, method);
                                    }
                                    charValue = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    Throwable cause = e.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw e;
                                }
                                mapped[index] = charValue;
                            }
                            table = mapped;
                        }
                        // charOffset is passed through a second reflected method, and the int it
                        // returns is subtracted from every output char.
                        int key = charOffset;
                        int shift;
                        try {
                            Object[] args = {key};
                            Map<Integer, Object> methods = ReflectionCache.methods;
                            Object method = methods.get(-1596037560);
                            if (method == null) {
                                int classIndex = 1025 - ImageFormat.getBitsPerPixel(0);
                                int classLength = TextUtils.indexOf("", "", 0) + 20;
                                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                Class type = (Class) ReflectionCache.loadClass(classIndex, classLength,
                                        (char) ((complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 4204));
                                byte count = (byte) 0;
                                byte start = (byte) count;
                                Object[] name = new Object[1];
                                decodeName(count, start, (byte) start, name);
                                method = type.getMethod((String) name[0], int.class);
                                methods.put(-1596037560, method);
                            }
                            shift = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw e;
                        }
                        // The static block sets useBytes true and nothing shown resets it, so
                        // every decode from the initializer ends in this branch and never reaches
                        // the char or code branches.
                        if (useBytes) {
                            // currentCount is not changed on this path, so it stays 1 across all
                            // five decodes and lastCount becomes 60 each time.
                            lastCount = (currentCount + 59) % 128;
                            // The output has the same length as the input. state carries that
                            // length and the current position.
                            char[] result = new char[state.length = bytes.length];
                            state.position = 0;
                            while (true) {
                                int position = state.position;
                                int end = state.length;
                                // Nothing here changes state.position, so the loop relies on the
                                // reflected method called with state to move it forward and end
                                // the walk.
                                if (position < end) {
                                    end--;
                                    // The input is read back to front, so position 0 takes the
                                    // last byte. Each byte plus offset indexes the mapped table,
                                    // and shift is then subtracted. For one input byte, length is
                                    // 1, end drops to 0 and result[0] comes from bytes[0].
                                    result[position] = (char) (table[bytes[end - position] + offset] - shift);
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = state;
                                        args[0] = state;
                                        Map<Integer, Object> methods = ReflectionCache.methods;
                                        Object method = methods.get(1832922137);
                                        if (method == null) {
                                            Class type = (Class) ReflectionCache.loadClass(713 - Color.blue(0),
                                                    ExpandableListView.getPackedPositionGroup(0L) + 19,
                                                    (char) (17964 - TextUtils.indexOf("", "", 0)));
                                            byte count = (byte) 0;
                                            byte start = (byte) count;
                                            Object[] name = new Object[1];
                                            decodeName(count, start, (byte) (start + 2), name);
                                            method = type.getMethod((String) name[0], Object.class, Object.class);
                                            methods.put(1832922137, method);
                                        }
                                        ((Method) method).invoke(null, args);
                                        continue;
                                    } catch (Throwable e) {
                                        Throwable cause = e.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw e;
                                    }
                                }
                                // The loop ends only once position reaches the length, so every
                                // slot of result has been written before the string is built.
                                out[0] = new String(result);
                                return;
                            }
                        }
                        // Same backwards walk over chars, but here offset is subtracted instead of
                        // added, and this branch also advances currentCount.
                        if (useChars) {
                            int next = lastCount = (currentCount + 31) % 128;
                            char[] result = new char[state.length = input.length];
                            state.position = 0;
                            currentCount = (next + 25) % 128;
                            while (true) {
                                int position = state.position;
                                int end = state.length;
                                if (position < end) {
                                    end--;
                                    result[position] = (char) (table[input[end - position] - offset] - shift);
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = state;
                                        args[0] = state;
                                        Map<Integer, Object> methods = ReflectionCache.methods;
                                        Object method = methods.get(1832922137);
                                        if (method == null) {
                                            Class type = (Class) ReflectionCache.loadClass(712 - android.os.Process.getGidForName(""),
                                                    TextUtils.lastIndexOf("", '0', 0, 0) + 20,
                                                    (char) (17964 - TextUtils.getTrimmedLength("")));
                                            byte count = (byte) 0;
                                            byte start = (byte) count;
                                            Object[] name = new Object[1];
                                            decodeName(count, start, (byte) (start + 2), name);
                                            method = type.getMethod((String) name[0], Object.class, Object.class);
                                            methods.put(1832922137, method);
                                        }
                                        ((Method) method).invoke(null, args);
                                        continue;
                                    } catch (Throwable e) {
                                        Throwable cause = e.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw e;
                                    }
                                }
                                out[0] = new String(result);
                                return;
                            }
                        }
                        // Last fallback, for an int array. This loop advances position itself
                        // instead of calling the reflected method.
                        int position = 0;
                        char[] result = new char[state.length = codes.length];
                        while (true) {
                            state.position = position;
                            position = state.position;
                            int end = state.length;
                            if (position >= end) {
                                break;
                            }
                            end--;
                            result[position] = (char) (table[codes[end - position] - offset] - shift);
                            position++;
                        }
                        String decoded = new String(result);
                        int next = currentCount + 19;
                        lastCount = next % 128;
                        if (next % 2 != 0) {
                            throw null;
                        }
                        // The decoded text is published only after the whole array has been
                        // filled.
                        out[0] = decoded;
                    }

                    // Builds a method name from the key bytes and stores it in out[0].
                    private static void decodeName(byte count, short start, short base, Object[] out) {
                        int value = 115 - base;
                        int size = count * 4 + 1;
                        byte[] key = nameKey;
                        int keyIndex = 4 - start * 3;
                        byte[] bytes = new byte[size];
                        fill: {
                            int step;
                            int written;
                            if (key == null) {
                                // Without a key, every byte, the first included, takes size off
                                // the running value.
                                step = size;
                                written = 0;
                            } else {
                                int pos = 0;
                                written = pos + 1;
                                bytes[pos] = (byte) value;
                                if (written == size) {
                                    break fill;
                                }
                                step = key[keyIndex];
                            }
                            while (true) {
                                value += -step;
                                keyIndex++;
                                int pos = written;
                                written = pos + 1;
                                bytes[pos] = (byte) value;
                                if (written == size) {
                                    break;
                                }
                                step = key[keyIndex];
                            }
                        }
                        // This is the hibyte constructor of String: each char is the byte's low
                        // eight bits with a high byte of 0, so no charset is involved.
                        out[0] = new String(bytes, 0);
                    }

                    // Called from the static block before any decode. It sets nameKey along with
                    // initValue.
                    static void initKeys() {
                        nameKey = new byte[]{15, -39, 18, 6};
                        initValue = 67;
                    }
                };
            } catch (RuntimeException | Error e) {
                // Unchecked throwables pass through unchanged. Checked ones, such as those from
                // decode or reflection, are wrapped because a static initializer cannot throw
                // them, and the Companion class then fails to initialize.
                throw e;
            } catch (Throwable e) {
                throw new ExceptionInInitializerError(e);
            }
            int next = lastStep + 99;
            currentStep = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
        }

        /**
         * The private constructor keeps INSTANCE as the only Companion.
         */
        private Companion() {
        }

        @NotNull
        public static SparseArray<String> getEntries() {
            // getEntries returns the array built at class load; every caller gets the same
            // instance and shares it.
            int next = lastStep + 71;
            currentStep = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            return entries;
        }

        /**
         * Called first from the static block, so seed is set before the entries array exists.
         */
        static void initSeed() {
            seed = 7719892601171454137L;
        }
    }
}
