/*
 * Builds navigation arguments for the workflow view destination. create hides the private
 * implementation, which packs both ids into a Bundle.
 */
package co.qualerex.hostapprovals.pending

import android.os.Bundle
import app.navigation.FragmentArgs
import co.qualerex.R

class WorkflowViewArgs {
    companion object {
        fun create(workflowId: String, id: String): FragmentArgs = WorkflowViewArgsImpl(workflowId, id)
    }

    private data class WorkflowViewArgsImpl(private val workflowId: String, private val responseId: String) : FragmentArgs {
        override val id = R.id.workflowView

        override fun getArguments() = Bundle().apply {
            putString("workflowId", workflowId)
            // The key "id" holds responseId and is separate from the destination id above.
            putString("id", responseId)
        }

        override fun toString() = "ViewResponse(workflowId=$workflowId, id=$responseId)"
    }
}
