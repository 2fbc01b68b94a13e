/*
 * Holds three ascending int identifiers in public, non-final static fields.
 */
package app.resourceids;

public final class LayoutIds {
  public static int layoutLoA = 2131427330;

  public static int layoutLoB = 2131427377;

  public static int layoutLoC = 2131427389;
}
