/*
 * Holds one int identifier, 2131886080, in a public, non-final static field.
 */
package app.resourceids;

public final class PluralIds {
  public static int pluralLoA = 2131886080;
}
