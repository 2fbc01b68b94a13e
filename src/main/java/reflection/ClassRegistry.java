package reflection;

import java.util.HashMap;
import java.util.Map;

/** Helper of the string-hiding scheme: members needed to compile only; it resolves and decodes nothing. */
public final class ClassRegistry {
    public static Map<Integer, Object> methods = new HashMap<>();

    public static Object load(int a, int b, char c) {
        return null;
    }
}
