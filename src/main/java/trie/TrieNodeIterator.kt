/*
 * Walks a hash trie depth first with one NodeCursor per depth in path; index names the depth whose
 * cursor is on the next value. The constructor positions on the first value. Each next reads that
 * value and then calls advance, which descends into child nodes and climbs back to parents when a
 * level runs out. hasMore becomes false once the root level is used up.
 */
package trie

import assertions.assertTrue

import java.util.NoSuchElementException

internal open class TrieNodeIterator<E>(node: TrieNode<E>) : Iterator<E> {
    protected val path = arrayListOf(NodeCursor<E>())
    private var hasMore = true
    private var index = 0

    init {
        path[0].reset(node.buffer)
        advance()
    }

    private fun advance() {
        if (path[index].isAtValue) return

        for (i in index downTo 0) {
            // Levels are tried from the deepest upward, starting with a descent from each level's
            // current slot.
            var (found, pathIndex) = descendToLeaf(i)

            // Advance sibling
            if (found == -1 && path[i].hasMoreSlots) {
                path[i].skipSlot()
                val (afterSibling, afterIndex) = descendToLeaf(i)
                found = afterSibling
                pathIndex = afterIndex
            }

            if (found != -1) {
                index = pathIndex
                return
            }

            // Not found, need to continue to parent
            if (i > 0) path[i - 1].skipSlot()
            path[i].reset(TrieNode.emptyNode<E>().buffer)
        }

        hasMore = false
    }

    // Walks down through sub-nodes from [from]; the first value is the path index of a value, or -1 if none is reached.
    private fun descendToLeaf(from: Int): Pair<Int, Int> {
        return when {
            path[from].isAtValue -> from to from
            path[from].isAtNode -> {
                var pathIndex = from
                val subNode = path[pathIndex].currentNode()
                pathIndex += 1
                // A cursor is added only the first time a depth is reached, and is reused after
                // that.
                if (pathIndex == path.size) path.add(NodeCursor())
                path[pathIndex].reset(subNode.buffer)
                descendToLeaf(pathIndex)
            }
            else -> -1 to from
        }
    }

    protected fun currentValue(): E {
        assertTrue(hasNext())
        return path[index].currentElement()
    }

    protected fun setIndex(index: Int) {
        this.index = index
    }

    override fun hasNext(): Boolean = hasMore

    override fun next(): E {

        if (!hasMore) throw NoSuchElementException()

        val result = path[index].nextElement
        advance()

        return result
    }

}
