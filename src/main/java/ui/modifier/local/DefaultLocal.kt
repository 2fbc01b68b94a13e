package ui.modifier.local

/**
 * Concrete local key whose default value comes from the given factory.
 */
class DefaultLocal<T>(defaultFactory: () -> T) : LocalDefault<T>(defaultFactory)
