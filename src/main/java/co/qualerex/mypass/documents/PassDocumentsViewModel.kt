/*
 * Collects pass service results from init, maps each result's documents to document items, skips
 * lists equal to the previous one and copies each into state.
 */
package co.qualerex.mypass.documents

import base.BaseViewModel
import co.qualerex.domain.PassService
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class PassDocumentsViewModel(
    private val passService: PassService,
) : BaseViewModel<PassDocumentsState>(PassDocumentsState()) {

    init {
        launch {
            load()
        }
    }

    private suspend fun load() {
        passService.results()
            .map { it?.documents?.map { it.toDocumentItem() } }
            .distinctUntilChanged()
            .collectLatest {
                setState {
                    // A null result or null documents list sets documents to null; otherwise the
                    // list is made immutable.
                    copy(documents = it?.toImmutableList())
                }
            }
    }
}
