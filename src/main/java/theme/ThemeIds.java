/*
 * Holds one non-final static int that any code may reassign at run time.
 */
package theme;

public final class ThemeIds {

    public static int themeId = 2132017697;
}
