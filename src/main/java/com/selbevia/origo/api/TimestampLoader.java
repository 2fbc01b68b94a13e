/*
 * Listens for system broadcasts through a context-registered receiver and calls a
 * ScreenOffListener when the incoming action matches a string built at run time; isScreenOn asks
 * the PowerManager whether the device is interactive. Every action and service name comes from
 * decodeString, which looks up helper methods by reflection, caches them in
 * ReflectionCache.methodCache and assembles characters from encodedBytes. decodeName supplies the
 * method names for those lookups and reads the INSTANT key table, so initKeys must run in the
 * static initializer before any decoding. Callers construct an instance, call register, and then
 * receive onScreenOff callbacks from onReceive.
 */
package com.selbevia.origo.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.decoder.state.DecoderState;

import java.lang.reflect.Method;
import java.util.Map;

import reflection.ReflectionCache;

/**
 * Receives screen state broadcasts and notifies a listener when the screen turns off.
 */
public final class TimestampLoader extends BroadcastReceiver {
    private static short[] shortTable;
    private static byte[] INSTANT;
    private static int RELATIVE;
    private static int decodeFlow;
    private static int decodeFlowNext;
    private static int receiverFlow;
    private static int receiverFlowNext;
    private static int VERTICAL_GRAVITY_COUNT;
    private static int HORIZONTAL_GRAVITY_COUNT;
    /**
     * Source bytes for decodeString: each character is derived from one element, and the table is
     * read from a computed start index downward.
     */
    private static byte[] encodedBytes;
    private static int THE_GRAVITY_COUNT;
    /**
     * Target of onScreenOff callbacks, set once in the constructor.
     */
    private final ScreenOffListener listener;
    /**
     * Used both to register this receiver and to look up the PowerManager service in isScreenOn.
     */
    private final Context appContext;

    static {
        // Runs before any other static assignment, so INSTANT is set before decodeName, which
        // reads it, can be reached.
        initKeys();
        decodeFlow = 0;
        decodeFlowNext = 1;
        receiverFlow = 0;
        receiverFlowNext = 1;
        // Passed as the second argument of the length lookup in decodeString, and XORed into the
        // length on the byte-table path.
        VERTICAL_GRAVITY_COUNT = 773219576;
        // Passed as the second argument of the position lookup, and XORed into the starting read
        // index of each string.
        HORIZONTAL_GRAVITY_COUNT = -2110290273;
        encodedBytes = new byte[]{108, 77, 99, 122, 101, 124, 117, 18, 106, 101, 112, 20, 117, 14, -91, 100, 111, 126, 18, 99, 48,
                -69, 111, 106, 114, 111, 110, 56, -85, 120, 123, 102, 23, 127, 22, 38, 55, -44, 44, 39, 50, -42, 55,
                -64, 103, 38, 33, 48, -44, 37, -14, 125, 33, 44, 52, 33, 32, -6, 109, 58, 61, 56, 41, 49, 40, -42, -42,
                -42};
        THE_GRAVITY_COUNT = 2015188130;
    }

    /**
     * Stores the callback and context only; no broadcasts arrive until register is called.
     */
    public TimestampLoader(ScreenOffListener screenOffListener, Context appContext) {
        this.listener = screenOffListener;
        this.appContext = appContext;
    }

    /**
     * Builds the filter for register by decoding two action strings and adding each one, so the
     * filter matches an intent whose action equals either of them.
     */
    private static IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter();
        // Each group of five values selects one string: key seeds the first reflected step, offset
        // and mask shape every later character, start picks the table position, and lengthSeed
        // feeds the length lookup.
        int firstKey = -1443573779 - Gravity.getAbsoluteGravity(0, 0);
        short firstOffset = (short) (KeyEvent.getDeadChar(0, 0) + 15);
        int firstStart = View.MeasureSpec.getSize(0) + 1407065562;
        int firstLengthSeed = (ViewConfiguration.getPressedStateDuration() >> 16) - 15;
        byte firstMask = (byte) (ViewConfiguration.getWindowTouchSlop() >> 8);
        Object[] firstResult = new Object[1];
        decodeString(firstKey, firstOffset, firstStart, firstLengthSeed, firstMask, firstResult);
        // intern returns the canonical String instance, so equal decoded actions share one object
        // across calls.
        intentFilter.addAction(((String) firstResult[0]).intern());
        int secondKey = -1443573780 - TextUtils.lastIndexOf("", '0', 0);
        short secondOffset = (short) (TextUtils.indexOf("", "") + 77);
        int secondStart = 1407065531 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        int secondLengthSeed = (android.os.Process.myPid() >> 22) - 14;
        byte secondMask = (byte) TextUtils.getCapsMode("", 0, 0);
        Object[] secondResult = new Object[1];
        decodeString(secondKey, secondOffset, secondStart, secondLengthSeed, secondMask, secondResult);
        intentFilter.addAction(((String) secondResult[0]).intern());
        receiverFlowNext = (receiverFlow + 53) % 128;
        return intentFilter;
    }

    /**
     * Decodes an obfuscated string and stores it in {@code result[0]}.
     */
    private static void decodeString(int key, short offset, int start, int lengthSeed, byte mask, Object[] result) {
        // Any throwable from reflection or decoding reaches the outer handler and is rethrown
        // unchanged through sneakyThrow, so checked exceptions escape even though none are
        // declared.
        try {
            DecoderState state = new DecoderState();
            StringBuilder builder = new StringBuilder();
            int verticalCount = VERTICAL_GRAVITY_COUNT;
            int length;
            // The first reflected call maps (lengthSeed, VERTICAL_GRAVITY_COUNT) to the number of
            // characters to produce.
            try {
                Object[] args = new Object[2];
                args[1] = verticalCount;
                args[0] = lengthSeed;
                Map<Integer, Object> cache = ReflectionCache.methodCache;
                // The Method is resolved once per cache key and reused afterwards; because it is
                // invoked with a null receiver, the resolved class must expose a public static
                // method taking two ints and returning an Integer.
                Object method = cache.get(-1118461677);
                if (method == null) {
                    int classId = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 1166;
                    int classLength = 18 - KeyEvent.getDeadChar(0, 0);
                    float distance = PointF.length(0.0F, 0.0F);
                    Class type = (Class) ReflectionCache.resolveClass(classId, classLength,
                            (char) (distance > 0.0F ? 1 : distance == 0.0F ? 0 : -1));
                    byte zero = (byte) 0;
                    byte zeroCopy = (byte) zero;
                    Object[] nameHolder = new Object[1];
                    // With sizeOffset 0, decodeName produces a one-character name whose code is
                    // 116 minus the third argument, here 0 | 7.
                    decodeName(zero, zeroCopy, (byte) (zeroCopy | 7), nameHolder);
                    String name = (String) nameHolder[0];
                    Class[] parameterTypes = new Class[2];
                    parameterTypes[1] = parameterTypes[0] = int.class;
                    method = type.getMethod(name, parameterTypes);
                    cache.put(-1118461677, method);
                }
                length = (Integer) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                // Method.invoke wraps exceptions thrown by the target in
                // InvocationTargetException; rethrowing the cause surfaces the target's own
                // exception, and any other failure is rethrown as is.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int bytePath;
            // Only a length of -1 can switch to the byte-table path: the parity of the updated
            // flow counter picks bytePath 1 or 0, and any other length keeps bytePath 0.
            if (length == -1) {
                int next = decodeFlowNext + 29;
                decodeFlow = next % 128;
                if (next % 2 == 0) {
                    bytePath = 1;
                } else {
                    bytePath = 0;
                }
            } else {
                decodeFlowNext = (decodeFlow + 1) % 128;
                bytePath = 0;
            }
            // On this path every element of encodedBytes is passed through a reflected single-int
            // method into a new array, and the length is then recomputed from a table position.
            if (bytePath != 0) {
                byte[] bytes = encodedBytes;
                if (bytes != null) {
                    int size = bytes.length;
                    byte[] decoded = new byte[size];
                    int index = 0;
                    while (index < size) {
                        int next = decodeFlow + 53;
                        decodeFlowNext = next % 128;
                        if (next % 2 == 0) {
                            byte value = bytes[index];
                            byte byteValue;
                            try {
                                Object[] args = {(int) value};
                                Map<Integer, Object> cache = ReflectionCache.methodCache;
                                Object method = cache.get(-297201932);
                                if (method == null) {
                                    int classId = (byte) KeyEvent.getModifierMetaStateMask() + 1047;
                                    long cpuTime = android.os.Process.getElapsedCpuTime();
                                    Class type = (Class) ReflectionCache.resolveClass(classId,
                                            (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1) + 19,
                                            (char) (TextUtils.indexOf("", "", 0) + 1684));
                                    byte zero = (byte) 0;
                                    // INSTANT.length, 4 after initKeys, is passed as valueOffset,
                                    // so this name differs from the one used for the two-int
                                    // lookups, which pass 7.
                                    byte keyLength = (byte) INSTANT.length;
                                    Object[] nameHolder = new Object[1];
                                    decodeName(zero, (byte) zero, keyLength, nameHolder);
                                    method = type.getMethod((String) nameHolder[0], int.class);
                                    cache.put(-297201932, method);
                                }
                                byteValue = (Byte) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            decoded[index] = byteValue;
                        } else {
                            byte value = bytes[index];
                            byte byteValue;
                            try {
                                Object[] args = {(int) value};
                                Map<Integer, Object> cache = ReflectionCache.methodCache;
                                Object method = cache.get(-297201932);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.resolveClass(1046 - (ViewConfiguration.getTapTimeout() >> 16),
                                            20 - Drawable.resolveOpacity(0, 0),
                                            (char) ((android.os.Process.myTid() >> 22) + 1684));
                                    byte zero = (byte) 0;
                                    byte keyLength = (byte) INSTANT.length;
                                    Object[] nameHolder = new Object[1];
                                    decodeName(zero, (byte) zero, keyLength, nameHolder);
                                    method = type.getMethod((String) nameHolder[0], int.class);
                                    cache.put(-297201932, method);
                                }
                                byteValue = (Byte) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                Throwable cause = e.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw e;
                            }
                            decoded[index] = byteValue;
                            index++;
                        }
                    }
                    // bytes now refers to the transformed copy; encodedBytes itself is left
                    // unchanged.
                    bytes = decoded;
                }
                if (bytes != null) {
                    byte[] table = encodedBytes;
                    int horizontalCount = HORIZONTAL_GRAVITY_COUNT;
                    int position;
                    try {
                        Object[] args = new Object[2];
                        args[1] = horizontalCount;
                        args[0] = start;
                        Map<Integer, Object> cache = ReflectionCache.methodCache;
                        Object method = cache.get(-1118461677);
                        if (method == null) {
                            Class type = (Class) ReflectionCache.resolveClass(TextUtils.indexOf("", '0') + 1167,
                                    18 - TextUtils.getOffsetAfter("", 0),
                                    (char) ((byte) KeyEvent.getModifierMetaStateMask() + 1));
                            byte zero = (byte) 0;
                            byte zeroCopy = (byte) zero;
                            Object[] nameHolder = new Object[1];
                            decodeName(zero, zeroCopy, (byte) (zeroCopy | 7), nameHolder);
                            String name = (String) nameHolder[0];
                            Class[] parameterTypes = new Class[2];
                            parameterTypes[1] = parameterTypes[0] = int.class;
                            method = type.getMethod(name, parameterTypes);
                            cache.put(-1118461677, method);
                        }
                        position = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // The byte casts keep only the low eight bits, so the length on this path lies
                    // in -128..127, and zero or less skips character generation entirely.
                    length = (byte) ((byte) (int) (table[position] ^ 0x81efa1212e1664d6L)
                            + (int) (VERTICAL_GRAVITY_COUNT ^ 0x81efa1212e1664d6L));
                } else {
                    length = (short) ((short) (int) (shortTable[start + (int) (HORIZONTAL_GRAVITY_COUNT ^ 0x81efa1212e1664d6L)] ^ 0x81efa1212e1664d6L)
                            + (int) (VERTICAL_GRAVITY_COUNT ^ 0x81efa1212e1664d6L));
                }
            }
            // With a length of zero or less nothing is appended, and result[0] receives an empty
            // string.
            if (length > 0) {
                decodeFlow = (decodeFlowNext + 43) % 128;
                // The start index points at the source element of the last character; the loop
                // below reads downward from it, one element per character.
                state.index = start + length - 2 + (int) (HORIZONTAL_GRAVITY_COUNT ^ 0x81efa1212e1664d6L) + bytePath;
                int seed = THE_GRAVITY_COUNT;
                Object output;
                try {
                    // The four arguments are the DecoderState, key, THE_GRAVITY_COUNT and the
                    // builder; the result is cast to StringBuilder, so the target must return one,
                    // and state.current is then appended as the first character.
                    Object[] args = new Object[4];
                    args[3] = builder;
                    args[2] = seed;
                    args[1] = key;
                    args[0] = state;
                    Map<Integer, Object> cache = ReflectionCache.methodCache;
                    Object method = cache.get(-26226656);
                    if (method == null) {
                        int classId = 947 - TextUtils.lastIndexOf("", '0', 0, 0);
                        int classLength = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 19;
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        Class type = (Class) ReflectionCache.resolveClass(classId, classLength,
                                (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 9441));
                        byte zero = (byte) 0;
                        byte zeroCopy = (byte) zero;
                        Object[] nameHolder = new Object[1];
                        // A third argument of 0 gives this lookup a name distinct from both
                        // earlier ones.
                        decodeName(zero, zeroCopy, (byte) zeroCopy, nameHolder);
                        String name = (String) nameHolder[0];
                        Class[] parameterTypes = new Class[4];
                        parameterTypes[0] = Object.class;
                        parameterTypes[2] = parameterTypes[1] = int.class;
                        parameterTypes[3] = Object.class;
                        method = type.getMethod(name, parameterTypes);
                        cache.put(-26226656, method);
                    }
                    output = ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                ((StringBuilder) output).append(state.current);
                // previous carries each character into the next step, so every character depends
                // on the one before it.
                state.previous = state.current;
                byte[] bytes = encodedBytes;
                if (bytes != null) {
                    int size = bytes.length;
                    byte[] decoded = new byte[size];
                    for (int index = 0; index < size; index++) {
                        // Casting to byte keeps only the low eight bits of the XOR, so only the
                        // constant's lowest byte affects each value.
                        decoded[index] = (byte) (int) (bytes[index] ^ 0x81efa1212e1664d6L);
                    }
                    bytes = decoded;
                }
                int useBytes;
                if (bytes != null) {
                    decodeFlowNext = (decodeFlow + 31) % 128;
                    useBytes = 1;
                } else {
                    useBytes = 0;
                }
                // count starts at 1 because the reflected call already supplied the first
                // character; for length 3 the loop appends two more.
                state.count = 1;
                while (state.count < length) {
                    if (useBytes != 1) {
                        short value = (short) (int) (shortTable[state.index--] ^ 0x81efa1212e1664d6L);
                        // The same rule as the byte path, applied to short values from shortTable.
                        state.current = (char) (state.previous + ((short) (value + offset) ^ mask));
                    } else {
                        int next = decodeFlowNext + 9;
                        decodeFlow = next % 128;
                        if (next % 2 != 0) {
                            byte[] table = encodedBytes;
                            int index = state.index;
                            state.index = index % 1;
                            byte value = (byte) (int) (table[index] % -9083864759503788842L);
                            state.current = (char) (state.previous >> ((byte) (value % offset) & mask));
                        } else {
                            byte value = (byte) (int) (encodedBytes[state.index--] ^ 0x81efa1212e1664d6L);
                            // Each new character is the previous one plus ((decoded byte + offset)
                            // XOR mask); for example, previous 100, decoded byte 5, offset 77 and
                            // mask 0 give 100 + 82 = 182.
                            state.current = (char) (state.previous + ((byte) (value + offset) ^ mask));
                        }
                    }
                    builder.append(state.current);
                    state.previous = state.current;
                    state.count++;
                }
            }
            // The builder holds the first character from the reflected call plus every one
            // appended in the loop.
            result[0] = builder.toString();
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Sets the key table read by decodeName; the static initializer calls this first.
     */
    static void initKeys() {
        INSTANT = new byte[]{82, 98, 11, -109};
        RELATIVE = 90;
    }

    /**
     * Decodes a reflective member name from the key table and stores it in {@code result[0]}.
     */
    private static void decodeName(int keyOffset, int sizeOffset, int valueOffset, Object[] result) {
        // keyIndex starts at 4 when keyOffset is 0, and size is 1 - 2 * sizeOffset, so every
        // caller here, passing sizeOffset 0, gets a single byte and the method returns before
        // reading the key.
        int keyIndex = 4 - keyOffset * 4;
        // The first byte is 116 minus valueOffset; each later byte subtracts the next key byte
        // from the running value.
        int value = 116 - valueOffset;
        int size = 1 - sizeOffset * 2;
        byte[] key = INSTANT;
        byte[] bytes = new byte[size];
        int index;
        if (key == null) {
            index = 0;
            keyIndex++;
            value += -size;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) value;
            if (++index == size) {
                // new String(bytes, 0) uses the hibyte constructor: each char is the byte's
                // unsigned value with a zero high byte, so bytes map to U+0000 through U+00FF.
                result[0] = new String(bytes, 0);
                return;
            }
            int delta = -key[keyIndex];
            keyIndex++;
            value += delta;
        }
    }

    /**
     * Decodes a system service name, fetches that service from appContext, casts it to
     * PowerManager and returns isInteractive, which is true while the device is in its interactive
     * state.
     */
    public final boolean isScreenOn() {
        receiverFlowNext = (receiverFlow + 33) % 128;
        Context context = this.appContext;
        int key = -1443573764 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        short offset = (short) (83 - (ViewConfiguration.getFadingEdgeLength() >> 16));
        int start = TextUtils.getOffsetAfter("", 0) + 1407065527;
        int lengthSeed = -42 - MotionEvent.axisFromString("");
        byte mask = (byte) (ViewConfiguration.getFadingEdgeLength() >> 16);
        Object[] result = new Object[1];
        decodeString(key, offset, start, lengthSeed, mask, result);
        boolean interactive = ((PowerManager) context.getSystemService(((String) result[0]).intern())).isInteractive();
        int next = receiverFlow + 49;
        receiverFlowNext = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return interactive;
    }

    /**
     * Registers this receiver on appContext with the actions from createFilter; onScreenOff can
     * only fire after this call.
     */
    public final void register() {
        receiverFlow = (receiverFlowNext + 49) % 128;
        // From API 33 (TIRAMISU) the overload with a flag is used, and RECEIVER_EXPORTED lets
        // broadcasts from outside the app reach this receiver; older releases use the overload
        // without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            receiverFlowNext = (receiverFlow + 121) % 128;
            this.appContext.registerReceiver(this, createFilter(), Context.RECEIVER_EXPORTED);
            return;
        }
        this.appContext.registerReceiver(this, createFilter());
        receiverFlow = (receiverFlowNext + 89) % 128;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Decodes the expected action on every broadcast and compares it with the intent's action;
        // filter actions that differ from it are delivered but ignored.
        receiverFlow = (receiverFlowNext + 39) % 128;
        String action = intent.getAction();
        float maxVolume = AudioTrack.getMaxVolume();
        int key = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1443573780;
        short offset = (short) (TextUtils.getTrimmedLength("") + 77);
        int start = 1407065531 - TextUtils.indexOf("", "", 0, 0);
        int lengthSeed = TextUtils.getOffsetAfter("", 0) - 14;
        byte mask = (byte) KeyEvent.normalizeMetaState(0);
        Object[] result = new Object[1];
        decodeString(key, offset, start, lengthSeed, mask, result);
        // equals compares content, so intern has no effect on whether a match is found.
        if (action.equals(((String) result[0]).intern())) {
            int next = receiverFlow + 57;
            receiverFlowNext = next % 128;
            if (next % 2 == 0) {
                this.listener.onScreenOff();
                throw null;
            }
            this.listener.onScreenOff();
        }
    }

    /**
     * T is erased, so the cast is unchecked and the original throwable propagates unchanged; the
     * RuntimeException return type lets callers write throw sneakyThrow(...), although the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Implemented by the owner and called from onReceive when a broadcast's action matches the
     * decoded string.
     */
    public interface ScreenOffListener {
        void onScreenOff();
    }
}
