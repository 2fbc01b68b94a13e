/*
 * Mutable iterator over a persistent ordered set builder that adds fail-fast checks and removal.
 * next records the returned element and allows remove. remove deletes that element through the
 * builder, blocks a second remove, and resyncs the expected modification count.
 */
package collections

import androidx.compose.runtime.external.kotlinx.collections.immutable.implementations.persistentOrderedSet.PersistentOrderedSetBuilder

internal class MutableSetIterator<E>(private val builder: PersistentOrderedSetBuilder<E>) :
    BaseSetIterator<E>(builder.firstElement, builder.hashMapBuilder), MutableIterator<E> {

    private var lastReturned: E? = null
    private var canRemove = false
    private var expectedModCount = builder.hashMapBuilder.modCount

    private fun checkModCount() {
        if (builder.hashMapBuilder.modCount != expectedModCount) {
            throw ConcurrentModificationException()
        }
    }

    private fun checkCanRemove() {
        if (!canRemove) {
            throw IllegalStateException()
        }
    }

    override fun next(): E {
        checkModCount()
        val next = super.next()
        lastReturned = next
        canRemove = true
        return next
    }

    override fun remove() {
        checkCanRemove()
        builder.remove(lastReturned as E)
        lastReturned = null
        canRemove = false
        // This iterator's own removal changed modCount, so it is read again to keep the next call
        // to next from throwing ConcurrentModificationException.
        expectedModCount = builder.hashMapBuilder.modCount
        index = index - 1
    }
}
