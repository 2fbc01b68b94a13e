package com.selbevia.origo.analytics.reflection;

import java.util.HashMap;
import java.util.Map;

/** Helper of the string-hiding scheme: members needed to compile only; it resolves and decodes nothing. */
public final class MethodCache {
    public static Map<Integer, Object> methods = new HashMap<>();

    public static Object loadClass(char a, int b, int c) {
        return null;
    }
}
