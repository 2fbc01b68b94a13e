package loader;

import java.util.HashMap;
import java.util.Map;

/** Helper of the string-hiding scheme: members needed to compile only; it resolves and decodes nothing. */
public final class RuntimeLoader {
    public static Map<Integer, Object> methodCache = new HashMap<>();

    public static Object loadClass(int a, int b, char c) {
        return null;
    }
}
