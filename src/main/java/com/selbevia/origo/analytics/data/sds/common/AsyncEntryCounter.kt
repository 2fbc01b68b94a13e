package com.selbevia.origo.analytics.data.sds.common

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import store.EntryStore

internal class AsyncEntryCounter {

    /** Starts counting the stored entries in the background and hands back the pending result. */
    val startAsync: suspend CoroutineScope.() -> Deferred<Int> = {
        async {
            // The store is looked up inside async, so each call uses whatever SdsManager holds
            // when it runs.
            val entryStore: EntryStore = SdsManager.entryStore
            entryStore.countEntries()
        }
    }
}
