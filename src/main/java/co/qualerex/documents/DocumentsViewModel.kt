/*
 * Builds the document list from the logged-in user: each present user yields its documents map,
 * repeated equal maps are dropped, and the map becomes one row per document category, fed into a
 * Data list that diffs rows by category.
 */
package co.qualerex.documents

import co.qualerex.BaseViewModel
import co.qualerex.api.DocumentCategory
import co.qualerex.api.UserDocument
import co.qualerex.api.UserResponse
import com.nextfaze.poweradapters.data.Data
import login.LoginManager
import login.loggedInUser
import reactive.filterPresent
import rxdata.DataDiff
import rxdata.toData

class DocumentsViewModel(loginManager: LoginManager) : BaseViewModel() {

    private val categories: Sequence<DocumentCategory> = DocumentCategory.values().asSequence()

    val items: Data<DocumentRow> =
            loginManager.loggedInUser.filterPresent()
                    .map(::extractDocuments)
                    .distinctUntilChanged()
                    .map { map -> toDocumentRows(map) }
                    .toData(DataDiff.Options<DocumentRow>(
                            // Rows with the same category are the same item; their contents compare by equality.
                            { a, b -> a.category == b.category },
                            { a, b -> a == b },
                            detectMoves = true))

    private fun extractDocuments(response: UserResponse): Map<String, UserDocument> = response.documents

    /**
     * Rows follow DocumentCategory.values() order; a category whose key has no entry gets a null
     * document, so the list always holds one row per category.
     */
    private fun toDocumentRows(documents: Map<String, UserDocument>) =
        categories.map { category ->
            DocumentRow(category, documents[category.key])
        }.toList()
}
