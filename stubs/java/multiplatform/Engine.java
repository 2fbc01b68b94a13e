// Stands in for the native core "multiplatform": registers the handlers of the native methods.
package multiplatform;

final class Engine {
    private static boolean registered;

    static synchronized void ensureHandlers() {
        if (registered) return;
        registered = true;
    }
}
