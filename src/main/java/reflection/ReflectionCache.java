package reflection;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper of the string-hiding scheme: holds only the members its callers need to compile and
 * resolves nothing, so every hidden string stays hidden.
 */
public final class ReflectionCache {
    public static Map<Integer, Object> methods = new HashMap<>();
    public static Map<Integer, Object> cache = new HashMap<>();
    public static Map<Integer, Object> methodCache = new HashMap<>();

    private ReflectionCache() {
    }

    public static Object loadClass(int id, int length, char key) {
        return null;
    }

    public static Object resolve(int id, int length, char key) {
        return null;
    }

    public static Object resolveClass(int id, int length, char key) {
        return null;
    }
}
