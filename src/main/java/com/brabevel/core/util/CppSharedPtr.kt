package com.brabevel.core.util

/**
 * Handle to an object owned by the native core: the address the core gave it. Two handles are
 * equal when they hold the same address.
 */
class CppSharedPtr(private val pointer: Long) {

    fun get(): Long = pointer

    override fun equals(other: Any?): Boolean = other is CppSharedPtr && other.pointer == pointer

    override fun hashCode(): Int = (pointer xor (pointer ushr 32)).toInt()

    override fun toString(): String = "CppSharedPtr(0x${java.lang.Long.toHexString(pointer)})"
}
