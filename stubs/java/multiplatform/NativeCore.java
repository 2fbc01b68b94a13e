// Stands in for the SDK's native core library "multiplatform" (libmultiplatform.so, not to be had):
// the SDK's JNI methods are routed here by name ("Owner.method0") and answered by Java handlers
// over a small in-memory venue (see Venue.java, venue.json).
package multiplatform;

import java.util.HashMap;
import java.util.Map;

public final class NativeCore {

    /** A handler for one native method. */
    public interface Handler {
        Object invoke(Object[] args);
    }

    private static final Map<String, Handler> HANDLERS = new HashMap<>();

    /** Client ids whose engines a test starts behind the licence check (see beginBehindLicenceCheck). */
    static final java.util.Set<String> BEHIND_LICENCE_CHECK = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private NativeCore() {
    }

    /**
     * The core validates the licence key with the vendor, which can't be had: every key is refused. Only a
     * test's own call begins behind that check, for engines made with the given client id; it hands the id back.
     */
    public static String beginBehindLicenceCheck(String clientIdentifier) {
        BEHIND_LICENCE_CHECK.add(clientIdentifier);
        return clientIdentifier;
    }

    static void on(String method, Handler handler) {
        HANDLERS.put(method, handler);
    }

    /** No native library is loaded: the handlers below stand in for it. */
    public static void loadLibrary(String name) {
        Engine.ensureHandlers();
    }

    public static Object call(String method, Object... args) {
        Engine.ensureHandlers();
        Handler handler = HANDLERS.get(method);
        return handler == null ? null : handler.invoke(args);
    }

    public static int callInt(String method, Object... args) {
        Object value = call(method, args);
        return value == null ? 0 : ((Number) value).intValue();
    }

    public static long callLong(String method, Object... args) {
        Object value = call(method, args);
        return value == null ? 0L : ((Number) value).longValue();
    }

    public static double callDouble(String method, Object... args) {
        Object value = call(method, args);
        return value == null ? 0.0 : ((Number) value).doubleValue();
    }

    public static float callFloat(String method, Object... args) {
        Object value = call(method, args);
        return value == null ? 0f : ((Number) value).floatValue();
    }

    public static boolean callBoolean(String method, Object... args) {
        Object value = call(method, args);
        return value != null && (Boolean) value;
    }

    public static short callShort(String method, Object... args) {
        return (short) callInt(method, args);
    }

    public static byte callByte(String method, Object... args) {
        return (byte) callInt(method, args);
    }
}
