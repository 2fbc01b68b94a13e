package co.qualerex.hostapprovals.pending

import android.os.Bundle
import app.navigation.FragmentArgs

class WorkflowViewArgs {
    companion object {
        fun create(workflowId: String, id: String): FragmentArgs = WorkflowViewArgsImpl(workflowId, id)
    }

    private data class WorkflowViewArgsImpl(private val workflowId: String, private val id: String) : FragmentArgs {
        override val actionId = R.id.workflowView

        /**
         * The keys "workflowId" and "id" must match the names the workflowView destination reads.
         */
        override fun getArguments() = Bundle().apply {
            putString("workflowId", workflowId)
            putString("id", id)
        }

        override fun toString() = "ViewResponse(workflowId=$workflowId, id=$id)"
    }
}
