/*
 * Creates a DefaultLocal key from a factory used for its default value.
 */
package ui.modifier.local

fun <T> createLocal(defaultFactory: () -> T): DefaultLocal<T> {
    return DefaultLocal(defaultFactory = defaultFactory)
}
