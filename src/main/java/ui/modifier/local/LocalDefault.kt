/*
 * Sealed key type for locals that carries the factory supplying default values.
 */
package ui.modifier.local

sealed class LocalDefault<T>(
    internal val defaultFactory: () -> T,
)
