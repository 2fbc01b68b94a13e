/*
 * Declares an empty final class with no fields, methods or explicit constructors.
 */
package co.qualerex.site;

public final class SiteMarker {
}
