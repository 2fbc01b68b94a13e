package runtime;

import java.util.HashMap;
import java.util.Map;

/** Helper of the string-hiding scheme: members needed to compile only; it resolves and decodes nothing. */
public final class MethodCache {
    public static Map<Integer, Object> cache = new HashMap<>();

    public static Object resolveClass(int a, int b, char c) {
        return null;
    }
}
