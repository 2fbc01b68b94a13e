/*
 * Holds a single public, non-final static int view identifier.
 */
package app.navigation;

public final class ViewIds {
    public static int viewId = 2131362520;
}
