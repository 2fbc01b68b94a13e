/*
 * Treats a workflow status as complete only when its code equals "COMPLETE" exactly, with a
 * case-sensitive comparison.
 */
package app.api

import co.qualerex.api.WorkflowsComplete

fun WorkflowsComplete.isComplete() = this.code == "COMPLETE"
