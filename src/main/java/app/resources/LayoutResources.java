package app.resources;

public final class LayoutResources {
    /**
     * Holds a single public, non-final static int layout identifier.
     */
    public static int layoutId = 2131558676;
}
