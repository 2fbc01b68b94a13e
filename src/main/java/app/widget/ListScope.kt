/*
 * Bundles a list's state and event flows, its parent layout and recycler config into one receiver,
 * which is also a CoroutineScope through the scope it is given. Actions go out through the private
 * callback, and lookups read only the list the state flow emits first.
 */
package app.widget

import android.content.res.Resources

import androidx.constraintlayout.widget.ConstraintLayout

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

import controllers.ExitSiteDialogController.RecyclerConfig

import kotlin.coroutines.CoroutineContext

import widget.BaseResult
import widget.Item
import widget.WidgetItem

class ListScope<S : WidgetItem, I : Item, A : WidgetComponent, E : BaseResult>(
    val state: Flow<List<S>>,
    val events: Flow<E>,
    val parent: ConstraintLayout,
    val recyclerConfig: RecyclerConfig<I>,
    private val onAction: (String, A) -> Unit,
    private val coroutineScope: CoroutineScope
) : CoroutineScope {

    /**
     * Lets callers send an action with an id without holding the onAction callback.
     */
    fun dispatchAction(id: String, action: A) = onAction(id, action)

    val resources: Resources
        get() = parent.resources

    // Looks up the current state entry whose id matches the given item's id.
    suspend fun findItem(target: I): S? {
        // first() suspends until state emits, then stops collecting, so later emissions are not
        // seen.
        val items = state.first()
        for (item in items) {
            if (item.id == target.id) {
                return item
            }
        }
        // Reached on an empty list or when no id matches; with duplicate ids, the first match is
        // returned.
        return null
    }

    /**
     * Coroutines launched on this ListScope run in, and are cancelled with, the given
     * coroutineScope.
     */
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext
}
