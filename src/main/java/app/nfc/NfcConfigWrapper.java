/*
 * Builds an NfcConfiguration through ConfigBuilder and exposes its values through the NfcSettings
 * getters of NfcConfigWrapper. build3 installs a predicate (the caller's, or one that always
 * answers true) and settles the screen-off flag. It then fixes one transaction and zero back-off
 * and wraps the library result. Unless withScreenOff was called, screen-off NFC is switched on
 * only when the lowercased device manufacturer contains text produced at run time by
 * decryptString. decryptString looks up helper methods by reflection, caches them in a shared map
 * keyed by integer, and turns a slice of charTable into a String. The static int pairs in both
 * classes are shared counters that most calls rewrite as they run.
 */
package app.nfc;

import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.assaabloy.mobilekeys.api.hce.AttemptNfcPredicate;
import com.assaabloy.mobilekeys.api.hce.NfcConfiguration;
import com.runtime.decoder.Decoder;

import reflection.ReflectionCache;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Holds one built NfcConfiguration and answers each NfcSettings query by reading from it.
 */
public class NfcConfigWrapper implements NfcSettings {
   /**
    * A builder for
    * {@link NfcConfigWrapper}.
    */
   public static class ConfigBuilder {
      /**
       * Collects the predicate and screen-off choice; build3 adds the transaction count and
       * back-off just before building.
       */
      private final NfcConfiguration.Builder builder = new NfcConfiguration.Builder();
      /**
       * Null means build3 substitutes an AlwaysAttemptPredicate.
       */
      private NfcPredicate predicate = null;
      /**
       * Becomes true once withScreenOff is called, which makes build3 skip its manufacturer check
       * and keep the caller's value.
       */
      private boolean screenOffEnabled = false;

      /**
       * Source bytes for decodeName, assigned by initTables from the static initializer.
       */
      private static byte[] byteTable = null;
      private static int tableSeed = 0;
      // Counters for opaque control-flow checks.
      private static int decodeState;
      private static int decodeSeed;
      private static int buildState;
      private static int buildSeed;
      /**
       * Source chars for decryptString, read starting at the offset argument; assigned in the
       * static initializer.
       */
      private static char[] charTable;
      /**
       * Passed unchanged as the third argument of the second reflected call for every char.
       */
      private static long charKey;

      /**
       * Runs first in the static initializer, so byteTable is assigned before any decodeName call.
       */
      static void initTables() {
         byteTable = new byte[]{};
         tableSeed = 133;
      }

      /** Decodes an obfuscated string from {@link #charTable} into {@code out[0]}. */
      private static void decryptString(int length, char key, int offset, Object[] out) {
         // Any failure here, including an exception unwrapped from a reflected call, is rethrown
         // by sneakyThrow with its original type and no throws clause.
         try {
            // decoder.index is the loop counter for both passes; the loops never change it
            // themselves, it moves only through the reflected call that receives the decoder.
            Decoder decoder = new Decoder();
            // The first pass stores one long per input char; the second pass narrows each long
            // back to a char.
            long[] values = new long[length];
            decoder.index = 0;
            while (true) {
               int index = decoder.index;
               if (index < length) {
                  decodeSeed = (decodeState + 71) % 128;
                  char encoded = charTable[offset + index];
                  Map<Integer, Object> methodCache;
                  long mixed;
                  try {
                     // The char is widened to int to match the int parameter of the method looked
                     // up below.
                     Object[] args = {(int) encoded};
                     methodCache = ReflectionCache.methodCache;
                     // The Method is cached in the shared ReflectionCache map under a fixed key,
                     // so resolving the class and decoding the name happen only on a cache miss.
                     Object method = methodCache.get(-1596305679);
                     if (method == null) {
                        Class type = (Class) ReflectionCache.resolveClass((ViewConfiguration.getKeyRepeatDelay() >> 16) + 1026,
                                20 - View.resolveSize(0, 0), (char) (4204 - Drawable.resolveOpacity(0, 0)));
                        byte zero = (byte) 0;
                        byte minusOne = (byte) (zero - 1);
                        Object[] name = new Object[1];
                        decodeName(zero, minusOne, (byte) (minusOne + 3), name);
                        method = type.getMethod((String) name[0], int.class);
                        methodCache.put(-1596305679, method);
                     }
                     // The reflected method must return a boxed Long; any other result fails the
                     // cast and goes to the catch below.
                     mixed = (Long) ((Method) method).invoke(null, args);
                  } catch (Throwable e) {
                     // Method.invoke wraps the target's exception in InvocationTargetException, so
                     // the cause is rethrown when present to surface the target's own exception.
                     Throwable cause = e.getCause();
                     if (cause != null) {
                        throw cause;
                     }
                     throw e;
                  }
                  long counter = decoder.index;
                  long tableKey = charKey;
                  long decoded;
                  try {
                     // Arguments are the first call's result, the current index, charKey and the
                     // key char, matching the long, long, long, int lookup below.
                     Object[] args = new Object[4];
                     args[3] = (int) key;
                     args[2] = tableKey;
                     args[1] = counter;
                     args[0] = mixed;
                     Object method = methodCache.get(-748119529);
                     if (method == null) {
                        Class type = (Class) ReflectionCache.resolveClass(713 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                TextUtils.lastIndexOf("", '0') + 20,
                                (char) (17963 - MotionEvent.axisFromString("")));
                        byte zero = (byte) 0;
                        byte minusOne = (byte) (zero - 1);
                        Object[] name = new Object[1];
                        decodeName(zero, minusOne, (byte) (minusOne + 1), name);
                        String methodName = (String) name[0];
                        Class[] parameterTypes = new Class[4];
                        Class<Long> longType = long.class;
                        parameterTypes[0] = longType;
                        parameterTypes[1] = longType;
                        parameterTypes[2] = longType;
                        parameterTypes[3] = int.class;
                        method = type.getMethod(methodName, parameterTypes);
                        methodCache.put(-748119529, method);
                     }
                     decoded = (Long) ((Method) method).invoke(null, args);
                  } catch (Throwable e) {
                     Throwable cause = e.getCause();
                     if (cause != null) {
                        throw cause;
                     }
                     throw e;
                  }
                  values[index] = decoded;
                  try {
                     Object[] args = new Object[2];
                     // The same decoder object is passed as both arguments.
                     args[1] = decoder;
                     args[0] = decoder;
                     Object method = methodCache.get(-651387255);
                     if (method == null) {
                        Class type = (Class) ReflectionCache.resolveClass(85 - ImageFormat.getBitsPerPixel(0),
                                17 - ExpandableListView.getPackedPositionChild(0L),
                                (char) (ViewConfiguration.getLongPressTimeout() >> 16));
                        byte zero = (byte) 0;
                        byte minusOne = (byte) (zero - 1);
                        Object[] name = new Object[1];
                        decodeName(zero, minusOne, (byte) -minusOne, name);
                        method = type.getMethod((String) name[0], Object.class, Object.class);
                        methodCache.put(-651387255, method);
                     }
                     ((Method) method).invoke(null, args);
                     // Goes back to the index check, so the first pass ends only when
                     // decoder.index reaches length.
                     continue;
                  } catch (Throwable e) {
                     Throwable cause = e.getCause();
                     if (cause != null) {
                        throw cause;
                     }
                     throw e;
                  }
               }
               // The second pass resets the shared counter to zero and advances it through the
               // same cached method key.
               char[] chars = new char[length];
               decoder.index = 0;
               decodeSeed = (decodeState + 15) % 128;
               while (true) {
                  int position = decoder.index;
                  if (position < length) {
                     int step = decodeState + 39;
                     decodeSeed = step % 128;
                     if (step % 2 == 0) {
                        chars[position] = (char) (int) values[position];
                        try {
                           Object[] args = new Object[2];
                           args[1] = decoder;
                           args[0] = decoder;
                           Map<Integer, Object> methodCache = ReflectionCache.methodCache;
                           Object method = methodCache.get(-651387255);
                           if (method == null) {
                              int classIndex = ImageFormat.getBitsPerPixel(0) + 87;
                              int classSize = TextUtils.indexOf("", "") + 18;
                              long uptimeMillis = SystemClock.uptimeMillis();
                              Class type = (Class) ReflectionCache.resolveClass(classIndex, classSize,
                                      (char) (1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)));
                              byte zero = (byte) 0;
                              byte minusOne = (byte) (zero - 1);
                              Object[] name = new Object[1];
                              decodeName(zero, minusOne, (byte) -minusOne, name);
                              method = type.getMethod((String) name[0], Object.class, Object.class);
                              methodCache.put(-651387255, method);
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
                     chars[position] = (char) (int) values[position];
                     try {
                        Object[] args = new Object[2];
                        args[1] = decoder;
                        args[0] = decoder;
                        Map<Integer, Object> methodCache = ReflectionCache.methodCache;
                        Object method = methodCache.get(-651387255);
                        if (method == null) {
                           Class type = (Class) ReflectionCache.resolveClass(KeyEvent.normalizeMetaState(0) + 86,
                                   18 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                   (char) Gravity.getAbsoluteGravity(0, 0));
                           byte zero = (byte) 0;
                           byte minusOne = (byte) (zero - 1);
                           Object[] name = new Object[1];
                           decodeName(zero, minusOne, (byte) -minusOne, name);
                           method = type.getMethod((String) name[0], Object.class, Object.class);
                           methodCache.put(-651387255, method);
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
                  // The result is delivered only through out[0], after every position has been
                  // converted.
                  out[0] = new String(chars);
                  return;
               }
            }
         } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
         }
      }

      /** Decodes an obfuscated method name from {@link #byteTable} into {@code out[0]}. */
      private static void decodeName(int length, int offset, byte seed, Object[] out) {
         // Builds the name one byte at a time: each output byte is the running value, and each
         // step subtracts the next table byte from it, starting at table index offset + 5. With
         // length 1, for example, the loop writes three bytes and reads two table entries.
         int value = 110 - seed * 2;
         int last = length * 2;
         byte[] table = byteTable;
         int position = offset + 4;
         byte[] bytes = new byte[last + 1];
         int written;
         if (table == null) {
            written = 0;
            // On the null-table branch the start value is also reduced by position.
            value = -position + value;
         } else {
            written = 0;
         }
         while (true) {
            position++;
            bytes[written] = (byte) value;
            if (written == last) {
               // This String constructor uses 0 as the high byte, so each byte becomes the char
               // whose low eight bits are that byte.
               out[0] = new String(bytes, 0);
               return;
            }
            written++;
            value = -table[position] + value;
         }
      }

      /**
       * @return A new {@link NfcConfigWrapper}, or null if the configuration could not be built.
       */
      public NfcConfigWrapper build3() {
         buildSeed = (buildState + 107) % 128;
         // The fallback keeps the library builder from ever receiving a null predicate.
         builder.setAttemptNfcPredicate(predicate == null ? new AlwaysAttemptPredicate() : predicate);
         // The manufacturer default applies only when the caller has not chosen explicitly.
         if (!screenOffEnabled) {
            buildState = (buildSeed + 125) % 128;
            String str = Build.MANUFACTURER;
            // A null manufacturer leaves the builder's screen-off setting as it was.
            if (str != null) {
               String manufacturer = str.toLowerCase();
               int length = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 7;
               char key = (char) (-1 - MotionEvent.axisFromString(""));
               int offset = ViewConfiguration.getScrollDefaultDelay() >> 16;
               Object[] decoded = new Object[1];
               decryptString(length, key, offset, decoded);
               // A manufacturer that contains the decoded text gets screen-off NFC; any other
               // manufacturer keeps the builder's existing setting.
               if (manufacturer.contains(((String) decoded[0]).intern())) {
                  builder.unsafe_setAttemptNfcWithScreenOff(true);
               }
            }
         }
         // These two values are fixed on every build: one transaction needed and zero back-off.
         NfcConfiguration build = builder.setNumberOfNfcTransactionsNeeded(1).setTransactionBackOff(0).build();
         // When the library build returns null, no wrapper is created.
         if (build == null) {
            int next = buildSeed + 33;
            buildState = next % 128;
            if (next % 2 != 0) {
               throw null;
            }
            return null;
         }
         return new NfcConfigWrapper(build);
      }

      /**
       * Set whether to use NFC transactions when the screen is turned off or not.
       * Once called, the manufacturer-based default in {@link #build3()} no longer applies.
       * @param attemptWithScreenOff whether to attempt NFC with the screen off
       * @return this
       */
      public ConfigBuilder withScreenOff(boolean attemptWithScreenOff) {
         buildState = (buildSeed + 53) % 128;
         screenOffEnabled = true;
         // The caller's value, true or false, goes straight to the library builder.
         builder.unsafe_setAttemptNfcWithScreenOff(attemptWithScreenOff);
         buildSeed = (buildState + 111) % 128;
         return this;
      }

       static {
         // Tables and counters must be set here before decryptString or decodeName run, which
         // happens no earlier than the first build3 call.
         initTables();
         decodeState = 0;
         decodeSeed = 1;
         buildState = 0;
         buildSeed = 1;
         charTable = new char[]{};
         charKey = 6317660728118698379L;
      }

      /**
       * The cast to T is erased and unchecked at run time, so any Throwable, checked or not,
       * propagates unchanged; the RuntimeException return type lets callers write throw
       * sneakyThrow(...).
       */
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
         throw (T) thrown;
      }

    }


   /** Predicate that always allows an NFC attempt. */
   static final class AlwaysAttemptPredicate implements NfcPredicate {
      private static int flowState;
      private static int flowSeed = 1;

      /**
       * Answers true on every call; the arithmetic only updates this class's two counters.
       */
      @Override
      public final boolean attemptNfc() {
         int state = flowState;
         int common = state & 0x5f;
         int next = (((state ^ 0x5f | common) << 1) - ((state | 0x5f) & ~common)) % 128;
         flowSeed = next;
         int shared = next & 0x2d;
         int doubled = (next ^ 0x2d | shared) << 1;
         int negated = -((next | 0x2d) & ~shared);
         flowState = (((doubled | negated) << 1) - (doubled ^ negated)) % 128;
         return true;
      }
    }
   /**
    * The built library configuration that every getter below reads.
    */
   private final NfcConfiguration configuration;
   // Counters for opaque control-flow checks.
   private static int flowState;
   private static int flowSeed = 1;

   /**
    * Package-private, so code outside the package obtains instances through ConfigBuilder.build3.
    */
   NfcConfigWrapper(NfcConfiguration nfcConfiguration) {
      configuration = nfcConfiguration;
   }

   public NfcPredicate getPredicate() {
      int seed = flowSeed;
      int mixed = seed & ~0x75 | ~seed & 0x75;
      int carry = -(-((seed & 0x75) << 1));
      flowState = (((mixed | carry) << 1) - (carry ^ mixed)) % 128;
      // The stored predicate is cast to NfcPredicate; an AttemptNfcPredicate of any other type
      // fails this cast.
      NfcPredicate build = (NfcPredicate) configuration.attemptNfcPredicate();
      int state = flowState;
      int shared = state & 0x59;
      int next = shared + (state ^ 0x59 | shared);
      flowSeed = next % 128;
      if (next % 2 == 0) {
         throw null;
      }
      return build;
   }

   /**
    * Delegates to getPredicate, so the same NfcPredicate cast applies here.
    */
   @Override
   public AttemptNfcPredicate attemptNfcPredicate() {
      int seed = flowSeed;
      int next = ((seed | 6) << 1) - (seed ^ 6) - 1;
      flowState = next % 128;
      if (next % 2 != 0) {
         getPredicate();
         throw null;
      }
      return getPredicate();
   }

   /**
    * Reports the caller's withScreenOff value, or else the manufacturer-based default chosen in
    * build3.
    */
   @Override
   public boolean attemptNfcWithScreenOff() {
      int seed = flowSeed;
      int common = seed & 0x29;
      int either = seed | 0x29;
      flowState = ((common ^ either) + ((either & common) << 1)) % 128;
      boolean attemptNfcWithScreenOff = configuration.attemptNfcWithScreenOff();
      int state = flowState;
      int shared = state & 0x17;
      int next = shared + (state ^ 0x17 | shared);
      flowSeed = next % 128;
      if (next % 2 == 0) {
         throw null;
      }
      return attemptNfcWithScreenOff;
   }

   /**
    * Configurations built by build3 always report 1 here.
    */
   @Override
   public int numberOfNfcTransactionsNeeded() {
      flowState = (flowSeed + 85) % 128;
      int numberOfNfcTransactionsNeeded = configuration.numberOfNfcTransactionsNeeded();
      int seed = flowSeed;
      flowState = (((seed | 0x69) << 1) - (seed ^ 0x69)) % 128;
      return numberOfNfcTransactionsNeeded;
   }

   /**
    * ConfigBuilder never sets a timeout, so this is whatever the library builder holds.
    */
   @Override
   public int timeout() {
      flowSeed = (flowState + 57) % 128;
      int timeout = configuration.timeout();
      int state = flowState;
      int shared = state & 0x15;
      flowSeed = (shared - ~-(-(state ^ 0x15 | shared)) - 1) % 128;
      return timeout;
   }

   /**
    * Configurations built by build3 always report 0 here.
    */
   @Override
   public int transactionBackOff() {
      int seed = flowSeed;
      int next = ((seed | 0x77) << 1) - (~seed & 0x77 | seed & ~0x77);
      flowState = next % 128;
      int parity = next % 2;
      int transactionBackOff = configuration.transactionBackOff();
      if (parity != 0) {
         int trap = 14 / 0;
      }
      int state = flowState;
      flowSeed = (-2 - ~(((state | 0x70) << 1) - (state ^ 0x70))) % 128;
      return transactionBackOff;
   }
}
