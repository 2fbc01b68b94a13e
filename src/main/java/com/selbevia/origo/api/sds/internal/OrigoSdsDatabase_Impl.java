/*
 * Provides the Room database behind OrigoSdsDatabase. It creates the DAO lazily, builds the
 * invalidation tracker and wires a RoomOpenHelper whose delegate creates, drops, opens and
 * validates the schema. Every SQL statement, table name, column name, schema hash and message text
 * is built at run time by the decodeString and decodeBytes helpers. Those helpers pass each
 * character and a key through static methods found by reflection and cached in
 * ReflectionCache.cache under fixed integer ids. On open, the delegate stores the database handle,
 * then starts the invalidation tracker, then runs the registered callbacks, in that order. Private
 * static int counters are rewritten by most methods and always stay in 0 to 127 through the modulo
 * 128.
 */
package com.selbevia.origo.api.sds.internal;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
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

import com.decoder.state.DecodeState;
import com.decoder.state.DecodeStateB;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import runtime.ReflectionCache;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Raw List types and the generic cast in rethrowUnchecked need the unchecked suppression; the
 * deprecated String(byte[], int) constructor in decodeBytesA needs the deprecation one.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OrigoSdsDatabase_Impl extends OrigoSdsDatabase {
  private static int sBuf_3;
  // Byte table that decodeBytesA reads as it builds method names; initTablesA sets it from the
  // static initializer before any decoding can run.
  private static byte sBuf_1[];
  // The four int counters start at 0 or 1 and are only ever set to (non-negative value + positive
  // constant) % 128, so each stays within 0 to 127.
  private static int sBuf_8;
  private static int sBuf_9;
  private static int sBuf_2;
  private static int sBuf_4;
  // Salt that decodeStringA XORs, together with a second constant, into every value the first
  // reflective helper returns.
  private static long sBuf_10;
  // Volatile, so a thread that reads it outside the lock in getSdsDao sees either null or a fully
  // constructed DAO.
  private volatile OrigoSdsDao _sdsDao;

  static {
    // Runs first, so sBuf_1 is in place before any static decoding call can read it.
    initTablesA();

    // Starting counter values; the first assignDatabase call turns sBuf_2 into (1 + 107) % 128 =
    // 108.
    sBuf_8 = 0;
    sBuf_9 = 1;
    sBuf_2 = 0;
    sBuf_4 = 1;
    sBuf_10 = -4005448826551206019L;
  }

  // Static bridge that lets the anonymous open delegate set the inherited mDatabase field; it
  // returns the same handle it was given.
  static SupportSQLiteDatabase assignDatabase(OrigoSdsDatabase_Impl impl, SupportSQLiteDatabase database) {
    sBuf_2 = (sBuf_4 + 107) % 128;
    // onOpen needs this assignment to come before initTracker and the open callbacks, so they all
    // see the live database.
    impl.mDatabase = database;
    sBuf_2 = (sBuf_4 + 49) % 128;
    return database;
  }

  // Hands the delegate the inherited mCallbacks list for onCreate notification; the list may be
  // null, and the caller checks for that.
  static List callbacksForCreate(OrigoSdsDatabase_Impl impl) {
    int _mod = sBuf_2 + 123;
    sBuf_4 = _mod % 128;
    int parity = _mod % 2;
    List callbacks = impl.mCallbacks;
    if (parity == 0) {
      throw null;
    }
    return callbacks;
  }

  // Same bridge as callbacksForCreate, used by onOpen; it also returns mCallbacks without copying
  // it.
  static List callbacksForOpen(OrigoSdsDatabase_Impl impl) {
    int _mod = sBuf_4 = (sBuf_2 + 101) % 128;
    List callbacks = impl.mCallbacks;
    int next = _mod + 57;
    sBuf_2 = next % 128;
    if (next % 2 != 0) {
      throw null;
    }
    return callbacks;
  }

  // Forwards to internalInitInvalidationTracker with the database that was just opened, so
  // table-change tracking starts before the open callbacks run.
  static void initTracker(OrigoSdsDatabase_Impl impl, SupportSQLiteDatabase database) {
    int _mod = sBuf_4 + 51;
    sBuf_2 = _mod % 128;
    int parity = _mod % 2;
    impl.internalInitInvalidationTracker(database);
    if (parity != 0) {
      throw null;
    }
  }

  // Used by dropAllTables; it has no branch, so with sBuf_4 = 1 it sets sBuf_2 = 66, then sBuf_4 =
  // (66 + 115) % 128 = 53, and returns mCallbacks.
  static List callbacksForDrop(OrigoSdsDatabase_Impl impl) {
    int _mod = sBuf_2 = (sBuf_4 + 65) % 128;
    List callbacks = impl.mCallbacks;
    sBuf_4 = (_mod + 115) % 128;
    return callbacks;
  }

  // Decodes an obfuscated string through reflectively resolved helpers; the result is stored in result[0].
  private static void decodeStringA(String encoded, int key, Object[] result) {
    // Works in two passes over the input. The first pass turns each character into a long through
    // reflective helpers. The second pass narrows each long to a char and joins the chars into a
    // String.
    try {
      // A null input stays null through the cast, so chars.length throws NullPointerException, and
      // the outer catch passes it on.
      char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
      DecodeState state = new DecodeState();

      // The key travels inside the shared state object, which both helpers receive, rather than as
      // its own argument.
      state.key = key;
      int length = chars.length;
      long[] decoded = new long[length];

      state.index = 0;

      // The loop never increments state.index itself; it depends on the second reflective call
      // further down to move the index forward.
      while (state.index < chars.length) {
        int position = state.index;
        char current = chars[position];
        Map<Integer, Object> cache;
        long value;
        try {
          Object[] args = new Object[]{(int) current, state, state};
          cache = ReflectionCache.cache;
          // The Method is looked up once under this id, then reused from the shared cache by every
          // later call, including calls from decodeString1.
          Object method = cache.get(-1118805687);
          if (method == null) {
            int classId = 1276 - TextUtils.getCapsMode("", 0, 0);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            // The class is fetched through ReflectionCache.loadClass with three arguments computed
            // from platform calls, and the method with that signature is taken from it.
            method = ((Class) ReflectionCache.loadClass(classId, 18 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                (char) ((actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1) + 52867)))
                .getMethod("", int.class, Object.class, Object.class);
            cache.put(-1118805687, method);
          }
          // A null receiver means the helper must be static; its boxed Long result is unboxed
          // here.
          value = (Long) ((Method) method).invoke(null, args);
        } catch (Throwable e) {
          // Method.invoke wraps anything the helper throws in InvocationTargetException, so the
          // cause is unwrapped and thrown to surface the helper's own exception.
          Throwable cause = e.getCause();
          if (cause != null) {
            throw cause;
          }
          throw e;
        }
        // Each raw helper value is masked with the salt field and a fixed constant before it is
        // stored for the second pass.
        decoded[position] = value ^ (sBuf_10 ^ 0x9968523b407fe684L);
        try {
          Object[] args = new Object[]{state, state};
          Object method = cache.get(-1001046297);
          if (method == null) {
            Class owner = (Class) ReflectionCache.loadClass(TextUtils.indexOf("", "") + 652,
                17 - TextUtils.getOffsetAfter("", 0),
                (char) (17075 - ExpandableListView.getPackedPositionGroup(0L)));
            byte nameSeed = (byte) 0;
            byte nameSize = (byte) nameSeed;
            Object[] name = new Object[1];
            // The method name comes from the byte table; nameSeed, nameSize and the size argument
            // are all zero here.
            decodeBytesA(nameSeed, nameSize, (byte) nameSize, name);
            method = owner.getMethod((String) name[0], Object.class, Object.class);
            cache.put(-1001046297, method);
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
      // Second pass: each stored long is cut to its low 16 bits, so 0x10041 becomes 0x0041, the
      // char 'A'.
      char[] _buf = new char[length];

      state.index = 0;

      sBuf_9 = (sBuf_8 + 13) % 128;

      while (state.index < chars.length) {
        int position = state.index;
        int _mod = sBuf_9 + 87;
        sBuf_8 = _mod % 128;
        if (_mod % 2 != 0) {
          _buf[position] = (char) (int) decoded[position];
          try {
            Object[] args = new Object[]{state, state};
            Map<Integer, Object> cache = ReflectionCache.cache;
            Object method = cache.get(-1001046297);
            if (method == null) {
              Class owner = (Class) ReflectionCache.loadClass(View.combineMeasuredStates(0, 0) + 652,
                  KeyEvent.getDeadChar(0, 0) + 17,
                  (char) (17074 - MotionEvent.axisFromString("")));
              byte nameSeed = (byte) 0;
              byte nameSize = (byte) nameSeed;
              Object[] name = new Object[1];
              decodeBytesA(nameSeed, nameSize, (byte) nameSize, name);
              method = owner.getMethod((String) name[0], Object.class, Object.class);
              cache.put(-1001046297, method);
            }
            ((Method) method).invoke(null, args);
          } catch (Throwable e) {
            Throwable cause = e.getCause();
            if (cause != null) {
              throw cause;
            }
            throw e;
          }
          throw null;
        }
        // Copies one narrowed value, then the helper call below advances state.index to end the
        // loop.
        _buf[position] = (char) (int) decoded[position];
        try {
          Object[] args = new Object[]{state, state};
          Map<Integer, Object> cache = ReflectionCache.cache;
          Object method = cache.get(-1001046297);
          if (method == null) {
            Class owner = (Class) ReflectionCache.loadClass(652 - View.getDefaultSize(0, 0), 17 - Color.blue(0),
                (char) (Color.alpha(0) + 17075));
            byte nameSeed = (byte) 0;
            byte nameSize = (byte) nameSeed;
            Object[] name = new Object[1];
            decodeBytesA(nameSeed, nameSize, (byte) nameSize, name);
            method = owner.getMethod((String) name[0], Object.class, Object.class);
            cache.put(-1001046297, method);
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
      // The String is built only after every position has been filled, so a helper exception
      // leaves result[0] untouched.
      String text = new String(_buf);

      sBuf_8 = (sBuf_9 + 113) % 128;

      // The method returns void, so the text goes back through the one-slot out array that each
      // caller allocates.
      result[0] = text;
    } catch (Throwable thrown) {
      // Checked throwables from reflection or the helpers leave as they are, without wrapping and
      // without a throws clause.
      throw rethrowUnchecked(thrown);
    }
  }

  // Builds a method name from the byte table; the result is stored in result[0].
  private static void decodeBytesA(int seed, int offset, short size, Object[] result) {
    // Each output byte is the running sum acc, which starts at 77 minus three times seed and then
    // adds one table byte per step, beginning at index offset * 3 + 4.
    int acc = 77 - seed * 3;
    int position = offset * 3 + 4;
    byte[] table = sBuf_1;
    int scaled = size * 3;
    // The array length is 1 - 3 * size, so only zero or negative sizes work. For example, size -1
    // gives 4 bytes with last = 3, and any positive size throws NegativeArraySizeException.
    byte[] bytes = new byte[1 - scaled];
    int last = 0 - scaled;
    int index;
    // When the table is missing, the start value moves by last and the read position by one.
    if (table == null) {
      acc = last + acc;
      position++;
      index = 0;
    } else {
      index = 0;
    }
    while (true) {
      bytes[index] = (byte) acc;
      int next = index + 1;
      // The byte at index last is written before this check, so the loop stops exactly when the
      // array is full and never reads past it.
      if (index == last) {
        // The deprecated String(byte[], int) constructor uses each byte as the low half of a char
        // with high byte 0, giving one char per byte.
        result[0] = new String(bytes, 0);
        return;
      }
      // Must stay within sBuf_1, or ArrayIndexOutOfBoundsException is thrown, since nothing here
      // checks the bound.
      acc += table[position];
      position++;
      index = next;
    }
  }

  // Called only from the static initializer; it fills the byte table that decodeBytesA reads.
  static void initTablesA(){
    sBuf_1 = (new byte[]{});
    sBuf_3 = 23;
  }

  /** Room asks for this; the table name it would delete from is hidden, so it stops here. */
  @Override
  public void clearAllTables() {
    throw new UnsupportedOperationException();
  }

  // Double-checked locking: the fast path reads the volatile field without a lock, and the first
  // caller builds the DAO inside the lock.
  @Override
  public final OrigoSdsDao getSdsDao() {
    if (_sdsDao != null) {
      return _sdsDao;
    } else {
      synchronized(this) {
        // The second null check inside the lock makes two racing threads share one DAO instead of
        // each creating one.
        if(_sdsDao == null) {
          _sdsDao = new OrigoSdsDaoImpl(this);
        }
        return _sdsDao;
      }
    }
  }

  // Builds a tracker that watches one table, whose name is decoded at run time. The symbol map and
  // shadow-table map are left empty, so no view or shadow table is mapped onto it.
  @Override
  protected final androidx.room.InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _symbolTable = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _shadowTablesMap = new HashMap<String, Set<String>>(0);
    Object trackerField = androidx.room.InvalidationTracker.Companion;
    long uptimeMillis = SystemClock.uptimeMillis();
    // The key comes from the sign of uptimeMillis, so the same code feeds decodeStringA a key that
    // depends on the clock call.
    int key = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 26668;
    String[] _tableNames = new String[1];
    Object[] decoded = new Object[1];
    decodeStringA("", key, decoded);
    // Interning gives the table name one canonical String instance, shared with every other
    // interned copy of the same text.
    _tableNames[0] = ((String) decoded[0]).intern();
    // Room's tracker stores these maps and the name array, then later compares changed-table names
    // against them.
    androidx.room.InvalidationTracker _tracker = new androidx.room.InvalidationTracker(this, _symbolTable, _shadowTablesMap, _tableNames);
    sBuf_4 = (sBuf_2 + 9) % 128;
    return _tracker;
  }

  // Builds the open helper. Its delegate owns schema creation, dropping, validation and the open
  // hooks, and it is handed the identity hashes that RoomOpenHelper checks.
  @Override
  protected final SupportSQLiteOpenHelper createOpenHelper(final androidx.room.DatabaseConfiguration _roomDatabaseConfiguration) {
    // Delegate(1) declares schema version 1, which RoomOpenHelper compares with the version stored
    // in the file to choose between creating, migrating or just opening.
    final androidx.room.RoomOpenHelper.Delegate _delegate = new androidx.room.RoomOpenHelper.Delegate(1) {
      // Byte table that decodeBytes2 reads; its length also feeds the name arguments in
      // decodeString0.
      private static byte sBuf1[];
      // Set to 0 here, then overwritten with 170 by initTables1 in the same initializer, so its
      // mask use gives 170 & 7 = 2.
      private static int maskK;
      private static int sBuf3;
      private static int sBuf0;
      private static int sBuf2;
      private static int sBuf1H;
      // Char table whose slices decodeString0 turns into text; each caller picks a slice by offset
      // and count.
      private static char sBuf1Data[];
      // Salt that decodeString0 passes to its second helper with every character.
      private static long sBuf5;
      // Plays the role in decodeString1 that sBuf_10 plays in decodeStringA.
      private static long sBuf4;

      static {
        maskK = 0;
        initTables1();

        sBuf3 = 0;
        sBuf0 = 1;
        sBuf2 = 0;
        sBuf1H = 1;
        sBuf1Data = new char[]{};
        sBuf5 = -7999007300949400975L;
        sBuf4 = -3449395592084110682L;
      }

      // Decodes count characters of the char table starting at offset; the result is stored in result[0].
      private static void decodeString0(int count, char seed, int offset, Object[] result) {
        // Reads count chars of sBuf1Data starting at offset. It mixes each one through two
        // reflective helpers, one for the char and one for the char with its index, salt and seed,
        // and then narrows the results to chars.
        try {
          DecodeStateB state = new DecodeStateB();

          // A negative count throws NegativeArraySizeException; zero leaves both loops unused and
          // yields a String with no characters.
          long[] decoded = new long[count];

          state.index = 0;

          sBuf0 = (sBuf3 + 53) % 128;

          while (state.index < count) {
            int position = state.index;
            sBuf0 = (sBuf3 + 61) % 128;
            // Needs offset + count to stay within sBuf1Data, or ArrayIndexOutOfBoundsException is
            // thrown and passed on through the outer catch.
            char current = sBuf1Data[offset + position];
            Map<Integer, Object> cache;
            Long mixed;
            try {
              Object[] args = new Object[]{(int) current};
              cache = ReflectionCache.cache;
              Object method = cache.get(-1596305679);
              if (method == null) {
                int classId = 1026 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                float complexToFloat = TypedValue.complexToFloat(0);
                Class owner = (Class) ReflectionCache.loadClass(classId,
                    (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 20,
                    (char) (4204 - (ViewConfiguration.getScrollDefaultDelay() >> 16)));
                // The name arguments come from the length of sBuf1, so changing that table also
                // changes which method name is looked up.
                byte nameSeed = (byte) sBuf1.length;
                byte nameSize = (byte) (nameSeed - 4);
                Object[] name = new Object[1];
                decodeBytes2(nameSeed, nameSize, (byte) nameSize, name);
                method = owner.getMethod((String) name[0], int.class);
                cache.put(-1596305679, method);
              }
              mixed = (Long) ((Method) method).invoke(null, args);
              mixed.longValue();
            } catch (Throwable e) {
              Throwable cause = e.getCause();
              if (cause != null) {
                throw cause;
              }
              throw e;
            }

            long index = state.index;
            long salt = sBuf5;
            long value;

            try {
              // The second helper gets the first helper's value, the current index, the salt and
              // the seed, and its return value is what gets stored.
              Object[] args = new Object[]{mixed, index, salt, (int) seed};
              Object method = cache.get(-748119529);
              if (method == null) {
                Class owner = (Class) ReflectionCache.loadClass((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 713,
                    19 - Drawable.resolveOpacity(0, 0),
                    (char) (17964 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)));
                byte nameSeed = (byte) 0;
                byte nameSize = (byte) nameSeed;
                Object[] name = new Object[1];
                decodeBytes2(nameSeed, nameSize, (byte) nameSize, name);
                method = owner.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                cache.put(-748119529, method);
              }
              value = (Long) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
              Throwable cause = e.getCause();
              if (cause != null) {
                throw cause;
              }
              throw e;
            }
            decoded[position] = value;
            try {
              Object[] args = new Object[]{state, state};
              Object method = cache.get(-651387255);
              if (method == null) {
                Class owner = (Class) ReflectionCache.loadClass(86 - (ViewConfiguration.getPressedStateDuration() >> 16),
                    (ViewConfiguration.getLongPressTimeout() >> 16) + 18,
                    (char) (ViewConfiguration.getKeyRepeatDelay() >> 16));
                // With maskK at 170 after static setup, nameSeed is 170 & 7 = 2 and nameSize is 0.
                byte nameSeed = (byte) (maskK & 7);
                byte nameSize = (byte) (nameSeed - 2);
                Object[] name = new Object[1];
                decodeBytes2(nameSeed, nameSize, (byte) nameSize, name);
                method = owner.getMethod((String) name[0], Object.class, Object.class);
                cache.put(-651387255, method);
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
          char[] _buf = new char[count];

          state.index = 0;

          sBuf3 = (sBuf0 + 63) % 128;

          while (state.index < count) {
            int position = state.index;
            // Same narrowing as decodeStringA: only the low 16 bits of each stored long survive as
            // the char.
            _buf[position] = (char) (int) decoded[position];
            try {
              Object[] args = new Object[]{state, state};
              Map<Integer, Object> cache = ReflectionCache.cache;
              Object method = cache.get(-651387255);
              if (method == null) {
                float scrollFriction = ViewConfiguration.getScrollFriction();
                int classId = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 85;
                int classSize = TextUtils.getOffsetAfter("", 0) + 18;
                float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                Class owner = (Class) ReflectionCache.loadClass(classId, classSize,
                    (char) (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
                byte nameSeed = (byte) (maskK & 7);
                byte nameSize = (byte) (nameSeed - 2);
                Object[] name = new Object[1];
                decodeBytes2(nameSeed, nameSize, (byte) nameSize, name);
                method = owner.getMethod((String) name[0], Object.class, Object.class);
                cache.put(-651387255, method);
              }
              ((Method) method).invoke(null, args);
            } catch (Throwable e) {
              Throwable cause = e.getCause();
              if (cause != null) {
                throw cause;
              }
              throw e;
            }
            sBuf3 = (sBuf0 + 3) % 128;
          }
          String text = new String(_buf);

          sBuf3 = (sBuf0 + 81) % 128;

          result[0] = text;
        } catch (Throwable thrown) {
          throw rethrowUnchecked(thrown);
        }
      }

      // Decodes an obfuscated string through reflectively resolved helpers; the result is stored in result[0].
      private static void decodeString1(String encoded, int key, Object[] result) {
        // Follows the same two-pass scheme as decodeStringA and shares its cache ids, but masks
        // with sBuf4 and builds method names through decodeBytes2.
        try {
          char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
          DecodeState state = new DecodeState();

          state.key = key;
          int length = chars.length;
          long[] decoded = new long[length];

          state.index = 0;

          while (state.index < chars.length) {
            int position = state.index;
            char current = chars[position];
            Map<Integer, Object> cache;
            long value;
            try {
              Object[] args = new Object[]{(int) current, state, state};
              cache = ReflectionCache.cache;
              Object method = cache.get(-1118805687);
              if (method == null) {
                method = ((Class) ReflectionCache.loadClass(1276 - ExpandableListView.getPackedPositionGroup(0L),
                    16 - ImageFormat.getBitsPerPixel(0),
                    (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 52868)))
                    .getMethod("", int.class, Object.class, Object.class);
                cache.put(-1118805687, method);
              }
              value = (Long) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
              Throwable cause = e.getCause();
              if (cause != null) {
                throw cause;
              }
              throw e;
            }
            // The mask uses this delegate's sBuf4, not the outer sBuf_10, so equal inputs and keys
            // give different text here than in decodeStringA.
            decoded[position] = value ^ (sBuf4 ^ 0x9968523b407fe684L);
            try {
              Object[] args = new Object[]{state, state};
              Object method = cache.get(-1001046297);
              if (method == null) {
                Class owner = (Class) ReflectionCache.loadClass(652 - (ViewConfiguration.getEdgeSlop() >> 16),
                    View.combineMeasuredStates(0, 0) + 17,
                    (char) (TextUtils.getOffsetBefore("", 0) + 17075));
                byte nameSize = (byte) 0;
                Object[] name = new Object[1];
                // Every name lookup in this method passes 33 as the seed, with size and offset set
                // to zero.
                decodeBytes2((byte) 33, nameSize, (byte) nameSize, name);
                method = owner.getMethod((String) name[0], Object.class, Object.class);
                cache.put(-1001046297, method);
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
          char[] _buf = new char[length];

          state.index = 0;

          while (state.index < chars.length) {
            int position = state.index;
            sBuf0 = (sBuf3 + 29) % 128;
            _buf[position] = (char) (int) decoded[position];
            try {
              Object[] args = new Object[]{state, state};
              Map<Integer, Object> cache = ReflectionCache.cache;
              Object method = cache.get(-1001046297);
              if (method == null) {
                long uptimeMillis = SystemClock.uptimeMillis();
                Class owner = (Class) ReflectionCache.loadClass((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)
                    + 651, ExpandableListView.getPackedPositionChild(0L) + 18,
                    (char) (Color.blue(0) + 17075));
                byte nameSize = (byte) 0;
                Object[] name = new Object[1];
                decodeBytes2((byte) 33, nameSize, (byte) nameSize, name);
                method = owner.getMethod((String) name[0], Object.class, Object.class);
                cache.put(-1001046297, method);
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
          String text = new String(_buf);

          sBuf3 = (sBuf0 + 49) % 128;

          result[0] = text;
        } catch (Throwable thrown) {
          throw rethrowUnchecked(thrown);
        }
      }

      // Builds a method name from the byte table; the result is stored in result[0].
      private static void decodeBytes2(byte seed, byte size, short offset, Object[] result){
        // Each output byte is the running sum _acc, which starts at 110 minus seed and adds one
        // table byte per step, beginning at index offset * 3 + 4; the result holds size * 4 + 1
        // bytes.
        byte[] _buf = sBuf1;
        // size 1 gives a five-byte name: the start value and then four sums. A size of -1 or less
        // gives a length of zero or below, which either throws or fails on the first write.
        byte[] _res = new byte[((size*4)+1)];
        int _idx = 0;
        int _key = ((offset*3)+4);
        int _acc = (110-seed);

        // When the table is missing, the start value moves by the read position and the position
        // moves by one.
        if(_buf == null)
        {
          _acc += _key;
          _key++;
        }
        while (true) {
          _res[_idx++] = (byte)_acc;
          // The length check comes right after each write, so the table is read only while more
          // bytes are still needed.
          if (_idx==_res.length) {
            result[0] = new String(_res,0);
            return;
          }
          _acc += _buf[_key++];
        }
      }

      // Runs from the delegate's static block after maskK is zeroed, leaving maskK at 170 for the
      // mask in decodeString0.
      static void initTables1(){
        sBuf1 = (new byte[]{});
        maskK = 170;
      }

      // Runs three decoded statements through execSQL in a fixed order. A failing statement throws
      // from execSQL and stops the ones after it, so later statements can rely on the earlier ones
      // having run.
      @Override
      public final void createAllTables(SupportSQLiteDatabase _db) {
        sBuf1H = (sBuf2 + 1) % 128;

        {
          // The count, seed and offset choose a slice of sBuf1Data for decodeString0 to turn into
          // the first statement.
          int count = 144 - TextUtils.lastIndexOf("", '0', 0, 0);
          char seed = (char) (2785 - TextUtils.getOffsetBefore("", 0));
          long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
          int offset = 1 - (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1);
          Object[] decoded = new Object[1];
          decodeString0(count, seed, offset, decoded);
          _db.execSQL(((String) decoded[0]).intern());
        }
        {
          int key = 46027 - (android.os.Process.myPid() >> 22);
          Object[] decoded = new Object[1];
          decodeString1("", key, decoded);
          _db.execSQL(((String) decoded[0]).intern());
        }
        {
          // Color.rgb(0, 0, 0) is opaque black, 0xFF000000 = -16777216, so count is -16777110 +
          // 16777216 = 106 characters.
          int count = -16777110 - Color.rgb(0, 0, 0);
          float complexToFloat = TypedValue.complexToFloat(0);
          char seed = (char) ((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 26406);
          int offset = 145 - (ViewConfiguration.getFadingEdgeLength() >> 16);
          Object[] decoded = new Object[1];
          decodeString0(count, seed, offset, decoded);
          _db.execSQL(((String) decoded[0]).intern());
        }
        sBuf1H = (sBuf2 + 73) % 128;
      }

      // Runs one decoded drop statement and then tells each callback about the destructive
      // migration. The branch only changes the key handed to decodeString1.
      @Override
      public final void dropAllTables(SupportSQLiteDatabase _db) {
        int _mod = sBuf2 + 125;
        sBuf1H = _mod % 128;
        List _callbacks;
        if (_mod % 2 == 0) {
          long packedPosition = ExpandableListView.getPackedPositionForChild(1, 1);
          int key = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 16747;
          Object[] decoded = new Object[1];
          decodeString1("", key, decoded);
          _db.execSQL(((String) decoded[0]).intern());
          _callbacks = OrigoSdsDatabase_Impl.callbacksForDrop(OrigoSdsDatabase_Impl.this);
          // With no registered callbacks the method returns right after the statement, so no
          // onDestructiveMigration call is made.
          if (_callbacks == null) {
            return;
          }
        } else {
          long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
          int key = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 7080;
          Object[] decoded = new Object[1];
          decodeString1("", key, decoded);
          _db.execSQL(((String) decoded[0]).intern());
          _callbacks = OrigoSdsDatabase_Impl.callbacksForDrop(OrigoSdsDatabase_Impl.this);
          if (_callbacks == null) {
            return;
          }
        }
        Iterator _iterator = _callbacks.iterator();
        sBuf2 = (sBuf1H + 27) % 128;
        // Callbacks are notified in list order, each with the same database handle.
        while (_iterator.hasNext()) {
          ((RoomDatabase.Callback) _iterator.next()).onDestructiveMigration(_db);
        }
      }

      // Tells the registered callbacks that the database was created; only the callback list is
      // touched here.
      @Override
      public final void onCreate(SupportSQLiteDatabase _db) {
        sBuf1H = (sBuf2 + 65) % 128;

        final List _callbacks = OrigoSdsDatabase_Impl.callbacksForCreate(OrigoSdsDatabase_Impl.this);
        // A null callback list means nothing is notified.
        if (_callbacks != null) {
          sBuf1H = (sBuf2 + 119) % 128;
          Iterator _iterator = _callbacks.iterator();
          while (_iterator.hasNext()) {
            sBuf2 = (sBuf1H + 7) % 128;
            ((RoomDatabase.Callback) _iterator.next()).onCreate(_db);
          }
        }
      }

      // Stores the handle, starts the invalidation tracker and only then notifies the open
      // callbacks, so callbacks can already use the database and its change tracking.
      @Override
      public final void onOpen(SupportSQLiteDatabase _db) {
        int _mod = sBuf1H + 121;
        sBuf2 = _mod % 128;

        if (_mod % 2 != 0) {
          OrigoSdsDatabase_Impl.assignDatabase(OrigoSdsDatabase_Impl.this, _db);
          OrigoSdsDatabase_Impl.initTracker(OrigoSdsDatabase_Impl.this, _db);
          OrigoSdsDatabase_Impl.callbacksForOpen(OrigoSdsDatabase_Impl.this);
          throw null;
        }
        OrigoSdsDatabase_Impl.assignDatabase(OrigoSdsDatabase_Impl.this, _db);
        OrigoSdsDatabase_Impl.initTracker(OrigoSdsDatabase_Impl.this, _db);
        final List _callbacks = OrigoSdsDatabase_Impl.callbacksForOpen(OrigoSdsDatabase_Impl.this);
        if (_callbacks != null) {
          Iterator _iterator = _callbacks.iterator();
          sBuf1H = (sBuf2 + 75) % 128;
          while (_iterator.hasNext()) {
            ((RoomDatabase.Callback) _iterator.next()).onOpen(_db);
          }
        }
      }

      // Nothing is prepared before a migration; only a counter changes.
      @Override
      public final void onPreMigrate(SupportSQLiteDatabase _db) {
        sBuf2 = (sBuf1H + 31) % 128;
      }

      @Override
      public final void onPostMigrate(SupportSQLiteDatabase _db) {
        sBuf1H = (sBuf2 + 93) % 128;
        // Room's DBUtil removes its FTS content-sync triggers after a migration.
        DBUtil.dropFtsSyncTriggers(_db);
        sBuf2 = (sBuf1H + 81) % 128;
      }

      // Builds the expected layout of one table with three columns, reads the real layout with
      // TableInfo.read and compares the two with equals. A mismatch returns false with a message
      // built from a prefix, the expected layout, a separator and the layout found.
      @Override
      public final androidx.room.RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity of 3 matches the three columns added below.
        final HashMap<String, TableInfo.Column> _columns = new HashMap<String, TableInfo.Column>(3);
        {
          int keyKey = 35671 - KeyEvent.getDeadChar(0, 0);
          Object[] keyOut = new Object[1];
          decodeString1("", keyKey, keyOut);
          String columnKey = ((String) keyOut[0]).intern();
          int nameKey = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 35671;
          Object[] nameOut = new Object[1];
          decodeString1("", nameKey, nameOut);
          String columnName = ((String) nameOut[0]).intern();
          int typeCount = (ViewConfiguration.getWindowTouchSlop() >> 8) + 7;
          char typeSeed = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
          int typeOffset = 251 - (ViewConfiguration.getWindowTouchSlop() >> 8);
          Object[] typeOut = new Object[1];
          decodeString0(typeCount, typeSeed, typeOffset, typeOut);
          String columnType = ((String) typeOut[0]).intern();
          // The map key and the column name are decoded by separate calls. The column is marked
          // not null with primary-key position 1, so it is the only primary-key column.
          _columns.put(columnKey, new TableInfo.Column(columnName, columnType, true, 1, null, 1));
        }
        {
          int keyKey = (ViewConfiguration.getTouchSlop() >> 8) + 60719;
          Object[] keyOut = new Object[1];
          decodeString1("", keyKey, keyOut);
          String columnKey = ((String) keyOut[0]).intern();
          int nameKey = 60719 - (ViewConfiguration.getFadingEdgeLength() >> 16);
          Object[] nameOut = new Object[1];
          decodeString1("", nameKey, nameOut);
          String columnName = ((String) nameOut[0]).intern();
          int typeCount = 3 - ExpandableListView.getPackedPositionChild(0L);
          float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
          char typeSeed = (char) ((complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 61228);
          int typeOffset = View.MeasureSpec.getMode(0) + 258;
          Object[] typeOut = new Object[1];
          decodeString0(typeCount, typeSeed, typeOffset, typeOut);
          String columnType = ((String) typeOut[0]).intern();
          // Primary-key position 0 marks this column as outside the primary key; it is still not
          // null.
          _columns.put(columnKey, new TableInfo.Column(columnName, columnType, true, 0, null, 1));
        }
        {
          long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
          int keyKey = (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1) + 47776;
          Object[] keyOut = new Object[1];
          decodeString1("", keyKey, keyOut);
          String columnKey = ((String) keyOut[0]).intern();
          int nameKey = TextUtils.getOffsetAfter("", 0) + 47777;
          Object[] nameOut = new Object[1];
          decodeString1("", nameKey, nameOut);
          String columnName = ((String) nameOut[0]).intern();
          int typeCount = AndroidCharacter.getMirror('0') - 44;
          char typeSeed = (char) (61228 - (KeyEvent.getMaxKeyCode() >> 16));
          int typeOffset = 258 - Color.alpha(0);
          Object[] typeOut = new Object[1];
          decodeString0(typeCount, typeSeed, typeOffset, typeOut);
          String columnType = ((String) typeOut[0]).intern();
          _columns.put(columnKey, new TableInfo.Column(columnName, columnType, true, 0, null, 1));
        }
        // Both sets stay empty, so the expected layout lists no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeys = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indices = new HashSet<TableInfo.Index>(0);
        float complexToFloat = TypedValue.complexToFloat(0);
        int tableKey = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 21961;
        Object[] tableOut = new Object[1];
        decodeString1("", tableKey, tableOut);
        final TableInfo _info = new TableInfo(((String) tableOut[0]).intern(), _columns, _foreignKeys, _indices);
        int existingKey = View.MeasureSpec.getMode(0) + 21961;
        Object[] existingOut = new Object[1];
        decodeString1("", existingKey, existingOut);
        // TableInfo.read takes the live column, foreign-key and index details for the named table
        // from the open database.
        final TableInfo _existing = TableInfo.read(_db, ((String) existingOut[0]).intern());
        if (!_info.equals(_existing)) {
          StringBuilder _message = new StringBuilder();
          int prefixKey = 50021 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
          Object[] prefixOut = new Object[1];
          decodeString1("", prefixKey, prefixOut);
          StringBuilder _partial = _message.append(((String) prefixOut[0]).intern()).append(_info);
          float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
          int separatorKey = 41719 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
          Object[] separatorOut = new Object[1];
          decodeString1("", separatorKey, separatorOut);
          String _text = _partial.append(((String) separatorOut[0]).intern()).append(_existing).toString();
          // A false result carries the text of both layouts so a mismatch shows what differed.
          androidx.room.RoomOpenHelper.ValidationResult _result = new androidx.room.RoomOpenHelper.ValidationResult(false, _text);
          sBuf1H = (sBuf2 + 23) % 128;
          return _result;
        }
        // A match gives a valid result with no message.
        return new androidx.room.RoomOpenHelper.ValidationResult(true, null);
      }
    };
    // RoomOpenHelper compares the identity hash with the one stored in the database, and it
    // accepts the legacy hash for databases that stored an older form.
    int identityKey = TextUtils.lastIndexOf("", '0', 0, 0) + 16928;
    Object[] identityOut = new Object[1];
    decodeStringA("", identityKey, identityOut);
    String identityHash = ((String) identityOut[0]).intern();
    int legacyKey = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 58567;
    Object[] legacyOut = new Object[1];
    decodeStringA("", legacyKey, legacyOut);
    String legacyHash = ((String) legacyOut[0]).intern();
    final androidx.room.RoomOpenHelper _openCallback = new androidx.room.RoomOpenHelper(_roomDatabaseConfiguration, _delegate, identityHash, legacyHash);
    // The helper configuration reuses the context and database name from Room's configuration and
    // installs the RoomOpenHelper as its callback.
    final SupportSQLiteOpenHelper.Configuration _sqlHelperConfig = SupportSQLiteOpenHelper.Configuration.builder(_roomDatabaseConfiguration.context)
    .name(_roomDatabaseConfiguration.name)
    .callback(_openCallback)
    .build();
    // The configured factory builds the helper that Room later uses to open the database.
    final SupportSQLiteOpenHelper _helper = _roomDatabaseConfiguration.sqliteOpenHelperFactory.create(_sqlHelperConfig);
    sBuf_2 = (sBuf_4 + 63) % 128;
    return _helper;
  }

  // Returns a new empty list, so Room runs no auto-migrations for this database.
  @Override
  public final List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    List<Migration> _autoMigrations = new ArrayList<Migration>();
    int _mod = sBuf_2 + 91;
    sBuf_4 = _mod % 128;
    if (_mod % 2 == 0) {
      throw null;
    }
    return _autoMigrations;
  }

  // Returns a new empty set, so no AutoMigrationSpec instance has to be supplied.
  @Override
  public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    sBuf_2 = (sBuf_4 + 91) % 128;
    return _autoMigrationSpecsSet;
  }

  // Maps the DAO class to the class list from OrigoSdsDaoImpl.emptyClassList(), which Room checks
  // against the type converters it is given.
  @Override
  protected final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final Map<Class<?>, List<Class<?>>> _daoDependenciesMap = new HashMap<Class<?>, List<Class<?>>>();
    _daoDependenciesMap.put(OrigoSdsDao.class, OrigoSdsDaoImpl.emptyClassList());
    int _mod = sBuf_2 + 113;
    sBuf_4 = _mod % 128;
    if (_mod % 2 == 0) {
      int quotient = 54 / 0;
    }
    return _daoDependenciesMap;
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
    // T is inferred as RuntimeException at each call site, so checked throwables pass the
    // compiler, and the erased cast lets any throwable leave unchanged. The RuntimeException
    // return type lets callers write throw rethrowUnchecked(...), ending that path for the
    // compiler.
    throw (T) thrown;
  }
}
