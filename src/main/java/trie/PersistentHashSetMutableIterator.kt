/*
 * Adds removal to iteration over a PersistentHashSetBuilder. The builder may rebuild nodes when it
 * removes an element, so remove then walks the new root along the hash of the element the iterator
 * was about to return. It resets each depth's cursor on that path so traversal resumes there.
 */
package trie

import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.immutableSet.PersistentHashSetBuilder

import assertions.assertTrue

import java.util.ConcurrentModificationException

internal class PersistentHashSetMutableIterator<T>(private val builder: PersistentHashSetBuilder<T>) : TrieNodeIterator<T>(builder.node), MutableIterator<T> {
    private var lastReturned: T? = null
    private var canRemove = false
    private var expectedModCount: Int = builder.modCount

    private fun checkModCount() {
        if (builder.modCount != expectedModCount) {
            throw ConcurrentModificationException()
        }
    }

    private fun checkCanRemove() {
        if (!canRemove) {
            throw IllegalStateException()
        }
    }

    /**
     * When the bitmap is zero, the element is found by an equality search of the buffer instead of
     * by hash bits.
     */
    private fun hasNoSubNodes(node: TrieNode<*>) = node.bitmap == 0

    private fun removeFromNode(hash: Int, node: TrieNode<*>, element: T?, index: Int) {
        // No sub nodes
        if (hasNoSubNodes(node)) {
            val valueIndex = node.buffer.indexOf(element)
            assertTrue(valueIndex != -1)
            path[index].reset(node.buffer, valueIndex)
            setIndex(index)
            return
        }

        // Go node
        val bitflag = 1 shl indexSegment(hash, 5 * index)
        val bitIndex = node.bitIndex(bitflag)
        path[index].reset(node.buffer, bitIndex)
        val bufferValue = node.buffer[bitIndex]
        if (bufferValue is TrieNode<*>) {
            removeFromNode(hash, bufferValue, element, index + 1)
        } else {
            // A value slot ends the walk, so this depth's cursor becomes the iterator's position.
            setIndex(index)
        }
    }

    override fun next(): T {
        checkModCount()
        val value = super.next()
        lastReturned = value
        canRemove = true
        return value
    }

    override fun remove() {
        checkCanRemove()
        // When nothing follows there is no position to restore, so the builder removal is enough.
        if (hasNext()) {
            val value = currentValue()
            builder.remove(lastReturned as T)
            removeFromNode(value.hashCode(), builder.node, value, 0)
        } else {
            builder.remove(lastReturned as T)
        }
        lastReturned = null
        canRemove = false
        // Resyncing here means the iterator's own removal is not reported as a concurrent change.
        // Calling remove again before next throws IllegalStateException.
        expectedModCount = builder.modCount
    }
}
