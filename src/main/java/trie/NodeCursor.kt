/*
 * Tracks a read position in one trie node's buffer, whose slots hold either stored values or child
 * TrieNode objects. The iterators keep one cursor per trie depth and point it at new buffers with
 * reset rather than creating new cursors.
 */
package trie

import assertions.assertTrue

internal class NodeCursor<T> {
    private var index: Int = 0
    /**
     * Starts on the buffer of TrieNode.emptyNode until reset is called.
     */
    private var buffer: Array<Any?> = TrieNode.emptyNode<T>().buffer

    fun currentElement(): T {
        assertTrue(isAtValue)
        @Suppress("UNCHECKED_CAST")
        return buffer[index] as T
    }

    fun currentNode(): TrieNode<T> {
        assertTrue(isAtNode)
        @Suppress("UNCHECKED_CAST")
        return buffer[index] as TrieNode<T>
    }

    val hasMoreSlots: Boolean
        get() = index < buffer.size

    val isAtValue: Boolean
        get() = hasMoreSlots && buffer[index] !is TrieNode<*>

    val isAtNode: Boolean
        get() = hasMoreSlots && buffer[index] is TrieNode<*>

    fun skipSlot() {
        assertTrue(hasMoreSlots)
        index += 1
    }

    /**
     * Unlike currentElement, reading this also moves the cursor past the slot.
     */
    val nextElement: T
        get() {
            assertTrue(isAtValue)
            @Suppress("UNCHECKED_CAST")
            return buffer[index++] as T
        }

    fun reset(buffer: Array<Any?>, index: Int = 0) {
        this.buffer = buffer
        this.index = index
    }

}
