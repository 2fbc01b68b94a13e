/*
 * Lists document categories in a RecyclerView, with each row a DocumentView bound from a
 * DocumentRow in DocumentsViewModel.items. Tapping a row or its action button opens the document
 * details when a document exists, and otherwise opens the category screen. The renew button always
 * opens the category. The empty-state view and the adapter are given the same items.
 */
package co.qualerex.documents

import co.qualerex.BindingFragment
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import co.qualerex.R
import co.qualerex.api.DocumentCategory
import co.qualerex.api.UserDocument
import com.nextfaze.poweradapters.binder
import com.nextfaze.poweradapters.data.DataBindingAdapter
import com.nextfaze.poweradapters.recyclerview.RecyclerPowerAdapters
import databinding.DocumentsFragmentBinding
import insets.InsetEdge
import insets.InsetMode
import insets.applyInsets
import util.configure

internal class DocumentsFragment : BindingFragment<DocumentsFragmentBinding>(DocumentsFragmentBinding::inflate) {

  private val viewModel by viewModels<DocumentsViewModel>()

  /**
   * Runs on every bind and replaces all listeners, so a reused view always acts on its current
   * item.
   */
  private val adapter = binder<DocumentRow, DocumentView>(R.layout.document_item) { _, item, _ ->
    category = item.category
    document = item.document
    setOnClickListener {
      // The row click and the action button use the same rule: a document goes to details and a
      // missing one goes to the category.
      if (item.document != null) {
        openDocumentDetails(item.category, item.document)
      } else {
        showCategory(item.category)
      }
    }
    onActionButtonClick = {
      if (item.document != null) {
        openDocumentDetails(item.category, item.document)
      } else {
        showCategory(item.category)
      }
    }
    // Renew leads to the category screen even when a document exists.
    onRenewClick = { showCategory(item.category) }
  }

  private fun showCategory(category: DocumentCategory) {
    // The localized category name is passed along with the category object.
    findNavController().navigate(
      DocumentsDirections.actionDocumentsToCategory(
        getString(category.nameRes), category)
    )
  }

  private fun openDocumentDetails(category: DocumentCategory, document: UserDocument) {
    findNavController().navigate(
      DocumentsDirections.actionDocumentsToDocument(
        getString(category.nameRes),
        category,
        document.id,
        document.name
      )
    )
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    binding.toolbarLayout.toolbar.configure(getString(R.string.documents_title), showBackButton = true)

    binding.emptyState.setData(viewModel.items)

    // Tells RecyclerView that adapter changes do not alter its own size, so item updates skip a
    // full relayout of the list.
    binding.recyclerView.setHasFixedSize(true)

    binding.recyclerView.adapter = RecyclerPowerAdapters.toRecyclerAdapter(DataBindingAdapter(adapter, viewModel.items))

  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    // Top insets become padding so the content clears the status bar area.
    view.applyInsets(InsetEdge.Top, InsetMode.Padding)
  }
}
