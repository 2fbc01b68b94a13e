/*
 * Keeps an id and one list of actions on LayoutState, and hands that same list and id to four
 * anchors that differ only by index.
 */
package app.layout

import androidx.constraintlayout.core.state.State

class ConstraintHolder(
  private val id: Any
) {

  val pendingActions = mutableListOf<(LayoutState) -> Unit>()

  /**
   * Points at the parent through State.PARENT, not at this holder's id.
   */
  val parentRef = ParentRef(layoutId = State.PARENT)
  // The last argument is the anchor's index.
  val startAnchor: LayoutAnchor = AnchorReference(pendingActions, id, -2)
  private val centerAnchor: LayoutAnchor = AnchorReference(pendingActions, id, 0)
  val endAnchor: LayoutAnchor = AnchorReference(pendingActions, id, -1)
  private val bottomAnchor: LayoutAnchor = AnchorReference(pendingActions, id, 1)

}
