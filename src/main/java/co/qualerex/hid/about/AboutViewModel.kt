/*
 * Fills AboutState once on construction by collecting load events from OrigoService and copying
 * each event into state.
 */
package co.qualerex.hid.about

import viewmodel.BaseViewModel
import kotlinx.coroutines.flow.collectLatest
import m2.LoadEvent
import m2.OrigoService

class AboutViewModel(
    private val origoService: OrigoService
) : BaseViewModel<AboutState, Any>(AboutState()) {

    init {
        launch { load() }
    }

    //region Private Actions

    private suspend fun load() {
        origoService.loadEvents().collectLatest { loadEvent ->
            setState {
                // Every event rewrites all fields: a non-Info event clears title and subtitle, and
                // items and version stay null unless it is Info.Detail.
                copy(
                    isLoading = false,
                    title = (loadEvent as? LoadEvent.Info)?.title,
                    subtitle = (loadEvent as? LoadEvent.Info)?.subtitle,
                    items = (loadEvent as? LoadEvent.Info.Detail)?.entries?.map { AboutMapper.toItem(it) },
                    version = (loadEvent as? LoadEvent.Info.Detail)?.version
                )
            }
        }
    }

    //endregion

}
