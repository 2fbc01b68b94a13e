/*
 * Mirrors pass service results into contacts state: init starts load, which collects the results
 * flow, maps each result's contacts to an immutable contact-item list, skips values equal to the
 * last one and copies each into state; a null result or contacts list stores null.
 */
package co.qualerex.mypass.contacts

import base.BaseViewModel
import co.qualerex.domain.PassResult
import co.qualerex.domain.PassService
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PassContactsViewModel(
    private val passService: PassService,
    private val defaultDispatcher: CoroutineDispatcher,
) : BaseViewModel<ContactsState>(ContactsState()) {

    init {
        launch {
            load()
        }
    }

    private suspend fun load() {
        passService.results()
            .map { it?.contacts?.toContacts() }
            .distinctUntilChanged()
            .collectLatest {
                setState {
                    copy(contacts = it)
                }
            }
    }

    /**
     * Builds the items on defaultDispatcher, so the conversion runs off the collector's own
     * context, and returns an immutable list for state.
     */
    private suspend fun List<PassResult.PassContactDto>.toContacts(): ImmutableList<ContactsState.ContactItem> {
        return withContext(defaultDispatcher) {
            map { it.toContactItem() }.toImmutableList()
        }
    }
}
