package co.qualerex.myschedule.week

import app.mvi.MviViewModel

/** The peers who are in at a site on a day, as the week schedule handed them on. */
class PeerListViewModel(data: PeerListData) : MviViewModel<PeerListData, Nothing>(data) {
    interface Factory {
        fun create(data: PeerListData): PeerListViewModel
    }
}
