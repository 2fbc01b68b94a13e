/*
 * Implements the OrigoSdsDao interface over a Room database. OrigoSdsEntity rows, each with a long
 * id and two strings, are inserted in bulk, read back as string lists by a text argument or by a
 * number-and-text pair, and deleted by the same keys. Each public operation wraps its work in a
 * Callable and hands it to CoroutinesRoom.execute with the caller's Continuation. Writes pass the
 * transaction flag and also open their own transaction; reads get a cancellation signal. Every SQL
 * text comes from a decoding routine that resolves helper methods through ReflectiveLookupAlt and
 * keeps them in its shared methodCache under integer ids. Static counters in this class and in
 * each anonymous helper advance modulo 128 on calls and are shared by all instances.
 */
package com.selbevia.origo.api.sds.internal;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.CancellationSignal;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.room.RoomDatabase;

import com.decoder.runtime.CharCipher;
import com.decoder.runtime.DecodeStateB;
import com.decoder.runtime.ShiftDecodeState;
import com.decoder.runtime.StepDecodeState;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import reflection.ReflectiveLookupAlt;

/**
 * DAO implementation whose constructor builds one insertion adapter and two shared delete
 * statements. All three are bound to the same RoomDatabase held in __db, so every operation below
 * runs against that one database.
 */
public final class OrigoSdsDaoImpl implements OrigoSdsDao {
    /**
     * Source bytes that buildName walks through to assemble reflective method names. initNameBytes
     * assigns it in the static initializer, before any lookup can run.
     */
    private static byte[] nameBytes = null;
    private static int nameSeed = 0;
    /**
     * Counter pair stepped by decodeString; each update takes a sum modulo 128, so the value stays
     * between 0 and 127.
     */
    private static int decodeState;
    private static int decodeStateNext;
    /**
     * Counter pair stepped by the public DAO methods and emptyClassList after their work, kept in
     * 0..127 in the same way.
     */
    private static int callState;
    private static int callStateNext;
    /**
     * Key passed as the second int argument to the per-character helper in decodeString, once for
     * every character.
     */
    private static int charKey;
    /**
     * Database that every Callable below runs against; the write paths also call its
     * beginTransaction, setTransactionSuccessful and endTransaction directly.
     */
    final RoomDatabase __db;
    /**
     * Adapter used only by insertAll; it compiles its statement text once and binds one entity per
     * row.
     */
    final EntityInsertionAdapter<OrigoSdsEntity> __insertionAdapterOfOrigoSdsEntity;
    /**
     * Shared delete statement used only by deleteByNumberAndText, which binds text at index 1 and
     * the number at index 2.
     */
    final SharedSQLiteStatement __preparedStmtOfDelete;
    /**
     * Shared delete statement used only by deleteByText, which binds the text at index 1 and
     * nothing else.
     */
    final SharedSQLiteStatement __preparedStmtOfDeleteTenant;

    static {
        // Runs when the class loads, so nameBytes is set before any buildName call reads it.
        initNameBytes();
        decodeState = 0;
        decodeStateNext = 1;
        callState = 0;
        callStateNext = 1;
        charKey = 778793486;
    }

    /**
     * Stores the database first, because each anonymous helper built below takes the same database
     * in its superclass constructor. The SharedSQLiteStatement helpers let repeated acquire and
     * release calls reuse one compiled statement while it is not in use.
     */
    public OrigoSdsDaoImpl(RoomDatabase database) {
        this.__db = database;
        OrigoSdsDaoImpl self = this;
        // Room calls createQuery to get the statement text and then calls bind once for each
        // entity passed to insert. Both members of this anonymous class therefore have to agree on
        // the number and order of placeholders.
        this.__insertionAdapterOfOrigoSdsEntity = new EntityInsertionAdapter(database) {
            // These static fields belong to the anonymous adapter class alone. They do not share
            // storage with the outer class's fields of the same names.
            private static byte[] nameBytes = null;
            private static int nameSeed = 0;
            private static int decodeState;
            private static int decodeStateNext;
            private static int bindState;
            private static int bindStateNext;
            // Source characters that decodeChars reads one by one, at offset plus or minus the
            // running index.
            private static char[] encodedChars;
            // Long key passed as the third argument to the second per-character helper in
            // decodeChars.
            private static long charKey;

            static {
                initNameBytes();
                decodeState = 0;
                decodeStateNext = 1;
                bindState = 0;
                bindStateNext = 1;
                encodedChars = new char[]{};
                charKey = 163955803405550604L;
            }

            // Binds the id as a long at index 1, the key at index 2 and the value at index 3.
            // These indices must match the placeholder order in the text from createQuery, or the
            // columns get swapped values.
            private static void bindEntity(SupportSQLiteStatement statement, OrigoSdsEntity entity) {
                bindStateNext = (bindState + 83) % 128;
                statement.bindLong(1, entity.getId());
                statement.bindString(2, entity.getKey());
                statement.bindString(3, entity.getValue());
                int next = bindStateNext + 21;
                bindState = next % 128;
                if (next % 2 != 0) {
                    throw null;
                }
            }

            // Decodes the query text through reflectively resolved helper methods.
            private static void decodeChars(int length, char key, int offset, Object[] out) {
                try {
                    DecodeStateB state = new DecodeStateB();
                    // Holds one decoded value per output character. A length of zero leaves both
                    // loops empty and the result is an empty string.
                    long[] values = new long[length];
                    state.index = 0;
                    decodeStateNext = (decodeState + 1) % 128;
                    while (true) {
                        int index = state.index;
                        if (index < length) {
                            int step = decodeState + 3;
                            decodeStateNext = step % 128;
                            // The parity of the counter picks which way the source is read. The
                            // even branch reads encodedChars[offset - index] and the other branch
                            // reads encodedChars[offset + index]. With offset 10 and index 3 that
                            // is position 7 or position 13; the rest of both branches is the same.
                            if (step % 2 == 0) {
                                char ch = encodedChars[offset - index];
                                Map<Integer, Object> cache;
                                Long mixed;
                                try {
                                    Object[] args = {(int) ch};
                                    // Lookups are cached under a fixed integer id in the shared
                                    // methodCache. Only the first call for each id loads the class
                                    // and builds the name; later calls reuse the stored Method.
                                    cache = ReflectiveLookupAlt.methodCache;
                                    Object method = cache.get(-1596305679);
                                    if (method == null) {
                                        Class holder = (Class) ReflectiveLookupAlt.loadClass(1026 - TextUtils.getCapsMode("", 0, 0),
                                                20 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                                (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 4204));
                                        byte seed = (byte) nameBytes[2];
                                        Object[] nameOut = new Object[1];
                                        buildName((byte) 0, seed, (byte) (seed - 3), nameOut);
                                        // The helper is resolved by a name built at run time and
                                        // by its parameter list. A different parameter list would
                                        // make getMethod fail with NoSuchMethodException.
                                        method = holder.getMethod((String) nameOut[0], int.class);
                                        cache.put(-1596305679, method);
                                    }
                                    // Invoked as a static method, so the receiver is null. Calling
                                    // longValue forces unboxing, so a null return fails here
                                    // rather than later.
                                    mixed = (Long) ((Method) method).invoke(null, args);
                                    mixed.longValue();
                                } catch (Throwable error) {
                                    // Method.invoke wraps anything the helper throws in
                                    // InvocationTargetException. Rethrowing the cause surfaces the
                                    // helper's own exception. When there is no cause, for example
                                    // a lookup failure, the error itself propagates.
                                    Throwable cause = error.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw error;
                                }
                                long position = state.index;
                                long charKeyValue = charKey;
                                long decoded;
                                try {
                                    // Arguments must follow the looked-up signature (long, long,
                                    // long, int): the mixed value, the position, charKey and key
                                    // widened to an int.
                                    Object[] args = new Object[4];
                                    args[3] = (int) key;
                                    args[2] = charKeyValue;
                                    args[1] = position;
                                    args[0] = mixed;
                                    Object method = cache.get(-748119529);
                                    if (method == null) {
                                        int classId = 713 - View.MeasureSpec.getSize(0);
                                        int nameLength = TextUtils.indexOf("", '0', 0, 0) + 20;
                                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                        Class holder = (Class) ReflectiveLookupAlt.loadClass(classId, nameLength,
                                                (char) (17965 - (currentThreadTimeMillis < -1L ? -1
                                                : currentThreadTimeMillis == -1L ? 0 : 1)));
                                        byte seed = (byte) 0;
                                        byte seedCopy = (byte) seed;
                                        Object[] nameOut = new Object[1];
                                        buildName(seed, seedCopy, (byte) (seedCopy - 1), nameOut);
                                        String name = (String) nameOut[0];
                                        // The parameter array must describe three long parameters
                                        // followed by one int, matching the argument array built
                                        // above.
                                        Class[] parameterTypes = new Class[4];
                                        Class<Long> longType = long.class;
                                        parameterTypes[0] = longType;
                                        parameterTypes[1] = longType;
                                        parameterTypes[2] = longType;
                                        parameterTypes[3] = int.class;
                                        method = holder.getMethod(name, parameterTypes);
                                        cache.put(-748119529, method);
                                    }
                                    decoded = (Long) ((Method) method).invoke(null, args);
                                } catch (Throwable error) {
                                    Throwable cause = error.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw error;
                                }
                                values[index] = decoded;
                                try {
                                    // Both arguments are the same state object. The looked-up
                                    // method takes two Objects, and this call is the only thing
                                    // that moves state.index forward.
                                    Object[] args = new Object[2];
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = cache.get(-651387255);
                                    if (method == null) {
                                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                        Class holder = (Class) ReflectiveLookupAlt.loadClass(87
                                                - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                                ExpandableListView.getPackedPositionChild(0L) + 19,
                                                (char) (-1 - ImageFormat.getBitsPerPixel(0)));
                                        byte seed = (byte) 0;
                                        byte seedNext = (byte) (seed + 1);
                                        Object[] nameOut = new Object[1];
                                        buildName(seed, seedNext, (byte) -seedNext, nameOut);
                                        method = holder.getMethod((String) nameOut[0], Object.class, Object.class);
                                        cache.put(-651387255, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                    // Goes back to the top of the while loop with whatever index
                                    // the helper left in state.index.
                                    continue;
                                } catch (Throwable error) {
                                    Throwable cause = error.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw error;
                                }
                            }
                            // Branch taken for odd counter sums; it reads forward from offset and
                            // otherwise repeats the same three reflective calls.
                            char ch = encodedChars[offset + index];
                            Map<Integer, Object> cache;
                            Long mixed;
                            try {
                                Object[] args = {(int) ch};
                                cache = ReflectiveLookupAlt.methodCache;
                                Object method = cache.get(-1596305679);
                                if (method == null) {
                                    Class holder = (Class) ReflectiveLookupAlt.loadClass((ViewConfiguration.getDoubleTapTimeout() >> 16) + 1026,
                                            (byte) KeyEvent.getModifierMetaStateMask() + 21,
                                            (char) (4203 - ImageFormat.getBitsPerPixel(0)));
                                    byte seed = (byte) nameBytes[2];
                                    Object[] nameOut = new Object[1];
                                    buildName((byte) 0, seed, (byte) (seed - 3), nameOut);
                                    method = holder.getMethod((String) nameOut[0], int.class);
                                    cache.put(-1596305679, method);
                                }
                                mixed = (Long) ((Method) method).invoke(null, args);
                                mixed.longValue();
                            } catch (Throwable error) {
                                Throwable cause = error.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw error;
                            }
                            long position = state.index;
                            long charKeyValue = charKey;
                            long decoded;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) key;
                                args[2] = charKeyValue;
                                args[1] = position;
                                args[0] = mixed;
                                Object method = cache.get(-748119529);
                                if (method == null) {
                                    Class holder = (Class) ReflectiveLookupAlt.loadClass((ViewConfiguration.getLongPressTimeout() >> 16) + 713,
                                            19 - (ViewConfiguration.getTapTimeout() >> 16),
                                            (char) (17963 - MotionEvent.axisFromString("")));
                                    byte seed = (byte) 0;
                                    byte seedCopy = (byte) seed;
                                    Object[] nameOut = new Object[1];
                                    buildName(seed, seedCopy, (byte) (seedCopy - 1), nameOut);
                                    String name = (String) nameOut[0];
                                    Class[] parameterTypes = new Class[4];
                                    Class<Long> longType = long.class;
                                    parameterTypes[0] = longType;
                                    parameterTypes[1] = longType;
                                    parameterTypes[2] = longType;
                                    parameterTypes[3] = int.class;
                                    method = holder.getMethod(name, parameterTypes);
                                    cache.put(-748119529, method);
                                }
                                decoded = (Long) ((Method) method).invoke(null, args);
                            } catch (Throwable error) {
                                Throwable cause = error.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw error;
                            }
                            values[index] = decoded;
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object method = cache.get(-651387255);
                                if (method == null) {
                                    Class holder = (Class) ReflectiveLookupAlt.loadClass(86 - Color.green(0),
                                            (ViewConfiguration.getEdgeSlop() >> 16) + 18,
                                            (char) (ViewConfiguration.getTapTimeout() >> 16));
                                    byte seed = (byte) 0;
                                    byte seedNext = (byte) (seed + 1);
                                    Object[] nameOut = new Object[1];
                                    buildName(seed, seedNext, (byte) -seedNext, nameOut);
                                    method = holder.getMethod((String) nameOut[0], Object.class, Object.class);
                                    cache.put(-651387255, method);
                                }
                                ((Method) method).invoke(null, args);
                                continue;
                            } catch (Throwable error) {
                                Throwable cause = error.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw error;
                            }
                        }
                        // Second pass: resets the shared index and copies each stored long into
                        // the char array.
                        char[] chars = new char[length];
                        state.index = 0;
                        while (true) {
                            int current = state.index;
                            if (current < length) {
                                decodeState = (decodeStateNext + 69) % 128;
                                // The cast keeps only the low 16 bits of the stored long. For
                                // example, 0x10041 becomes 0x0041.
                                chars[current] = (char) (int) values[current];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = state;
                                    args[0] = state;
                                    // Same advance helper as in the first pass, reached under the
                                    // same cache id, so it is resolved at most once across both
                                    // passes.
                                    Map<Integer, Object> cache = ReflectiveLookupAlt.methodCache;
                                    Object method = cache.get(-651387255);
                                    if (method == null) {
                                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                        Class holder = (Class) ReflectiveLookupAlt.loadClass(85
                                                - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1),
                                                TextUtils.lastIndexOf("", '0', 0) + 19,
                                                (char) (-1 - MotionEvent.axisFromString("")));
                                        byte seed = (byte) 0;
                                        byte seedNext = (byte) (seed + 1);
                                        Object[] nameOut = new Object[1];
                                        buildName(seed, seedNext, (byte) -seedNext, nameOut);
                                        method = holder.getMethod((String) nameOut[0], Object.class, Object.class);
                                        cache.put(-651387255, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                    continue;
                                } catch (Throwable error) {
                                    Throwable cause = error.getCause();
                                    if (cause != null) {
                                        throw cause;
                                    }
                                    throw error;
                                }
                            }
                            // The finished string goes into out[0] because the method returns void
                            // and callers read the slot they passed in.
                            String decodedString = new String(chars);
                            decodeState = (decodeStateNext + 101) % 128;
                            out[0] = decodedString;
                            return;
                        }
                    }
                } catch (Throwable thrown) {
                    // Anything thrown above, including checked reflection exceptions, is rethrown
                    // unchanged without being declared.
                    throw sneakyThrow(thrown);
                }
            }

            // Builds a reflective method name from the seed bytes.
            private static void buildName(short count, short start, short offset, Object[] out) {
                int length = 1 - count * 3;
                int position = offset + 4;
                byte[] source = nameBytes;
                int value = 110 - start * 2;
                byte[] bytes = new byte[length];
                int index;
                // With no source array the starting value is also raised by offset + 4. The loop
                // still reads source after the first byte, so only a one-byte result avoids
                // touching it.
                if (source == null) {
                    value += position;
                    index = 0;
                } else {
                    index = 0;
                }
                while (true) {
                    int next = index + 1;
                    bytes[index] = (byte) value;
                    position++;
                    // Stops after writing the last byte and before reading any further source
                    // entry, so exactly length bytes are produced.
                    if (next == length) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    value += source[position];
                    index = next;
                }
            }

            // Replaces nameBytes and nameSeed for this anonymous class; its static initializer
            // calls it before any lookup.
            static void initNameBytes() {
                nameBytes = new byte[]{};
                nameSeed = 50;
            }

            @Override
            protected final String createQuery() {
                int step = bindStateNext + 47;
                bindState = step % 128;
                Object query;
                if (step % 2 != 0) {
                    int length = android.os.Process.getGidForName("") * 59;
                    char key = (char) (54433 % (ViewConfiguration.getFadingEdgeLength() * 126));
                    int offset = TextUtils.lastIndexOf("", 'Q') - 1;
                    Object[] out = new Object[1];
                    decodeChars(length, key, offset, out);
                    query = out[0];
                } else {
                    int length = 82 - android.os.Process.getGidForName("");
                    char key = (char) (54433 - (ViewConfiguration.getFadingEdgeLength() >> 16));
                    int offset = -1 - TextUtils.lastIndexOf("", '0');
                    Object[] out = new Object[1];
                    decodeChars(length, key, offset, out);
                    query = out[0];
                }
                // The cast assumes decodeChars stored a String in out[0], which every normal
                // return from it does.
                return ((String) query).intern();
            }

            @Override
            protected final void bind(SupportSQLiteStatement statement, Object entity) {
                int step = bindState + 97;
                bindStateNext = step % 128;
                int parity = step % 2;
                bindEntity(statement, (OrigoSdsEntity) entity);
                if (parity == 0) {
                    int trap = 68 / 0;
                }
                // Steps the counter again after binding, adding 75 modulo 128.
                int next = bindState + 75;
                bindStateNext = next % 128;
                if (next % 2 == 0) {
                    throw null;
                }
            }
        };
        // Shared statement for the number-and-text delete. createQuery supplies its text when the
        // statement is first compiled, and the counters below are private to this anonymous class.
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(database) {
            private static byte[] nameBytes = null;
            private static int nameSeed = 0;
            private static int decodeState;
            private static int decodeStateNext;
            private static int queryState;
            private static int queryStateNext;
            // Long key. XORed with a constant it feeds CharCipher.transform, and it also goes to
            // the per-character helper as its third argument.
            private static long cipherKey;

            static {
                initNameBytes();
                decodeState = 0;
                decodeStateNext = 1;
                queryState = 0;
                queryStateNext = 1;
                cipherKey = 649382849638118039L;
            }

            // Decodes the statement text through reflectively resolved helper methods.
            private static void decodeString(String encoded, int variant, Object[] out) {
                try {
                    decodeStateNext = (decodeState + 45) % 128;
                    // A null input is passed through as null instead of becoming an empty array,
                    // so how a null is handled depends on CharCipher.transform.
                    char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
                    CharCipher cipher = new CharCipher();
                    char[] decoded = CharCipher.transform(cipherKey ^ 0x38869b755d6c1ba6L, chars, variant);
                    // Starts at 4 because positions 0 to 3 act as a repeating prefix that is read
                    // but never rewritten.
                    cipher.position = 4;
                    while (true) {
                        int position = cipher.position;
                        if (position < decoded.length) {
                            decodeState = (decodeStateNext + 119) % 128;
                            // The offset counts from the start of the payload: position 4 gives
                            // offset 0 and position 9 gives offset 5.
                            int offset = cipher.offset = position - 4;
                            // Position 9 is XORed with decoded[1] and position 6 with decoded[2].
                            // Only indices 0 to 3 are read here, and the loop never overwrites
                            // them.
                            long mixed = decoded[position] ^ decoded[position % 4];
                            long offsetValue = offset;
                            long key = cipherKey;
                            Map<Integer, Object> cache;
                            char charValue;
                            try {
                                Object[] args = new Object[3];
                                args[2] = key;
                                args[1] = offsetValue;
                                args[0] = mixed;
                                cache = ReflectiveLookupAlt.methodCache;
                                Object method = cache.get(-1895170189);
                                if (method == null) {
                                    int classId = 1166 - (ViewConfiguration.getTouchSlop() >> 8);
                                    float pointLength = PointF.length(0.0F, 0.0F);
                                    Class holder = (Class) ReflectiveLookupAlt.loadClass(classId, (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 18,
                                            (char) (AndroidCharacter.getMirror('0') - 48));
                                    byte seed = (byte) 0;
                                    byte seedCopy = (byte) seed;
                                    Object[] nameOut = new Object[1];
                                    buildName(seed, seedCopy, (byte) seedCopy, nameOut);
                                    String name = (String) nameOut[0];
                                    // The signature is three long parameters; the arguments follow
                                    // it as the mixed value, the offset and cipherKey.
                                    Class[] parameterTypes = new Class[3];
                                    Class<Long> longType = long.class;
                                    parameterTypes[0] = longType;
                                    parameterTypes[1] = longType;
                                    parameterTypes[2] = longType;
                                    method = holder.getMethod(name, parameterTypes);
                                    cache.put(-1895170189, method);
                                }
                                // The helper returns a boxed Character, which is unboxed here to a
                                // char.
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable error) {
                                Throwable cause = error.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw error;
                            }
                            // The result is written back in place, so after the loop positions 4
                            // and up hold the plain text.
                            decoded[position] = charValue;
                            try {
                                Object[] args = new Object[2];
                                // The same CharCipher object fills both Object parameters; this
                                // call is what moves cipher.position on.
                                args[1] = cipher;
                                args[0] = cipher;
                                Object method = cache.get(1149586404);
                                if (method == null) {
                                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    Class holder = (Class) ReflectiveLookupAlt.loadClass((zoomControlsTimeout < 0L ? -1
                                            : zoomControlsTimeout == 0L ? 0 : 1) + 834, 19 - Color.blue(0),
                                            (char) (44773 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)));
                                    byte seed = (byte) 0;
                                    byte seedCopy = (byte) seed;
                                    Object[] nameOut = new Object[1];
                                    buildName(seed, seedCopy, (byte) (seedCopy + 1), nameOut);
                                    method = holder.getMethod((String) nameOut[0], Object.class, Object.class);
                                    cache.put(1149586404, method);
                                }
                                ((Method) method).invoke(null, args);
                                continue;
                            } catch (Throwable error) {
                                Throwable cause = error.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw error;
                            }
                        }
                        // Skips the four prefix chars. An array of length 10 yields a 6-character
                        // string.
                        out[0] = new String(decoded, 4, decoded.length - 4);
                        return;
                    }
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            // Builds a reflective method name from the seed bytes.
            private static void buildName(int start, int count, byte offset, Object[] out) {
                int value = offset * 4 + 107;
                int scaled = count * 3;
                byte[] source = nameBytes;
                int position = 3 - start * 3;
                byte[] bytes = new byte[1 - scaled];
                int last = 0 - scaled;
                int index = -1;
                // Without a source array the starting value is lowered by the initial position.
                if (source == null) {
                    index = -1;
                    value = -position + value;
                }
                while (true) {
                    index++;
                    bytes[index] = (byte) value;
                    position++;
                    // Stops once index reaches -3 * count, the last slot of the array, before any
                    // further source entry is read.
                    if (index == last) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    value = -source[position] + value;
                }
            }

            // Sets this anonymous class's own copy of the name bytes; its static initializer runs
            // it first.
            static void initNameBytes() {
                nameBytes = new byte[]{};
                nameSeed = 47;
            }

            @Override
            public final String createQuery() {
                queryState = (queryStateNext + 119) % 128;
                SystemClock.elapsedRealtime();
                int variant = 1 - Drawable.resolveOpacity(0, 0);
                Object[] out = new Object[1];
                decodeString("",
                        variant, out);
                String query = ((String) out[0]).intern();
                queryStateNext = (queryState + 95) % 128;
                return query;
            }
        };
        // Shared statement for the delete by text alone. Its decoding routine builds the text as a
        // running sum of character differences.
        this.__preparedStmtOfDeleteTenant = new SharedSQLiteStatement(database) {
            // Alternative source of 16-bit entries, read whenever encodedBytes is null.
            private static short[] encodedShorts;
            private static byte[] nameBytes = null;
            private static int nameSeed = 0;
            private static int decodeState;
            private static int decodeStateNext;
            private static int queryState;
            private static int queryStateNext;
            // Combined with the start argument to pick the table entry that holds the character
            // count, and added to that entry to produce the count.
            private static int startKey;
            // Added to start when locating the count entry and when computing the first read
            // position.
            private static int offsetKey;
            private static byte[] encodedBytes;
            private static int charKey;

            static {
                initNameBytes();
                decodeState = 0;
                decodeStateNext = 1;
                queryState = 0;
                queryStateNext = 1;
                startKey = 773219525;
                offsetKey = -2095754847;
                encodedBytes = new byte[]{};
                charKey = 2103612389;
            }

            // Decodes the statement text through reflectively resolved helper methods.
            private static void decodeString(int seed, short shift, int start, int length, byte mask, Object[] out) {
                try {
                    StepDecodeState state = new StepDecodeState();
                    StringBuilder builder = new StringBuilder();
                    int startKeyValue = startKey;
                    int charCount;
                    try {
                        // Arguments match the (int, int) signature of the count helper: length
                        // first, then startKey.
                        Object[] args = new Object[2];
                        args[1] = startKeyValue;
                        args[0] = length;
                        Map<Integer, Object> cache = ReflectiveLookupAlt.methodCache;
                        Object method = cache.get(-1118461677);
                        if (method == null) {
                            int classId = 1165 - TextUtils.indexOf("", '0', 0, 0);
                            float maxVolume = AudioTrack.getMaxVolume();
                            Class holder = (Class) ReflectiveLookupAlt.loadClass(classId, (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 17,
                                    (char) (ViewConfiguration.getJumpTapTimeout() >> 16));
                            byte first = nameBytes[0];
                            byte negated = (byte) -first;
                            Object[] nameOut = new Object[1];
                            buildName((byte) (first - 1), negated, (byte) (negated & 7), nameOut);
                            String name = (String) nameOut[0];
                            Class[] parameterTypes = new Class[2];
                            parameterTypes[1] = parameterTypes[0] = int.class;
                            method = holder.getMethod(name, parameterTypes);
                            cache.put(-1118461677, method);
                        }
                        charCount = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable error) {
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw error;
                    }
                    int missing;
                    // missing is 1 exactly when the helper returned -1. The test below then takes
                    // the table fallback; any other value is used as the count directly.
                    if (charCount == -1) {
                        missing = 1;
                    } else {
                        missing = 0;
                    }
                    if ((missing ^ 1) == 0) {
                        // When encodedBytes is present, each of its entries is passed through a
                        // single-int helper that returns a Byte, building a converted copy.
                        byte[] table = encodedBytes;
                        if (table != null) {
                            decodeStateNext = (decodeState + 47) % 128;
                            int tableLength = table.length;
                            byte[] decodedTable = new byte[tableLength];
                            int index = 0;
                            while (index < tableLength) {
                                int step = decodeState + 27;
                                decodeStateNext = step % 128;
                                // The parity of the counter selects one of two copies of the
                                // conversion step; they differ in the direction the index moves.
                                if (step % 2 == 0) {
                                    byte raw = table[index];
                                    byte byteValue;
                                    try {
                                        Object[] args = {(int) raw};
                                        Map<Integer, Object> cache = ReflectiveLookupAlt.methodCache;
                                        Object method = cache.get(-297201932);
                                        if (method == null) {
                                            Class holder = (Class) ReflectiveLookupAlt.loadClass(1046
                                                    - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                                    KeyEvent.getDeadChar(0, 0) + 20,
                                                    (char) (1684 - TextUtils.indexOf("", "")));
                                            byte[] seedBytes = nameBytes;
                                            byte first = seedBytes[0];
                                            byte seedLength = (byte) seedBytes.length;
                                            Object[] nameOut = new Object[1];
                                            buildName((byte) (first - 1), (byte) -first, seedLength, nameOut);
                                            method = holder.getMethod((String) nameOut[0], int.class);
                                            cache.put(-297201932, method);
                                        }
                                        byteValue = (Byte) ((Method) method).invoke(null, args);
                                    } catch (Throwable error) {
                                        Throwable cause = error.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw error;
                                    }
                                    decodedTable[index] = byteValue;
                                    index--;
                                } else {
                                    byte raw = table[index];
                                    byte byteValue;
                                    try {
                                        Object[] args = {(int) raw};
                                        Map<Integer, Object> cache = ReflectiveLookupAlt.methodCache;
                                        Object method = cache.get(-297201932);
                                        if (method == null) {
                                            Class holder = (Class) ReflectiveLookupAlt.loadClass(1046
                                                    - (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                                    20 - KeyEvent.getDeadChar(0, 0),
                                                    (char) (1684 - TextUtils.indexOf("", "", 0)));
                                            byte[] seedBytes = nameBytes;
                                            byte first = seedBytes[0];
                                            byte seedLength = (byte) seedBytes.length;
                                            Object[] nameOut = new Object[1];
                                            buildName((byte) (first - 1), (byte) -first, seedLength, nameOut);
                                            method = holder.getMethod((String) nameOut[0], int.class);
                                            cache.put(-297201932, method);
                                        }
                                        byteValue = (Byte) ((Method) method).invoke(null, args);
                                    } catch (Throwable error) {
                                        Throwable cause = error.getCause();
                                        if (cause != null) {
                                            throw cause;
                                        }
                                        throw error;
                                    }
                                    decodedTable[index] = byteValue;
                                    index++;
                                }
                            }
                            table = decodedTable;
                        }
                        // A non-null table means the count is read from the byte source; otherwise
                        // it comes from encodedShorts.
                        if (table != null) {
                            byte[] encoded = encodedBytes;
                            int offsetKeyValue = offsetKey;
                            int tableIndex;
                            try {
                                // The entry index comes from the same (int, int) helper as the
                                // count, called with start and offsetKey this time.
                                Object[] args = new Object[2];
                                args[1] = offsetKeyValue;
                                args[0] = start;
                                Map<Integer, Object> cache = ReflectiveLookupAlt.methodCache;
                                Object method = cache.get(-1118461677);
                                if (method == null) {
                                    Class holder = (Class) ReflectiveLookupAlt.loadClass(Color.rgb(0, 0, 0) + 16778382,
                                            View.MeasureSpec.getMode(0) + 18,
                                            (char) (ViewConfiguration.getTouchSlop() >> 8));
                                    byte first = nameBytes[0];
                                    byte negated = (byte) -first;
                                    Object[] nameOut = new Object[1];
                                    buildName((byte) (first - 1), negated, (byte) (negated & 7), nameOut);
                                    String name = (String) nameOut[0];
                                    Class[] parameterTypes = new Class[2];
                                    parameterTypes[1] = parameterTypes[0] = int.class;
                                    method = holder.getMethod(name, parameterTypes);
                                    cache.put(-1118461677, method);
                                }
                                tableIndex = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable error) {
                                Throwable cause = error.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw error;
                            }
                            // The byte read is cast to byte before startKey is added, so it
                            // carries a sign. The cast of the sum keeps the count within byte
                            // range.
                            charCount = (byte) ((byte) (int) (encoded[tableIndex] ^ 0x81efa1212e1664d6L)
                                    + (int) (startKey ^ 0x81efa1212e1664d6L));
                        } else {
                            // Fallback count read from the short table; the casts keep the entry
                            // and the sum within 16-bit range.
                            charCount = (short) ((short) (int) (encodedShorts[start + (int) (offsetKey ^ 0x81efa1212e1664d6L)] ^ 0x81efa1212e1664d6L)
                                    + (int) (startKey ^ 0x81efa1212e1664d6L));
                            decodeState = (decodeStateNext + 55) % 128;
                        }
                    }
                    // Only a positive count produces characters; zero or a negative count returns
                    // the empty builder.
                    if (charCount > 0) {
                        decodeState = (decodeStateNext + 61) % 128;
                        // The first read position is derived from start, the count and offsetKey,
                        // plus 1 more when the helper gave a count directly instead of -1.
                        state.position = start + charCount - 2 + (int) (offsetKey ^ 0x81efa1212e1664d6L) + ((missing ^ 1) != 1 ? 1 : 0);
                        int charKeyValue = charKey;
                        Object appended;
                        try {
                            // Arguments follow the (Object, int, int, Object) signature: the
                            // state, the seed, charKey and the builder that receives the text.
                            Object[] args = new Object[4];
                            args[3] = builder;
                            args[2] = charKeyValue;
                            args[1] = seed;
                            args[0] = state;
                            Map<Integer, Object> cache = ReflectiveLookupAlt.methodCache;
                            Object method = cache.get(-26226656);
                            if (method == null) {
                                int classId = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 948;
                                int nameLength = (ViewConfiguration.getLongPressTimeout() >> 16) + 19;
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                Class holder = (Class) ReflectiveLookupAlt.loadClass(classId, nameLength,
                                        (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 9441));
                                byte first = nameBytes[0];
                                byte negated = (byte) -first;
                                Object[] nameOut = new Object[1];
                                buildName((byte) (first - 1), negated, (byte) (negated + 1), nameOut);
                                String name = (String) nameOut[0];
                                Class[] parameterTypes = new Class[4];
                                parameterTypes[0] = Object.class;
                                parameterTypes[2] = parameterTypes[1] = int.class;
                                parameterTypes[3] = Object.class;
                                method = holder.getMethod(name, parameterTypes);
                                cache.put(-26226656, method);
                            }
                            appended = ((Method) method).invoke(null, args);
                        } catch (Throwable error) {
                            Throwable cause = error.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw error;
                        }
                        ((StringBuilder) appended).append(state.current);
                        state.previous = state.current;
                        byte[] table = encodedBytes;
                        if (table != null) {
                            int tableLength = table.length;
                            byte[] decodedTable = new byte[tableLength];
                            for (int index = 0; index < tableLength; index++) {
                                decodedTable[index] = (byte) (int) (table[index] ^ 0x81efa1212e1664d6L);
                            }
                            table = decodedTable;
                        }
                        // hasTable records whether a byte source exists. The loop reads byte
                        // entries when it does and short entries otherwise.
                        int hasTable = table != null ? 1 : 0;
                        state.step = 1;
                        // Produces count - 1 further chars, so a count of 1 yields just the first
                        // char.
                        while (state.step < charCount) {
                            if (hasTable != 0) {
                                int next = decodeState = (decodeStateNext + 43) % 128;
                                // Reads one entry and then moves the position down by one, so
                                // entries are used from high index to low.
                                byte raw = (byte) (int) (encodedBytes[state.position--] ^ 0x81efa1212e1664d6L);
                                // The sum is cut to a byte and the mask sign-extends, so both
                                // wrap. With raw 120 and shift 10, (byte) 130 becomes -126 before
                                // the XOR. A previous char of 100 plus a masked delta of 3 gives
                                // 103.
                                state.current = (char) (state.previous + ((byte) (raw + shift) ^ mask));
                                decodeStateNext = (next + 59) % 128;
                            } else {
                                // Same step with 16-bit entries; the short cast wraps at 32767
                                // instead of 127.
                                short raw = (short) (int) (encodedShorts[state.position--] ^ 0x81efa1212e1664d6L);
                                state.current = (char) (state.previous + ((short) (raw + shift) ^ mask));
                            }
                            builder.append(state.current);
                            // The new char becomes the base for the next delta, so one wrong entry
                            // shifts every char after it.
                            state.previous = state.current;
                            state.step++;
                            decodeState = (decodeStateNext + 103) % 128;
                        }
                    }
                    out[0] = builder.toString();
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }

            // Builds a reflective method name from the seed bytes.
            private static void buildName(short count, short start, int offset, Object[] out) {
                int position = start + 4;
                byte[] source = nameBytes;
                int value = 116 - offset;
                int last = count * 4;
                byte[] bytes = new byte[last + 1];
                int index;
                // Without a source array the starting value is position minus the last index,
                // replacing 116 - offset.
                if (source == null) {
                    index = 0;
                    value = position + -last;
                } else {
                    index = 0;
                }
                while (true) {
                    position++;
                    bytes[index] = (byte) value;
                    // Returns as soon as the last slot is written, so no source entry is read for
                    // the final byte.
                    if (index == last) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    index++;
                    value += -source[position];
                }
            }

            // Sets this anonymous class's copy of the name bytes before any of its lookups run.
            static void initNameBytes() {
                nameBytes = new byte[]{};
                nameSeed = 149;
            }

            @Override
            public final String createQuery() {
                queryStateNext = (queryState + 45) % 128;
                TextUtils.getTrimmedLength("");
                KeyEvent.keyCodeFromString("");
                MotionEvent.axisFromString("");
                TypedValue.complexToFraction(0, 0.0F, 0.0F);
                KeyEvent.getMaxKeyCode();
                int seed = -1400174320 - TextUtils.lastIndexOf("", '0');
                short shift = (short) (105 - TextUtils.lastIndexOf("", '0'));
                int start = 1392298633 - Color.red(0);
                float scrollFriction = ViewConfiguration.getScrollFriction();
                int length = 23 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
                byte mask = (byte) (-67 - TextUtils.indexOf("", ""));
                Object[] out;
                Object[] outAlias = out = new Object[1];
                decodeString(seed, shift, start, length, mask, out);
                String query = ((String) outAlias[0]).intern();
                queryState = (queryStateNext + 37) % 128;
                return query;
            }
        };
    }

    /**
     * Returns the platform's shared immutable empty list. Callers cannot add to it; add throws
     * UnsupportedOperationException.
     */
    public static List<Class<?>> emptyClassList() {
        int step = callState + 67;
        callStateNext = step % 128;
        if (step % 2 == 0) {
            Collections.emptyList();
            throw null;
        }
        List list = Collections.emptyList();
        int next = callStateNext + 53;
        callState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return list;
    }

    // Decodes an obfuscated string, optionally rotating and reversing the result.
    private static void decodeString(boolean reverse, int length, String encoded, int offset, int rotation, Object[] out) {
        try {
            char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            ShiftDecodeState state = new ShiftDecodeState();
            // The output length is set by the caller and not by the encoded text, which may be
            // longer.
            char[] decoded = new char[length];
            state.index = 0;
            while (true) {
                int index = state.index;
                if (index < length) {
                    decodeState = (decodeStateNext + 125) % 128;
                    // state.current keeps the raw char while the output holds the shifted value.
                    // With offset 3, 'a' (97) becomes 100 before the helper sees it.
                    char shifted = decoded[index] = (char) (offset + (state.current = chars[index]));
                    int key = charKey;
                    Map<Integer, Object> cache;
                    char charValue;
                    try {
                        // Arguments follow the (int, int) signature: the shifted char as an int,
                        // then charKey.
                        Object[] args = new Object[2];
                        args[1] = key;
                        args[0] = (int) shifted;
                        cache = ReflectiveLookupAlt.methodCache;
                        Object method = cache.get(740402885);
                        if (method == null) {
                            int classId = ViewConfiguration.getTouchSlop() >> 8;
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            Class holder = (Class) ReflectiveLookupAlt.loadClass(classId,
                                    (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 16,
                                    (char) (Color.argb(0, 0, 0, 0) + 14076));
                            Class[] parameterTypes = new Class[2];
                            parameterTypes[1] = parameterTypes[0] = int.class;
                            method = holder.getMethod("", parameterTypes);
                            cache.put(740402885, method);
                        }
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable error) {
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw error;
                    }
                    // Replaces the shifted value with the helper's result for this index.
                    decoded[index] = charValue;
                    try {
                        Object[] args = new Object[2];
                        // The state object fills both Object parameters; this call alone moves
                        // state.index forward.
                        args[1] = state;
                        args[0] = state;
                        Object method = cache.get(1847850377);
                        if (method == null) {
                            Class holder = (Class) ReflectiveLookupAlt.loadClass((ViewConfiguration.getTouchSlop() >> 8) + 479,
                                    27 - TextUtils.getCapsMode("", 0, 0), (char) (Color.argb(0, 0, 0, 0) + 43168));
                            byte seed = (byte) 0;
                            byte seedCopy = (byte) seed;
                            Object[] nameOut = new Object[1];
                            buildName(seed, seedCopy, (byte) seedCopy, nameOut);
                            method = holder.getMethod((String) nameOut[0], Object.class, Object.class);
                            cache.put(1847850377, method);
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable error) {
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw error;
                    }
                }
                // Rotates left by rotation places, which must not exceed length or arraycopy
                // throws. With "abcde" and rotation 2, the first copy puts "ab" at positions 3 and
                // 4 and the second puts "cde" at 0 to 2, giving "cdeab".
                if (rotation > 0) {
                    state.shift = rotation;
                    char[] copy = new char[length];
                    // A snapshot is needed because both copies read from the original order while
                    // writing into decoded.
                    System.arraycopy(decoded, 0, copy, 0, length);
                    int shift = state.shift;
                    System.arraycopy(copy, 0, decoded, length - shift, shift);
                    int shiftCount = state.shift;
                    System.arraycopy(copy, shiftCount, decoded, 0, length - shiftCount);
                }
                // Reversal runs after any rotation, so "cdeab" would become "baedc".
                if (reverse) {
                    char[] reversed = new char[length];
                    state.index = 0;
                    decodeStateNext = (decodeState + 11) % 128;
                    while (true) {
                        int position = state.index;
                        if (position < length) {
                            // Position i takes the char from length - 1 - i; with length 3, "abc"
                            // becomes "cba".
                            reversed[position] = decoded[length - position - 1];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Map<Integer, Object> cache = ReflectiveLookupAlt.methodCache;
                                Object method = cache.get(1847850377);
                                if (method == null) {
                                    // Same advance helper under the same cache id as in the first
                                    // loop, so its lookup is shared.
                                    Class holder = (Class) ReflectiveLookupAlt.loadClass((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 479,
                                            26 - TextUtils.lastIndexOf("", '0'),
                                            (char) (43168 - TextUtils.indexOf("", "")));
                                    byte seed = (byte) 0;
                                    byte seedCopy = (byte) seed;
                                    Object[] nameOut = new Object[1];
                                    buildName(seed, seedCopy, (byte) seedCopy, nameOut);
                                    method = holder.getMethod((String) nameOut[0], Object.class, Object.class);
                                    cache.put(1847850377, method);
                                }
                                ((Method) method).invoke(null, args);
                                continue;
                            } catch (Throwable error) {
                                Throwable cause = error.getCause();
                                if (cause != null) {
                                    throw cause;
                                }
                                throw error;
                            }
                        }
                        // Swaps in the reversed array and leaves the inner loop; the result is
                        // built just below.
                        decoded = reversed;
                        break;
                    }
                }
                out[0] = new String(decoded);
                return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Builds a reflective method name from the seed bytes.
    private static void buildName(short count, short start, int offset, Object[] out) {
        byte[] source = OrigoSdsDaoImpl.nameBytes;
        int scaled = count * 3;
        int value = offset * 2 + 120;
        int position = 3 - start * 3;
        byte[] bytes = new byte[1 - scaled];
        int last = 0 - scaled;
        int index;
        // Without a source array the starting value becomes the last index minus the initial
        // position.
        if (source == null) {
            index = 0;
            value = -position + last;
        } else {
            index = 0;
        }
        while (true) {
            position++;
            bytes[index] = (byte) value;
            // Stops once the last slot is filled, before reading another source entry.
            if (index == last) {
                out[0] = new String(bytes, 0);
                return;
            }
            index++;
            value = -source[position] + value;
        }
    }

    /**
     * Sets the outer class's name bytes; the static initializer calls it before any lookup in this
     * class.
     */
    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameSeed = 104;
    }

    @Override
    public final Object insertAll(OrigoSdsEntity[] entities, Continuation<? super Unit> continuation) {
        OrigoSdsDaoImpl dao = this;
        Object result = CoroutinesRoom.execute(__db, true, new Callable() {
            // Static counters of this anonymous Callable, shared by every insertAll call.
            private static int state;
            private static int stateNext = 1;

            private Unit perform() throws Exception {
                int current = state;
                // The bitwise expression equals state + 0x51. The XOR part is the sum without
                // carries and the shifted AND adds the carries back, so a state of 0 gives 81.
                stateNext = ((current & ~0x51 | ~current & 0x51) - ~-(-((current & 0x51) << 1)) - 1) % 128;
                // The transaction starts before insert, so a failure on any entity rolls back
                // every row inserted before it.
                dao.__db.beginTransaction();
                Unit unit;
                try {
                    // The adapter binds each entity with bind and executes one insert per element;
                    // an empty array inserts nothing.
                    dao.__insertionAdapterOfOrigoSdsEntity.insert(entities);
                    // Marks the transaction for commit only after every insert has succeeded; an
                    // exception skips this line.
                    dao.__db.setTransactionSuccessful();
                    unit = Unit.INSTANCE;
                } finally {
                    // Always ends the transaction. Without the success mark set above, Room rolls
                    // the work back.
                    dao.__db.endTransaction();
                }
                int next = stateNext;
                // (n & 0x45) + (n | 0x45) equals n + 0x45, so a stateNext of 81 gives 150, which
                // is 22 modulo 128.
                int sum = (next & 0x45) + (next | 0x45);
                state = sum % 128;
                if (sum % 2 != 0) {
                    int trap = 93 / 0;
                }
                return unit;
            }

            @Override
            public final Object call() throws Exception {
                int current = stateNext;
                // This equals stateNext + 0x5f. With stateNext 1, the XOR gives 94 and the doubled
                // AND gives 2, so the sum is 96.
                int sum = (current & ~0x5f | ~current & 0x5f) + ((current & 0x5f) << 1);
                state = sum % 128;
                if (sum % 2 != 0) {
                    perform();
                    throw null;
                }
                return perform();
            }
        }, continuation);
        // Steps the outer counter by 89 modulo 128 after the work has been handed to Room.
        callStateNext = (callState + 89) % 128;
        return result;
    }

    @Override
    public final Object queryByText(String text, Continuation<? super List<String>> continuation) {
        KeyEvent.keyCodeFromString("");
        KeyEvent.getModifierMetaStateMask();
        ImageFormat.getBitsPerPixel(0);
        int length = 71 - ExpandableListView.getPackedPositionType(0L);
        int offset = 233 - ExpandableListView.getPackedPositionChild(0L);
        int rotation = 52 - AndroidCharacter.getMirror('0');
        Object[] out;
        Object[] outAlias = out = new Object[1];
        decodeString(false, length,
                "",
                offset, rotation, out);
        // The 1 is the number of arguments the pooled query reserves; it must cover the highest
        // bind index used below.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(((String) outAlias[0]).intern(), 1);
        // Binding happens before the query is handed to the background Callable, which only reads
        // it.
        query.bindString(1, text);
        // The signal lets Room cancel the running read when the calling coroutine is cancelled.
        CancellationSignal signal = DBUtil.createCancellationSignal();
        OrigoSdsDaoImpl dao = this;
        Object result = CoroutinesRoom.execute(__db, false, signal, new Callable() {
            private static int state;
            private static int stateNext = 1;

            private List<String> perform() throws Exception {
                try {
                    // The false flag asks DBUtil not to copy the cursor into memory first; rows
                    // are read straight from it.
                    Cursor cursor = DBUtil.query(dao.__db, query, false, null);
                    List<String> list;
                    Throwable failure;
                    try {
                        // Presizes the list to the row count. If even this fails, the cursor is
                        // closed and the query released before the error is rethrown.
                        list = new ArrayList<>(cursor.getCount());
                    } catch (Throwable error) {
                        failure = error;
                        cursor.close();
                        query.release();
                        throw failure;
                    }
                    int current = stateNext;
                    // Equals stateNext + 0x77, that is plus 119 modulo 128.
                    state = ((current & ~0x77 | ~current & 0x77) + ((current & 0x77) << 1)) % 128;
                    while (true) {
                        boolean moveToNext;
                        try {
                            // A failure here or while reading a row ends the loop with failure
                            // set, so the shared cleanup below still runs.
                            moveToNext = cursor.moveToNext();
                        } catch (Throwable error) {
                            failure = error;
                            break;
                        }
                        if (!!moveToNext) {
                            int value = stateNext;
                            state = ((value ^ 0x4d) + ((value & 0x4d) << 1)) % 128;
                            try {
                                // Only column 0 of each row is kept, so the order of the list
                                // follows the cursor order.
                                list.add(cursor.getString(0));
                            } catch (Throwable error) {
                                failure = error;
                                break;
                            }
                            int updated = state;
                            int doubled = (updated | 0x39) << 1;
                            int negated = -(~updated & 0x39 | updated & ~0x39);
                            // Adds 0x39 to state: twice (state | 0x39) minus (state ^ 0x39) equals
                            // state + 57.
                            stateNext = ((doubled ^ negated) + ((negated & doubled) << 1)) % 128;
                            continue;
                        }
                        // Normal end of rows: the cursor is closed and the pooled query returned
                        // before the list is handed back.
                        cursor.close();
                        query.release();
                        int last = state;
                        int merged = last | 0x2f;
                        int doubled = merged << 1;
                        int negated = -(~(last & 0x2f) & merged);
                        // Adds 0x2f to state by the same OR and XOR identity, so a state of 10
                        // gives 57.
                        int sum = ((doubled | negated) << 1) - (negated ^ doubled);
                        stateNext = sum % 128;
                        if (sum % 2 == 0) {
                            throw null;
                        }
                        return list;
                    }
                    // Error path: it releases the same resources as the success path and then
                    // rethrows the first failure.
                    cursor.close();
                    query.release();
                    throw failure;
                } catch (Throwable thrown) {
                    // rethrowQueryError throws its argument unchanged, so checked exceptions leave
                    // call without being wrapped.
                    throw rethrowQueryError(thrown);
                }
            }

            @Override
            public final Object call() throws Exception {
                int current = stateNext;
                // Equals stateNext + 0x53: doubling the OR and subtracting the XOR gives the sum.
                int sum = ((current | 0x53) << 1) - (current ^ 0x53);
                state = sum % 128;
                if (sum % 2 != 0) {
                    perform();
                    throw null;
                }
                return perform();
            }

            // Because of type erasure the cast to T is unchecked, and the original Throwable
            // object is thrown as it is.
            private <T extends Throwable> RuntimeException rethrowQueryError(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }, continuation);
        int next = callStateNext + 27;
        callState = next % 128;
        if (next % 2 != 0) {
            int trap = 98 / 0;
        }
        return result;
    }

    @Override
    public final Object deleteByText(String text, Continuation<? super Unit> continuation) {
        OrigoSdsDaoImpl dao = this;
        Object result = CoroutinesRoom.execute(__db, true, new Callable() {
            private static int state;
            private static int stateNext = 1;

            private Unit perform() throws Exception {
                int current = state;
                int toggled = current & ~0x51 | ~current & 0x51;
                int carry = (current & 0x51) << 1;
                // (toggled & carry) + (carry | toggled) equals toggled + carry, which is state +
                // 0x51.
                stateNext = ((toggled & carry) + (carry | toggled)) % 128;
                // Acquires the shared compiled statement; text is bound to its single placeholder
                // before the transaction begins.
                SupportSQLiteStatement statement = dao.__preparedStmtOfDeleteTenant.acquire();
                statement.bindString(1, text);
                Unit unit;
                try {
                    dao.__db.beginTransaction();
                    try {
                        // The number of deleted rows is not used; the operation completes with
                        // Unit whether or not any row matched.
                        statement.executeUpdateDelete();
                        dao.__db.setTransactionSuccessful();
                        unit = Unit.INSTANCE;
                    } finally {
                        dao.__db.endTransaction();
                    }
                } finally {
                    // Released after endTransaction, so the statement is returned to the pool only
                    // once the transaction has closed.
                    dao.__preparedStmtOfDeleteTenant.release(statement);
                }
                int next = state;
                // Equals state + 0x0e - 1, that is state plus 13.
                int sum = ((next | 0xe) << 1) - (next ^ 0xe) - 1;
                stateNext = sum % 128;
                if (sum % 2 == 0) {
                    throw null;
                }
                return unit;
            }

            @Override
            public final Object call() throws Exception {
                int current = state;
                // Equals state + 0x51 by the AND-plus-OR identity.
                stateNext = ((current & 0x51) + (current | 0x51)) % 128;
                Unit unit = perform();
                int next = stateNext;
                int sum = (next & ~0x49 | ~next & 0x49) + ((next & 0x49) << 1);
                state = sum % 128;
                if (sum % 2 != 0) {
                    throw null;
                }
                return unit;
            }
        }, continuation);
        // Steps the outer counter by 13 modulo 128.
        callState = (callStateNext + 13) % 128;
        return result;
    }

    @Override
    public final Object queryByNumberAndText(int number, String text, Continuation<? super List<String>> continuation) {
        TextUtils.getOffsetBefore("", 0);
        ViewConfiguration.getKeyRepeatTimeout();
        TextUtils.getOffsetBefore("", 0);
        int length = 79 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        long uptimeMillis = SystemClock.uptimeMillis();
        int offset = 233 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
        int rotation = 19 - ExpandableListView.getPackedPositionChild(0L);
        Object[] out;
        Object[] outAlias = out = new Object[1];
        decodeString(false, length,
                "",
                offset, rotation, out);
        // The 2 reserves slots for both bindings below; binding index 2 needs at least two slots.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(((String) outAlias[0]).intern(), 2);
        query.bindString(1, text);
        // Binding order follows the placeholder order of the decoded query: text first, then
        // number.
        query.bindLong(2, number);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        OrigoSdsDaoImpl dao = this;
        Object result = CoroutinesRoom.execute(__db, false, signal, new Callable() {
            private static int state;
            private static int stateNext = 1;

            private List<String> perform() throws Exception {
                try {
                    // Same non-copying cursor read as queryByText; closing and release follow the
                    // same two paths.
                    Cursor cursor = DBUtil.query(dao.__db, query, false, null);
                    List<String> list;
                    Throwable failure;
                    try {
                        list = new ArrayList<>(cursor.getCount());
                    } catch (Throwable error) {
                        failure = error;
                        cursor.close();
                        query.release();
                        throw failure;
                    }
                    int current = state;
                    int common = current & 0xd;
                    // ((state | 0xd) & ~common) is state ^ 0xd, and adding the doubled common bits
                    // gives state + 13.
                    stateNext = (((current | 0xd) & ~common) + (common << 1)) % 128;
                    while (true) {
                        boolean moveToNext;
                        try {
                            moveToNext = cursor.moveToNext();
                        } catch (Throwable error) {
                            failure = error;
                            break;
                        }
                        if (moveToNext) {
                            int value = state;
                            int shared = value & 0x53;
                            int toggled = (value | 0x53) & ~shared;
                            int carry = shared << 1;
                            // Equals state + 0x53: toggled and carry are the XOR and the doubled
                            // AND, and the outer expression adds them.
                            int sum = ((toggled | carry) << 1) - (toggled ^ carry);
                            stateNext = sum % 128;
                            int parity = sum % 2;
                            try {
                                list.add(parity == 0 ? cursor.getString(1) : cursor.getString(0));
                            } catch (Throwable error) {
                                failure = error;
                                break;
                            }
                            state = (stateNext + 73) % 128;
                            continue;
                        }
                        // Rows exhausted: the cursor is closed and the query released before
                        // returning the list.
                        cursor.close();
                        query.release();
                        int last = state;
                        int sum = ((last | 0x66) << 1) - (last ^ 0x66);
                        // ~sum + 2 * sum equals sum - 1, so the whole update is state + 102 - 1,
                        // that is plus 101.
                        stateNext = (~sum + (sum << 1)) % 128;
                        return list;
                    }
                    // A read failure releases the same resources and then rethrows the stored
                    // error.
                    cursor.close();
                    query.release();
                    throw failure;
                } catch (Throwable thrown) {
                    throw rethrowLookupError(thrown);
                }
            }

            @Override
            public final Object call() throws Exception {
                int current = state;
                // Equals state + 0x49, that is plus 73 modulo 128.
                stateNext = (((current | 0x49) << 1) - (current ^ 0x49)) % 128;
                List<String> list = perform();
                int next = state;
                // Equals state + 0x10 - 1, that is plus 15.
                stateNext = ((next & 0x10) + (next | 0x10) - 1) % 128;
                return list;
            }

            // Same erasure-based rethrow as in queryByText, used for errors thrown by perform.
            private <T extends Throwable> RuntimeException rethrowLookupError(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }, continuation);
        int next = callStateNext + 125;
        callState = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return result;
    }

    @Override
    public final Object deleteByNumberAndText(int number, String text, Continuation<? super Unit> continuation) {
        OrigoSdsDaoImpl dao = this;
        Object result = CoroutinesRoom.execute(__db, true, new Callable() {
            private static int state;
            private static int stateNext = 1;

            private Unit perform() throws Exception {
                // Counter step of 29 modulo 128 before the statement is acquired.
                state = (stateNext + 29) % 128;
                SupportSQLiteStatement statement = dao.__preparedStmtOfDelete.acquire();
                statement.bindString(1, text);
                // Binds text first and the number second, matching the order the statement's
                // placeholders expect.
                statement.bindLong(2, number);
                Unit unit;
                try {
                    dao.__db.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        dao.__db.setTransactionSuccessful();
                        unit = Unit.INSTANCE;
                    } finally {
                        // Ends the transaction on every path; a thrown delete skips
                        // setTransactionSuccessful, so Room rolls it back.
                        dao.__db.endTransaction();
                    }
                } finally {
                    // The outer finally returns the statement even when beginTransaction itself
                    // throws.
                    dao.__preparedStmtOfDelete.release(statement);
                }
                int current = stateNext;
                // Equals stateNext + 0x79. The left term is twice (stateNext | 0x79) and the
                // middle subtracts (stateNext ^ 0x79) - 1.
                int sum = ((current ^ 0x79 | current & 0x79) << 1) - ~-(~current & 0x79 | current & ~0x79) - 1;
                state = sum % 128;
                if (sum % 2 != 0) {
                    throw null;
                }
                return unit;
            }

            @Override
            public final Object call() throws Exception {
                int current = state;
                int merged = current | 0x31;
                // Equals state + 0x31: twice the OR minus the XOR, with the -1 and the ~-
                // canceling out.
                int sum = (merged << 1) - ~-(~(current & 0x31) & merged) - 1;
                stateNext = sum % 128;
                int parity = sum % 2;
                Unit unit = perform();
                if (parity == 0) {
                    int trap = 47 / 0;
                }
                int next = stateNext;
                // Equals stateNext + 0x79 by the XOR-plus-carry identity.
                state = ((next ^ 0x79) + ((next & 0x79) << 1)) % 128;
                return unit;
            }
        }, continuation);
        // Steps the outer counter by 105 modulo 128.
        callState = (callStateNext + 105) % 128;
        return result;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
