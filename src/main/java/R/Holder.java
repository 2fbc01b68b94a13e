/*
 * Eager singletons: the private constructors leave each INSTANCE as the only Holder and the only
 * Marker, and getMARKER returns that Marker from a static field.
 */
package R;

import org.jetbrains.annotations.NotNull;

public final class Holder {

    @NotNull
    public final static Holder INSTANCE = new Holder();

    @NotNull
    private static final Marker MARKER = Marker.INSTANCE;

    private Holder() {
    }

    @NotNull
    public final Marker getMARKER() {
        return MARKER;
    }

    public static final class Marker {

        @NotNull
        public final static Marker INSTANCE = new Marker();

        private Marker() {
        }
    }
}
