package loader;

import java.util.HashMap;
import java.util.Map;

/** Helper of the string-hiding scheme: members needed to compile only; it resolves and decodes nothing. */
public final class ClassResolver {
    public static Map<Integer, Object> methodCache = new HashMap<>();

    public static Object resolveClass(int a, int b, char c) {
        return null;
    }
}
