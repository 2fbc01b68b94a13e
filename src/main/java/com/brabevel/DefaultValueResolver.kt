package com.brabevel

/**
 * A value, or the fallback's when the value is null.
 */
object DefaultValueResolver {
    @JvmStatic
    fun <T> resolve(value: T?, fallback: () -> T?): T? = value ?: fallback()
}
