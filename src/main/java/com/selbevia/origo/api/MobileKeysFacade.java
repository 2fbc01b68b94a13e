/*
 * Provides a single process-wide entry point over a MobileKeysApi instance. initialize sets up
 * encrypted storage, logging, the library configuration and up to two statistics trackers. After
 * that, the track methods forward app, key, error, screen, tag, message and personalization events
 * to whichever trackers exist, and getOrigoMobileKeys lazily wraps the library's MobileKeys
 * object. Shared state lives in instance fields that initialize sets (context, applicationId,
 * statistics, statisticsSink), so before initialize runs the trackers are null and the track
 * methods skip them. Log messages, a storage key and the endpoint version are rebuilt at run time
 * by the private decode helpers from static tables, with their steps looked up by reflection and
 * cached in ReflectionCache.methods.
 */
package com.selbevia.origo.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.DeviceEligibility;
import com.assaabloy.mobilekeys.api.DeviceEligibilityException;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.analytics.AnalyticsConfiguration;
import com.decoder.cipher.DecodeStateB;
import com.decoder.cipher.DecodeState2;
import com.selbevia.origo.EligibilityWrapper;
import com.selbevia.origo.OrigoMobileKeysImpl;
import com.selbevia.origo.analytics.error.MelEventTrackException;
import com.selbevia.origo.api.ble.BleScanConfiguration;
import com.selbevia.origo.api.dynamicGuard.ProcessGuard;
import com.selbevia.origo.api.logger.LogConfiguration;
import com.selbevia.origo.api.logger.LogDispatcher;
import com.selbevia.origo.api.sds.SecurePrefs;
import com.selbevia.origo.api.sds.internal.EncryptedPrefsStore;
import com.selbevia.origo.statistics.MelStatisticsTracker;
import com.selbevia.origo.statistics.MelStatisticsTrackerImpl;
import com.selbevia.origo.statistics.ScreenEvent;
import com.selbevia.origo.statistics.StatisticsEvent;
import com.selbevia.origo.statistics.StatisticsIdentity;
import com.selbevia.origo.statistics.StatisticsMelEvent;
import com.selbevia.origo.statistics.StatisticsTracker;
import com.selbevia.origo.statistics.StatisticsTrackerImpl;
import app.network.ApiClient;
import endpointevents.ErrorEvent;
import endpointevents.ErrorMelEvent;
import endpointevents.MessageEvent;
import endpointevents.PersonalizationEvent;
import endpointevents.PersonalizationMelEvent;
import guid.GuidFormatter;
import keyevents.AppCloseEvent;
import keyevents.AppCloseMelEvent;
import keyevents.AppOpenEvent;
import keyevents.IssuedKeyEvent;
import keyevents.RevokedKeyEvent;
import keyevents.UpdatedKeyEvent;
import keyevents.UpdatedKeyMelEvent;
import logging.LoggerFactory;
import logging.Logger;
import prefs.PreferencesProvider;
import reflection.ReflectionCache;
import tagevents.TagEvent;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * getInstance builds the shared instance around MobileKeysApi.getInstance(). The public
 * constructor also accepts any MobileKeysApi, but an instance made that way is not the one
 * getInstance returns.
 */
public final class MobileKeysFacade {
    /**
     * Created lazily by getInstance. personalize reads the sink through this instance rather than
     * through the receiver.
     */
    private static MobileKeysFacade instance;
    /**
     * Byte table read by decodeBytes and by every reflective lookup, which negates its first entry
     * to get a start index. initKeyTable assigns it.
     */
    private static byte[] keyBytes = null;
    /**
     * Set to 0 and then to 44 by initKeyTable. It is passed as the seed byte when decodeWithKey
     * resolves its first reflective method.
     */
    private static int keyOffset;
    // Control-flow counters updated by nearly every method
    private static int flowStateA;
    /**
     * Written by decodeWithKey and by the second loop of decodeSequence. decodeSequence's first
     * loop reads it to set flowStateA.
     */
    private static int flowStateB;
    /**
     * C and D are the pair stepped by the public methods. Each write takes the other counter plus
     * a constant, modulo 128.
     */
    static int flowStateC;
    static int flowStateD;
    /**
     * decodeWithKey XORs each of these three constants with the same 64-bit mask to get a fixed
     * term that is folded into every output char.
     */
    private static int xorKeyInt;
    private static char xorKeyChar;
    private static long xorKeyLong;
    /**
     * Source characters for decodeSequence. Each caller reads a window of them chosen by its own
     * length and offset.
     */
    private static char[] encodedChars;
    /**
     * Passed unchanged as the mask argument of the per-character combining step in decodeSequence.
     */
    private static long xorKeyLongB;
    /**
     * Cached wrapper, built on the first getOrigoMobileKeys call that finds a MobileKeys object.
     * getCurrentOrigoMobileKeys returns it without building one.
     */
    private OrigoMobileKeysImpl mobileKeysImpl;
    /**
     * Created in initialize. It stays null if initialize has not run or fails before construction,
     * which is why every use is null-checked.
     */
    private StatisticsTracker statistics;
    /**
     * Second tracker, created by startStatisticsEvent. That call comes from initialize when a
     * stored id exists, or from personalize otherwise.
     */
    private MelStatisticsTracker statisticsSink;
    private SharedPreferences preferences;
    /**
     * Set by initialize. Read by startStatisticsEvent, by the ProcessGuard check and by the
     * OrigoMobileKeysImpl wrapper.
     */
    private Context context;
    private boolean enabled;
    private long timestamp;
    private String sessionId;
    private String deviceId;
    private final Logger logger = LoggerFactory.getInstance().getLogger(MobileKeysFacade.class.getSimpleName());
    /**
     * Empty until initialize assigns it. A sink started by personalize before initialize therefore
     * receives the empty string.
     */
    private String applicationId = "";
    private MobileKeysApi mobileKeysApi;
    /**
     * Computed once in the constructor. It is then handed to both trackers and to each
     * OrigoEndpointInfo built by getOrigoMobileKeys.
     */
    private final String endpointVersion;

    static {
        // initKeyTable runs right after this and overwrites keyOffset with 44, so 44 is the value
        // every later read sees.
        keyOffset = 0;
        initKeyTable();
        // The counters start at A=0, B=1, C=0, D=1. Later updates keep each in 0..127 because all
        // operands stay non-negative.
        flowStateA = 0;
        flowStateB = 1;
        flowStateC = 0;
        flowStateD = 1;
        xorKeyInt = -405281843;
        xorKeyChar = '\uc7c6';
        xorKeyLong = -8456772567366638643L;
        encodedChars = new char[]{};
        xorKeyLongB = 5168585658544985932L;
    }

    public MobileKeysFacade(MobileKeysApi mobileKeysApi) {
        this.mobileKeysApi = mobileKeysApi;
        // The key char is the touch slop shifted right by 8 plus 32944. For any slop below 256 the
        // shift adds 0, giving 32944.
        char key = (char) ((ViewConfiguration.getTouchSlop() >> 8) + 32944);
        long realtimeNanos = SystemClock.elapsedRealtimeNanos();
        // The sign of elapsedRealtimeNanos plus 1700499910. With a positive uptime this is
        // 1700499911, which decodeWithKey adds to the third key char.
        int seedShift = (realtimeNanos < 0L ? -1 : realtimeNanos == 0L ? 0 : 1) + 1700499910;
        Object[] decoded = new Object[1];
        decodeWithKey("\0\0\0\0", key,
                "",
                "", seedShift, decoded);
        // intern makes equal version strings share one canonical instance.
        endpointVersion = ((String) decoded[0]).intern();
    }

    /**
     * Called from the static block before the counters are seeded, so the decode helpers see this
     * table and offset from the first use onward.
     */
    static void initKeyTable() {
        keyBytes = new byte[]{};
        keyOffset = 44;
    }

    // Decodes an obfuscated string into out[0], resolving the mixing steps by reflection.
    private static void decodeWithKey(String keyText, char keyMask, String dataText, String seedText, int seedShift, Object[] out) {
        // Works on copies of seedText and keyText, so the caller's strings are untouched. The
        // first seed char is XORed with keyMask and the third key char is raised by seedShift,
        // then one output char is produced per data char. Failures, including those raised inside
        // reflected calls, leave through sneakyThrow as unchecked throwables.
        try {
            char[] seed = seedText != null ? seedText.toCharArray() : null;
            char[] data = dataText != null ? dataText.toCharArray() : null;
            char[] key;
            if (keyText != null) {
                key = keyText.toCharArray();
                flowStateB = (flowStateA + 115) % 128;
            } else {
                key = null;
            }
            // state carries the running index and value shared with the reflected helpers, which
            // read and change it between steps.
            DecodeState2 state = new DecodeState2();
            int seedLength = seed.length;
            char[] seedCopy = new char[seedLength];
            int keyLength = key.length;
            char[] keyCopy = new char[keyLength];
            System.arraycopy(seed, 0, seedCopy, 0, seedLength);
            System.arraycopy(key, 0, keyCopy, 0, keyLength);
            // Example: a seed char 0x0041 with keyMask 0x0003 becomes 0x0042. The addition on
            // keyCopy[2] wraps modulo 65536 because the result is cast to char.
            seedCopy[0] ^= keyMask;
            keyCopy[2] += (char) seedShift;
            int dataLength = data.length;
            char[] result = new char[dataLength];
            state.index = 0;
            // The loop ends once state.index reaches the data length. The index is advanced
            // explicitly at the bottom of each pass.
            while (state.index < dataLength) {
                flowStateB = (flowStateA + 113) % 128;
                Map<Integer, Object> methods;
                int first;
                try {
                    Object[] args = {state};
                    // Each reflected method is resolved on first use. Its class comes from
                    // ReflectionCache.loadClass and its name from decodeBytes, and the Method is
                    // stored under a fixed integer key so later passes and calls skip the lookup.
                    methods = ReflectionCache.methods;
                    Object method = methods.get(868111226);
                    if (method == null) {
                        // getThreadPriority returns a value in -20..19, so adding 20 gives 0..39,
                        // the shift by 6 gives 0 and the class id is 713.
                        int classId = 713 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                        // PointF.length(0,0) is 0, so both sign expressions give 0 and the
                        // remaining loadClass arguments are 19 and char 17964.
                        float lengthA = PointF.length(0.0F, 0.0F);
                        float lengthB = PointF.length(0.0F, 0.0F);
                        Class<?> target = (Class<?>) ReflectionCache.loadClass(classId,
                                (lengthA > 0.0F ? 1 : lengthA == 0.0F ? 0 : -1) + 19,
                                (char) ((lengthB > 0.0F ? 1 : lengthB == 0.0F ? 0 : -1) + 17964));
                        byte start = (byte) -keyBytes[0];
                        byte seedByte = (byte) keyOffset;
                        Object[] name = new Object[1];
                        decodeBytes(start, (byte) (start + 1), seedByte, name);
                        method = target.getMethod((String) name[0], Object.class);
                        methods.put(868111226, method);
                    }
                    // The returned int is used as first, an index into keyCopy for this pass.
                    first = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                int second;
                try {
                    Object[] args = {state};
                    Object method = methods.get(-1543929734);
                    if (method == null) {
                        Class<?> target = (Class<?>) ReflectionCache.loadClass(1106 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                20 - View.getDefaultSize(0, 0), (char) (KeyEvent.getMaxKeyCode() >> 16));
                        byte start = (byte) -keyBytes[0];
                        byte next = (byte) (start + 1);
                        Object[] name = new Object[1];
                        decodeBytes(start, next, (byte) (next | 0x2a), name);
                        method = target.getMethod((String) name[0], Object.class);
                        methods.put(-1543929734, method);
                    }
                    // second indexes both seedCopy and keyCopy below, so the helper's result has
                    // to stay within their lengths.
                    second = (Integer) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // The seed char at index mod 4, times 32718, goes with keyCopy[first] into a step
                // that updates state. Only seed positions 0..3 are read here.
                int product = seedCopy[state.index % 4] * 32718;
                char keyChar = keyCopy[first];
                try {
                    Object[] args = {state, product, (int) keyChar};
                    Object method = methods.get(-706639657);
                    if (method == null) {
                        long cpuTime = android.os.Process.getElapsedCpuTime();
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        Class<?> target = (Class<?>) ReflectionCache.loadClass(1167 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1),
                                18 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1),
                                (char) (ViewConfiguration.getScrollDefaultDelay() >> 16));
                        byte start = (byte) -keyBytes[0];
                        byte next = (byte) (start + 1);
                        Object[] name = new Object[1];
                        decodeBytes(start, next, (byte) (next | 0x2d), name);
                        Class<?>[] parameterTypes = new Class<?>[3];
                        parameterTypes[0] = Object.class;
                        parameterTypes[2] = parameterTypes[1] = int.class;
                        method = target.getMethod((String) name[0], parameterTypes);
                        methods.put(-706639657, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // A second product, from seedCopy[second], is mixed with keyCopy[first] into one
                // char. That char replaces keyCopy[second], so the key material changes as
                // decoding proceeds.
                int secondProduct = seedCopy[second] * 32718;
                char secondKeyChar = keyCopy[first];
                char mixed;
                try {
                    Object[] args = {secondProduct, (int) secondKeyChar};
                    Object method = methods.get(882554922);
                    if (method == null) {
                        Class<?> target = (Class<?>) ReflectionCache.loadClass((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 287,
                                KeyEvent.getDeadChar(0, 0) + 26,
                                (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 37479));
                        byte start = (byte) -keyBytes[0];
                        byte next = (byte) (start + 1);
                        Object[] name = new Object[1];
                        decodeBytes(start, next, (byte) (next | 0x26), name);
                        Class<?>[] parameterTypes = new Class<?>[2];
                        parameterTypes[1] = parameterTypes[0] = int.class;
                        method = target.getMethod((String) name[0], parameterTypes);
                        methods.put(882554922, method);
                    }
                    mixed = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                keyCopy[second] = mixed;
                // state.value, set by the earlier reflected steps, becomes both the new
                // seedCopy[second] and the XOR term for this position.
                char current = seedCopy[second] = state.value;
                int position = state.index;
                // The output char is the XOR of that value, the data char and the three fixed
                // constants (each unmasked by the same 64-bit mask), truncated to 16 bits.
                result[position] = (char) (int) (current ^ data[position] ^ (xorKeyLong ^ 0x8aa38227e7d7e3cdL)
                        ^ (int) (xorKeyInt ^ 0x8aa38227e7d7e3cdL)
                        ^ (char) (int) (xorKeyChar ^ 0x8aa38227e7d7e3cdL));
                state.index = position + 1;
            }
            // The result is returned through out[0], not as a return value. Every caller casts it
            // to String and interns it.
            out[0] = new String(result);
        } catch (Throwable thrown) {
            // sneakyThrow throws in every case, so this throw statement never completes; it only
            // marks the end of the method for the compiler.
            throw sneakyThrow(thrown);
        }
    }

    // Decodes a run of encodedChars into out[0], resolving the mixing steps by reflection.
    private static void decodeSequence(int length, char key, int offset, Object[] out) {
        // Runs two passes over one state object. The first turns length chars of encodedChars,
        // starting at offset, into longs; the second narrows those longs to chars. Both passes
        // depend on a reflected (state, state) call to advance state.index, since neither loop
        // increments it directly.
        try {
            DecodeStateB state = new DecodeStateB();
            long[] values = new long[length];
            state.index = 0;
            while (state.index < length) {
                int position = state.index;
                flowStateA = (flowStateB + 7) % 128;
                char encoded = encodedChars[offset + position];
                Map<Integer, Object> methods;
                long widened;
                try {
                    // The char is widened by a reflected int-to-long step. The result is then
                    // combined with the position, xorKeyLongB and key by a four-argument step.
                    Object[] args = {(int) encoded};
                    methods = ReflectionCache.methods;
                    Object method = methods.get(-1596305679);
                    if (method == null) {
                        // Gravity.getAbsoluteGravity(0,0) and TypedValue.complexToFloat(0) are
                        // both 0, giving class id 1026 and char 4204. The pid term adds 20 plus
                        // nothing for pids below 2^22.
                        int classId = Gravity.getAbsoluteGravity(0, 0) + 1026;
                        int secondId = (android.os.Process.myPid() >> 22) + 20;
                        float complex = TypedValue.complexToFloat(0);
                        Class<?> target = (Class<?>) ReflectionCache.loadClass(classId, secondId,
                                (char) ((complex > 0.0F ? 1 : complex == 0.0F ? 0 : -1) + 4204));
                        byte[] table = keyBytes;
                        byte start = (byte) -table[0];
                        // Unlike the other lookups, this one uses the table length as the seed
                        // rather than a byte derived from the start index.
                        byte seedByte = (byte) table.length;
                        Object[] name = new Object[1];
                        decodeBytes(start, (byte) (start + 1), seedByte, name);
                        method = target.getMethod((String) name[0], int.class);
                        methods.put(-1596305679, method);
                    }
                    widened = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // The loop position goes in as a long, so the combining step can vary its output
                // by index.
                long index = state.index;
                long mask = xorKeyLongB;
                long decoded;
                try {
                    Object[] args = {widened, index, mask, (int) key};
                    Object method = methods.get(-748119529);
                    if (method == null) {
                        Class<?> target = (Class<?>) ReflectionCache.loadClass(View.MeasureSpec.getSize(0) + 713,
                                19 - TextUtils.indexOf("", "", 0, 0),
                                (char) (17963 - ExpandableListView.getPackedPositionChild(0L)));
                        byte start = (byte) -keyBytes[0];
                        byte next = (byte) (start + 1);
                        Object[] name = new Object[1];
                        decodeBytes(start, next, (byte) next, name);
                        Class<?>[] parameterTypes = new Class<?>[4];
                        Class<Long> longType = long.class;
                        parameterTypes[0] = longType;
                        parameterTypes[1] = longType;
                        parameterTypes[2] = longType;
                        parameterTypes[3] = int.class;
                        method = target.getMethod((String) name[0], parameterTypes);
                        methods.put(-748119529, method);
                    }
                    decoded = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                // Stored at the position captured before the advance call, because state.index
                // changes inside that call.
                values[position] = decoded;
                try {
                    Object[] args = {state, state};
                    // Same cache key as the lookup in the second loop, so whichever loop runs
                    // first stores the Method for both.
                    Object method = methods.get(-651387255);
                    if (method == null) {
                        Class<?> target = (Class<?>) ReflectionCache.loadClass(86 - KeyEvent.getDeadChar(0, 0),
                                (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 18, (char) Color.blue(0));
                        byte start = (byte) -keyBytes[0];
                        byte next = (byte) (start + 1);
                        Object[] name = new Object[1];
                        decodeBytes(start, next, (byte) (next + 2), name);
                        method = target.getMethod((String) name[0], Object.class, Object.class);
                        methods.put(-651387255, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                flowStateA = (flowStateB + 107) % 128;
            }
            // Each long keeps only its low 16 bits when cast to char.
            char[] chars = new char[length];
            state.index = 0;
            while (state.index < length) {
                int position = state.index;
                flowStateB = (flowStateA + 85) % 128;
                chars[position] = (char) (int) values[position];
                try {
                    Object[] args = {state, state};
                    Map<Integer, Object> methods = ReflectionCache.methods;
                    Object method = methods.get(-651387255);
                    if (method == null) {
                        // A packed position of 0 is a group position, so getPackedPositionGroup
                        // gives 0 and getPackedPositionChild gives -1. The arguments are therefore
                        // 86 and 18, with char 0 from makeMeasureSpec(0,0).
                        Class<?> target = (Class<?>) ReflectionCache.loadClass(ExpandableListView.getPackedPositionGroup(0L) + 86,
                                17 - ExpandableListView.getPackedPositionChild(0L),
                                (char) View.MeasureSpec.makeMeasureSpec(0, 0));
                        byte start = (byte) -keyBytes[0];
                        byte next = (byte) (start + 1);
                        Object[] name = new Object[1];
                        decodeBytes(start, next, (byte) (next + 2), name);
                        method = target.getMethod((String) name[0], Object.class, Object.class);
                        methods.put(-651387255, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // Result in out[0]. getOsVersionString, getDeviceDescription, initialize and
            // getOrigoMobileKeys each read a different window of encodedChars.
            out[0] = new String(chars);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Builds a string from keyBytes into out[0]; used for the reflective method names.
    private static void decodeBytes(byte start, byte halfLength, int seed, Object[] out) {
        // Writes halfLength*2+1 bytes. The first is 110 minus seed, and each later one subtracts
        // the next table byte, starting at index start+5. Example: start 2 and halfLength 3 give
        // seven bytes, the last six drawing on table[7..12].
        int position = start + 4;
        int length = halfLength * 2 + 1;
        byte[] table = keyBytes;
        int value = 110 - seed;
        byte[] bytes = new byte[length];
        int index = 0;
        // With a null table the first value becomes position minus the seed term. A one-byte
        // result returns before the table is read.
        if (table == null) {
            value = position + -value;
        }
        while (true) {
            int next = index + 1;
            bytes[index] = (byte) value;
            position++;
            if (next == length) {
                // String(bytes, 0) uses 0 as the high byte, so each char is the unsigned byte
                // value in 0..255.
                out[0] = new String(bytes, 0);
                return;
            }
            value += -table[position];
            index = next;
        }
    }

    /**
     * Returns a boxed zero; its only other effect is advancing flowStateC.
     */
    static Short zeroShort() {
        Short zero = (short) 0;
        flowStateC = (flowStateD + 3) % 128;
        return zero;
    }

    private void startStatisticsEvent(String idFragment) {
        try {
            // The field is assigned before start runs, so if start throws MelEventTrackException,
            // statisticsSink already holds the new tracker. The error is logged, not rethrown.
            statisticsSink = new MelStatisticsTrackerImpl(context, applicationId, getEndpointVersion(), idFragment);
            statisticsSink.start();
        } catch (MelEventTrackException e) {
            logger.error(e.getMessage());
            return;
        }
        int step = flowStateD + 41;
        flowStateC = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    private static String getOsVersionString() {
        StringBuilder builder = new StringBuilder();
        // A tap timeout below 65536 contributes 0 after the shift, so length is 8. indexOf finds
        // no '0' in the empty range and returns -1, making the key 0, and the offset is 23, so
        // encodedChars[23..30] are read.
        int length = 8 - (ViewConfiguration.getTapTimeout() >> 16);
        char key = (char) (TextUtils.indexOf("", '0', 0, 0) + 1);
        int offset = TextUtils.getOffsetBefore("", 0) + 23;
        Object[] decoded = new Object[1];
        decodeSequence(length, key, offset, decoded);
        // The eight decoded chars become a prefix directly in front of Build.VERSION.RELEASE.
        String version = builder.append(((String) decoded[0]).intern()).append(Build.VERSION.RELEASE).toString();
        int step = flowStateC + 121;
        flowStateD = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return version;
    }

    /**
     * Converts DeviceEligibilityException into OrigoDeviceEligibilityException so callers handle
     * one type. A null result from the library yields null rather than a wrapper.
     */
    public static ContextHolder checkEligibility(Context context) throws OrigoDeviceEligibilityException {
        DeviceEligibility eligibility;
        try {
            eligibility = MobileKeysApi.checkEligibility(context);
        } catch (DeviceEligibilityException e) {
            throw new OrigoDeviceEligibilityException(e);
        }

        int step = (flowStateC + 29) % 128;
        flowStateD = step;
        if (eligibility == null) {
            step += 19;
            flowStateC = step % 128;
            return null;
        } else {
            return new EligibilityWrapper(eligibility);
        }
    }

    /**
     * Copies each setting from securePrefs into the library builder. Event parameters come from
     * whatever AppStateTracker.eventParameters holds at call time.
     */
    private static ApiConfiguration buildApiConfiguration(SecurePrefsStore securePrefs) {
        ApiConfiguration configuration = new ApiConfiguration.Builder()
                .setApplicationId(securePrefs.getApplicationId())
                .setApplicationDescription(securePrefs.getApplicationDescription())
                .setEnvironment(securePrefs.getEnvironment())
                .setEventParameters(AppStateTracker.eventParameters)
                .setNfcParameters(securePrefs.getNfcParameters())
                .setNetworkParameters(securePrefs.getNetworkParameters())
                .setAnalyticsConfiguration(securePrefs.getAnalyticsConfiguration())
                .setAppIdForNotification(securePrefs.getAppIdForNotification())
                .build();
        flowStateC = (flowStateD + 73) % 128;
        return configuration;
    }

    /**
     * Enables logcat and file output at debug, info and error levels, then initializes and starts
     * the dispatcher, in that order.
     */
    private static void initLoggers(Context context) {
        // Init logger
        LogDispatcher.configure(new LogConfiguration.LoggerBuilder(context)
                .enableLogcat()
                .enableFileLogging()
                .enableDebug()
                .enableInfo()
                .enableErrors()
                .build());

        LogDispatcher.initialize(context);
        LogDispatcher.start(context);
        int step = flowStateD + 113;
        flowStateC = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    /**
     * Unlike checkEligibility there is no null check: the wrapper is built from whatever
     * defaultEligibility returns.
     */
    public static ContextHolder createDefaultEligibility(Context context) {
        DeviceEligibility eligibility = MobileKeysApi.defaultEligibility(context);
        EligibilityWrapper wrapper = new EligibilityWrapper(eligibility);
        flowStateD = (flowStateC + 109) % 128;
        return wrapper;
    }

    public static String getDeviceDescription(String releaseVersion) {
        // A null releaseVersion is replaced by a seven-char decoded value. With positive CPU time
        // and uptime the key is 0 and the offset 16, reading encodedChars[16..22].
        if (releaseVersion == null) {
            flowStateC = (flowStateD + 9) % 128;
            int length = View.MeasureSpec.makeMeasureSpec(0, 0) + 7;
            long cpuTime = android.os.Process.getElapsedCpuTime();
            char key = (char) (1 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1));
            long realtime = SystemClock.elapsedRealtime();
            int offset = 17 - (realtime < 0L ? -1 : realtime == 0L ? 0 : 1);
            Object[] decoded = new Object[1];
            decodeSequence(length, key, offset, decoded);
            releaseVersion = ((String) decoded[0]).intern();
            flowStateC = (flowStateD + 83) % 128;
        }

        // Output has four '|'-separated fields: manufacturer, model, the OS label from
        // getOsVersionString, and releaseVersion.
        return new StringBuilder().append(Build.MANUFACTURER).append('|').append(Build.MODEL).append('|').append(getOsVersionString()).append('|').append(releaseVersion).toString();
    }

    /**
     * Double-checked creation under the class lock, so concurrent first callers share one
     * instance.
     */
    public static MobileKeysFacade getInstance() {
        if (instance == null) {
            synchronized (MobileKeysFacade.class) {
                if (instance == null) {
                    instance = new MobileKeysFacade(MobileKeysApi.getInstance());
                }
            }
        }

        return instance;
    }

    /**
     * Logs an UpdatedKeyEvent to statistics and an UpdatedKeyMelEvent to the sink, skipping either
     * one when it is null.
     */
    public final void trackSessionStart() {
        int step = flowStateC + 51;
        flowStateD = step % 128;
        if (step % 2 == 0) {
            int unreachable = 49 / 0;
        }
        if (statistics != null) {
            statistics.logEvent(new UpdatedKeyEvent());
        }
        MelStatisticsTracker melSink = getStatisticsSink();
        if (melSink != null) {
            melSink.logEvent(new UpdatedKeyMelEvent());
        }
        flowStateC = (flowStateD + 3) % 128;
    }

    /**
     * Pairs a RevokedKeyEvent on statistics with an IssuedKeyEvent on the sink, each only when
     * present.
     */
    public final void trackSessionEnd() {
        int step = flowStateC + 69;
        flowStateD = step % 128;
        if (step % 2 == 0) {
            int unreachable = 38 / 0;
        }
        if (statistics != null) {
            statistics.logEvent(new RevokedKeyEvent());
            flowStateD = (flowStateC + 123) % 128;
        }
        MelStatisticsTracker melSink = getStatisticsSink();
        if (melSink != null) {
            melSink.logEvent(new IssuedKeyEvent());
            flowStateD = (flowStateC + 95) % 128;
        }
        flowStateD = (flowStateC + 63) % 128;
    }

    public final void personalize(OrigoMobileKeysImpl origoMobileKeys, String guid) {
        // The singleton's sink is checked. When it is null, a sink is started on this facade keyed
        // by the formatted guid, so an existing sink is reused rather than replaced.
        if (getInstance().getStatisticsSink() == null) {
            startStatisticsEvent(GuidFormatter.format(guid));
            if (statisticsSink != null) {
                int step = flowStateD + 31;
                flowStateC = step % 128;
                // Both personalization types are registered right after creation, before any event
                // is committed to the new sink.
                statisticsSink.registerEventType(StatisticsMelEvent.EventType.PERSONALIZATION);
                statisticsSink.registerEventType(StatisticsMelEvent.EventType.PERSONALIZATION_FAILED);
                if (step % 2 != 0) {
                    int unreachable = 7 / 0;
                }
            }
        }

        // Endpoint id lookups can throw OrigoMobileKeysException. It is logged with a decoded
        // message, and the method still sets the guid and commits the personalization events
        // below.
        try {
            if (statistics != null) {
                statistics.setEndpointId(origoMobileKeys.getEndpointInfo().getEndpointId());
            }

            if (statisticsSink != null) {
                int step = flowStateD + 77;
                flowStateC = step % 128;
                statisticsSink.setEndpointId(origoMobileKeys.getEndpointInfo().getEndpointId());
                if (step % 2 != 0) {
                    int unreachable = 43 / 0;
                }
            }
        } catch (OrigoMobileKeysException e) {
            char key = (char) Color.argb(0, 0, 0, 0);
            int seedShift = 1624301290 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
            Object[] decoded = new Object[1];
            decodeWithKey("\0\0\0\0", key,
                    "",
                    "", seedShift, decoded);
            logger.error(((String) decoded[0]).intern(), e.getMessage());
        }
        if (statistics != null) {
            // The guid is set before the commit, and the same order is repeated for the sink.
            statistics.setGuid(guid);
            statistics.commitEvent(new PersonalizationEvent());
        }

        MelStatisticsTracker melSink = getStatisticsSink();
        if (melSink != null) {
            melSink.setGuid(guid);
            melSink.commitEvent(new PersonalizationMelEvent());
        }
    }

    /**
     * Unlike the other track methods, this reads statisticsSink directly rather than through
     * getStatisticsSink.
     */
    public final void trackError(String errorCode, MobileKeysException exception) {
        flowStateC = (flowStateD + 113) % 128;
        if (statistics != null) {
            statistics.logEvent(new ErrorEvent(errorCode, exception));
        }
        if (statisticsSink != null) {
            statisticsSink.logEvent(new ErrorMelEvent(errorCode, exception));
            flowStateC = (flowStateD + 91) % 128;
        }
        flowStateD = (flowStateC + 125) % 128;
    }

    public final void initSdk(Context context) {
        flowStateD = (flowStateC + 119) % 128;
        // Static contexts init
        EncryptedPrefsStore.init(context);
        initLoggers(context);
        SecurePrefs.init(context);
        flowStateD = (flowStateC + 77) % 128;
    }

    public final void initialize(Context appContext, SecurePrefsStore securePrefs, BleScanConfiguration bleScanConfiguration, String applicationId) {
        flowStateD = (flowStateC + 93) % 128;
        // Stored first because startStatisticsEvent and getOrigoMobileKeys read this field later.
        this.context = appContext;
        initSdk(appContext);

        preferences = PreferencesProvider.getPreferences(appContext);

        // A jump-tap timeout below 65536 gives a 16-char key, read from encodedChars[0..15] since
        // getSize(0) is 0.
        int keyLength = 16 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        char key = (char) (40391 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1));
        int offset = View.MeasureSpec.getSize(0);
        Object[] decodedKey = new Object[1];
        decodeSequence(keyLength, key, offset, decodedKey);
        int savedApiKeyId = EncryptedPrefsStore.getInt(((String) decodedKey[0]).intern(), -1);
        // -1 is the absent marker: ApiClient connects only when an id was stored earlier.
        if (savedApiKeyId != -1) {
            ApiClient.getInstance().connect(savedApiKeyId);
        }

        // Assigned before the trackers are built, because startStatisticsEvent reads the field.
        this.applicationId = applicationId;
        // Library initialization comes before the getMobileKeys calls inside the try block below.
        mobileKeysApi.initialize(appContext, buildApiConfiguration(securePrefs), bleScanConfiguration.toScanConfiguration());
        StatisticsIdentity.init(appContext);
        new StatisticsIdentity();
        try {
            // The endpoint's API version is passed twice: as-is and through getDeviceDescription,
            // which substitutes a decoded default when it is null.
            this.statistics = new StatisticsTrackerImpl(appContext, applicationId, getEndpointVersion(), getDeviceDescription(mobileKeysApi.getMobileKeys().getEndpointInfo().getMobileKeysAPIVersion()), mobileKeysApi.getMobileKeys().getEndpointInfo().getMobileKeysAPIVersion());
            this.statistics.begin();
            AnalyticsConfiguration analyticsGlobalConfig = mobileKeysApi.getAnalyticsConfiguration();
            if (analyticsGlobalConfig != null) {
                // The library's own analytics are switched off once the facade's tracker has
                // begun.
                analyticsGlobalConfig.setEnabled(false);
            }
            // A sink is started here only for an id stored earlier; otherwise personalize creates
            // one later.
            if (StatisticsIdentity.getStoredId(appContext) != null) {
                int step = flowStateD + 43;
                flowStateC = step % 128;
                startStatisticsEvent(StatisticsIdentity.getStoredId(appContext));
                if (step % 2 != 0) {
                    throw null;
                }
            }
        } catch (MobileKeysException e) {
            char errorKey = (char) TextUtils.getTrimmedLength("");
            int seedShift = -1154794769 - ExpandableListView.getPackedPositionType(0L);
            Object[] decoded = new Object[1];
            decodeWithKey("\0\0\0\0", errorKey,
                    "",
                    "", seedShift, decoded);
            // On MobileKeysException only a log line is written, and statistics stays null if
            // construction had not completed.
            logger.error(((String) decoded[0]).intern(), e.getMessage());
        }
    }

    public final void trackEvent(StatisticsEvent.EventType eventType) {
        int step = flowStateD + 117;
        flowStateC = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        // The type goes to statistics only; the sink is not told.
        if (statistics != null) {
            statistics.trackEventType(eventType);
        }
        int next = flowStateD + 111;
        flowStateC = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    public final boolean isEnabled() {
        // Counter example: with flowStateC at 10, flowStateD becomes 27 and flowStateC then 40.
        int step = flowStateD = (flowStateC + 17) % 128;
        boolean value = enabled;
        flowStateC = (step + 13) % 128;
        return value;
    }

    public final void setTimestamp(long timestamp) {
        int step = flowStateC = (flowStateD + 33) % 128;
        this.timestamp = timestamp;
        int next = step + 69;
        flowStateD = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    public final void setEnabled(boolean enabled) {
        int step = flowStateC + 7;
        flowStateD = step % 128;
        int parity = step % 2;
        // enabled is read only by isEnabled.
        this.enabled = enabled;
        if (parity == 0) {
            int unreachable = 66 / 0;
        }
    }

    public final String getApplicationId() {
        int current = flowStateD;
        String value = applicationId;
        flowStateC = (current + 23) % 128;
        return value;
    }

    public final String getDeviceId() {
        int step = flowStateD + 103;
        flowStateC = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return deviceId;
    }

    public final String getSessionId() {
        int step = flowStateC + 77;
        int next = step % 128;
        flowStateD = next;
        if (step % 2 == 0) {
            throw null;
        }
        String value = sessionId;
        next += 91;
        flowStateC = next % 128;
        return value;
    }

    public final StatisticsTracker getStatistics() {
        int current = flowStateD;
        StatisticsTracker value = statistics;
        flowStateC = (current + 79) % 128;
        return value;
    }

    /**
     * Returns the field as is, which may be null until startStatisticsEvent has assigned it.
     */
    public final MelStatisticsTracker getStatisticsSink() {
        int step = flowStateD + 25;
        int next = step % 128;
        flowStateC = next;
        if (step % 2 != 0) {
            throw null;
        }
        MelStatisticsTracker value = statisticsSink;
        next += 101;
        flowStateD = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return value;
    }

    public final long getTimestamp() {
        int step = flowStateC = (flowStateD + 125) % 128;
        long value = timestamp;
        int next = step + 49;
        flowStateD = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return value;
    }

    public final OrigoMobileKeys getOrigoMobileKeys() {
        int step = flowStateC + 103;
        flowStateD = step % 128;
        if (step % 2 == 0) {
            int unreachable = 13 / 0;
        }
        // Returns the cached wrapper when present. Otherwise it runs the ProcessGuard check on the
        // stored context, wraps the library's MobileKeys and attaches endpoint info carrying
        // endpointVersion.
        if (mobileKeysImpl != null) {
            return mobileKeysImpl;
        }

        new ProcessGuard(context).checkGuard();

        MobileKeys mobileKeys = mobileKeysApi.getMobileKeys();
        // A null MobileKeys leaves the cache empty, so the next call repeats the guard check and
        // the lookup.
        if (mobileKeys == null) {
            flowStateC = (flowStateD + 109) % 128;
            flowStateD = (flowStateC + 45) % 128;
            mobileKeysImpl = null;
        } else {
            mobileKeysImpl = new OrigoMobileKeysImpl(mobileKeys, context);
        }
        if (mobileKeysImpl != null) {
            // If endpoint info cannot be read, the failure is logged and the wrapper is still
            // cached and returned, without endpoint info.
            try {
                EndpointInfo endpointInfo = mobileKeysImpl.getMobileKeys().getEndpointInfo();
                OrigoEndpointInfo origoEndpointInfo = new OrigoEndpointInfo(endpointInfo);
                origoEndpointInfo.setEndpointVersion(endpointVersion);
                mobileKeysImpl.setOrigoEndpointInfo(origoEndpointInfo);
            } catch (MobileKeysException e) {
                // A double-tap timeout below 65536 gives length 26, and a positive uptime gives
                // offset 31, so encodedChars[31..56] are read.
                int length = 26 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                char key = (char) (15507 - ExpandableListView.getPackedPositionChild(0L));
                long uptime = SystemClock.uptimeMillis();
                int offset = 32 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1);
                Object[] decoded = new Object[1];
                decodeSequence(length, key, offset, decoded);
                logger.error(((String) decoded[0]).intern(), e.getMessage());
            }
        }
        return mobileKeysImpl;
    }

    public final MobileKeysApi getMobileKeysApi() {
        int current = flowStateD;
        int step = current + 77;
        flowStateC = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        MobileKeysApi api = mobileKeysApi;
        current += 101;
        flowStateC = current % 128;
        if (current % 2 != 0) {
            throw null;
        }
        return api;
    }

    /**
     * Synchronized on the facade. Each call builds a new ExitSiteDialogController around the
     * library's controller, or returns null when the library has none.
     */
    public final synchronized ExitSiteDialogController getReaderConnection() {
        flowStateC = (flowStateD + 19) % 128;
        final ReaderConnectionController controller = mobileKeysApi.getReaderConnectionController();

        if (controller == null) {
            int step = flowStateD + 79;
            flowStateC = step % 128;
            if (step % 2 != 0) {
                int unreachable = 21 / 0;
            }
            return null;
        }

        return new ExitSiteDialogController(controller);
    }

    /**
     * Does not build the wrapper, so it returns null until getOrigoMobileKeys has produced one.
     */
    public final OrigoMobileKeys getCurrentOrigoMobileKeys() {
        int step = flowStateD = (flowStateC + 95) % 128;
        OrigoMobileKeysImpl value = mobileKeysImpl;
        flowStateC = (step + 1) % 128;
        return value;
    }

    public final String getEndpointVersion() {
        int step = flowStateD + 27;
        flowStateC = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return endpointVersion;
    }

    public final void trackScreen(String screen) {
        int step = flowStateD + 125;
        flowStateC = step % 128;
        if (step % 2 != 0) {
            int unreachable = 89 / 0;
        }
        if (statistics != null) {
            // begin is called before each screen event is committed. initialize is the only other
            // place statistics is begun.
            statistics.begin();
            statistics.commitEvent(new ScreenEvent(screen));
        }
        int next = flowStateC + 99;
        flowStateD = next % 128;
        if (next % 2 == 0) {
            int unreachable = 72 / 0;
        }
    }

    public final void trackTag(String custom) {
        int step = flowStateD + 43;
        flowStateC = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        if (statistics != null) {
            // Tags go to statistics only.
            statistics.logEvent(new TagEvent(custom));
            flowStateD = (flowStateC + 103) % 128;
        }
    }

    public final void trackAppOpen() {
        int step = flowStateC + 125;
        flowStateD = step % 128;
        if (step % 2 == 0) {
            int unreachable = 9 / 0;
        }
        // Returns early without a tracker; only statistics receives AppOpenEvent.
        if (statistics == null) {
            return;
        }
        statistics.logEvent(new AppOpenEvent());
        flowStateC = (flowStateD + 67) % 128;
    }

    public final void trackMessage(String namespace) {
        int step = flowStateC + 13;
        flowStateD = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        if (statistics != null) {
            // Sets the namespace on the tracker, then commits a MessageEvent.
            statistics.setNamespace(namespace);
            statistics.commitEvent(new MessageEvent());
        }
        int next = flowStateD + 31;
        flowStateC = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
    }

    public final void trackAppClose() {
        flowStateD = (flowStateC + 91) % 128;
        // Logs AppCloseEvent on statistics and AppCloseMelEvent on the sink, each only when
        // present.
        if (statistics != null) {
            statistics.logEvent(new AppCloseEvent());
        }
        MelStatisticsTracker melSink = getStatisticsSink();
        if (melSink != null) {
            melSink.logEvent(new AppCloseMelEvent());
            flowStateC = (flowStateD + 27) % 128;
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so a checked Throwable passes without a
        // throws clause. The RuntimeException return type lets callers write throw
        // sneakyThrow(...).
        throw (T) thrown;
    }

}
