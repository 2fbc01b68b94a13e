/*
 * Builds FragmentArgs for a modal workflow screen that carries a title and a Uri, keeping the
 * implementing class private behind the factory.
 */
package co.qualerex

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import app.navigation.FragmentArgs
import java.io.Serializable

class ShowModalWorkflowFactory {

  companion object {

    fun createWorkflow(title: String, uri: Uri): FragmentArgs {
      return ShowModalWorkflowImpl(title, uri)
    }
  }

  private class ShowModalWorkflowImpl(
    private val title: String,
    private val uri: Uri
  ) : FragmentArgs {

    private val layoutId = R.layout.modal_workflow_layout

    /**
     * The layout resource id doubles as the destination id.
     */
    override fun getId(): Int = layoutId

    override fun getArguments(): Bundle {
      val args = Bundle()
      args.putString("title", title)
      when {
        // android.net.Uri implements Parcelable, so the first branch is the one taken.
        Parcelable::class.java.isAssignableFrom(Uri::class.java) -> {
          args.putParcelable("uri", uri as Parcelable)
        }
        Serializable::class.java.isAssignableFrom(Uri::class.java) -> {
          args.putSerializable("uri", uri as Serializable)
        }
        else -> {
          throw UnsupportedOperationException(
            Uri::class.java.name + " must implement Parcelable or Serializable or must be an Enum."
          )
        }
      }
      return args
    }

    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is ShowModalWorkflowImpl) return false
      if (title != other.title) return false
      if (uri != other.uri) return false
      return true
    }

    /**
     * Combines the same two fields equals compares, as 31 * title.hashCode() + uri.hashCode(), so
     * equal workflows hash alike.
     */
    override fun hashCode(): Int {
      var result = title.hashCode()
      result = 31 * result + uri.hashCode()
      return result
    }

    override fun toString(): String =
      "ShowModalWorkflow(title=$title, uri=$uri)"
  }
}
