/*
 * Wraps a view creator so each item it creates reaches a caller block together with one fixed
 * binding.
 */
package app.binding

import android.view.View
import creator.Creator.CreatorContext
import creator.ViewCreators.ViewCreator

class ViewBinder<I, S : I, B : androidx.viewbinding.ViewBinding> constructor(
    private val creator: ViewCreator<I, S, View>,
    val binding: B,
    val creatorContext: CreatorContext
) {
    /**
     * Every invocation of the block receives the same binding instance.
     */
    fun bind(block: (B, Int, S) -> Unit) {
        creator
            .create { index, item ->
                block.invoke(binding, index, item)
            }
    }
}
