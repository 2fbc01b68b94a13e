/*
 * Batches requests to refresh consumers of a local key and flushes them in one pass. Each queue
 * call records a node and key pair in one of three vectors and schedules a flush through the
 * owner, at most one at a time. invalidateNodes clears the flag and walks every queued pair to
 * collect nodes whose P() is a LocalConsumer and whose Q() contains the key. It then empties the
 * queues and calls X() once on each collected node. Layout entries are stored as the LayoutNode
 * that h_2.f returns for the node.
 */
package ui.modifier.local

import androidx.compose.runtime.collection.MutableVector
import androidx.compose.runtime.collection.mutableVectorOf
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.W_2
import androidx.compose.ui.node.Z_2
import androidx.compose.ui.node.h_2
import h0.g_2

internal class OwnerInvalidator(
    private val owner: Z_2
) {
    /**
     * True while a flush is pending, so repeated queue calls post only one block to the owner.
     */
    private var invalidated = false

    private val pendingNodeKeys: MutableVector<Pair<androidx.compose.ui.node.c_2, LocalDefault<*>>> =
        mutableVectorOf()
    private val pendingFocusKeys: MutableVector<Pair<androidx.compose.ui.node.c_2, LocalDefault<*>>> =
        mutableVectorOf()
    private val pendingLayoutKeys: MutableVector<Pair<LayoutNode, LocalDefault<*>>> =
        mutableVectorOf()

    fun queueNodeUpdate(node: androidx.compose.ui.node.c_2, key: LocalDefault<*>) {
        pendingNodeKeys += node to key
        scheduleInvalidation()
    }

    fun queueLayoutUpdate(node: androidx.compose.ui.node.c_2, key: LocalDefault<*>) {
        pendingLayoutKeys += h_2.f(node) to key
        scheduleInvalidation()
    }

    fun queueFocusUpdate(node: androidx.compose.ui.node.c_2, key: LocalDefault<*>) {
        pendingFocusKeys += node to key
        scheduleInvalidation()
    }

    fun invalidateNodes() {
        // Reset before processing, so a queue call made during this pass schedules another pass.
        invalidated = false
        // A set, so a node matched by several queued pairs is still invalidated only once.
        val nodesToInvalidate = HashSet<androidx.compose.ui.node.c_2>()
        pendingLayoutKeys.forEach {
            val layoutNode = it.first
            val key = it.second
            // Pairs failing i() are skipped, yet they are still cleared below, so they are not
            // retried.
            if (layoutNode.i()) {
                collectMatchingNodes(layoutNode.h0().l(), key, nodesToInvalidate)
            }
        }
        pendingLayoutKeys.clear()
        pendingNodeKeys.forEach {
            val node = it.first
            val key = it.second
            if (node.E()) {
                collectMatchingNodes(node, key, nodesToInvalidate)
            }
        }
        pendingNodeKeys.clear()
        pendingFocusKeys.forEach {
            val node = it.first
            val key = it.second
            if (node.E()) {
                collectMatchingNodes(node, key, nodesToInvalidate)
            }
        }
        pendingFocusKeys.clear()
        nodesToInvalidate.forEach { it.X() }
    }

    private fun collectMatchingNodes(
            node: g_2.c_2,
            key: LocalDefault<*>,
            taken: MutableSet<androidx.compose.ui.node.c_2>
    ) {
        val kind = W_2.a.g()
        check(node.f().E())
        // The stack drives a depth-first walk. When z() of f() is null, the walk is seeded through
        // h_2.a from f(); otherwise it is seeded with that z() node.
        val stack = MutableVector<g_2.c_2>(16)
        val elementNode = node.f().z()
        if (elementNode == null) {
            h_2.a(stack, node.f())
        } else {
            stack += elementNode
        }
        outer@ while (stack.isNotEmpty()) {
            val next = stack.removeAt(stack.size - 1)
            // If any of next's w() bits match kind, the z() chain is followed from next, and each
            // link's own B() bits are tested.
            if ((next.w() and kind) != 0) {
                var current: g_2.c_2? = next
                while (current != null) {
                    // A provider can be collected and also end the branch: it is added to taken
                    // before its own localValues check stops the walk below it.
                    if ((current.B() and kind) != 0 && current is LocalProviderNode) {
                        (current as? androidx.compose.ui.node.c_2)?.let {
                            if (it.P() is LocalConsumer) {
                                if ((it.Q().contains(key))) {
                                    taken += it
                                }
                            }
                        }
                        // A node that provides its own value for the key hides its subtree
                        if (current.localValues().contains(key)) continue@outer
                    }
                    // Advances along the z() links until the chain ends with null.
                    current = current.z()
                }
            }
            // Reached only when no link on the chain supplies its own value for key; blocked
            // branches skip this call through continue@outer.
            h_2.a(stack, next)
        }
    }

    fun scheduleInvalidation() {
        // Example: three queue calls made before the owner runs the block produce one v call and
        // one invalidateNodes pass that handles all three pairs.
        if (!invalidated) {
            invalidated = true
            owner.v {
                invalidateNodes()
            }
        }
    }
}
