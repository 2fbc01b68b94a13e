package storage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory as AndroidxDataStoreFactory
import androidx.datastore.core.Serializer
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Makes file-backed DataStores under the app's files/datastore folder. One store per file name:
 * asking again for a name gives the store made first.
 */
class DataStoreFactory(private val context: Context) {
    private val stores = mutableMapOf<String, DataStore<*>>()

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T> create(fileName: String, serializer: Serializer<T>): DataStore<T> =
        stores.getOrPut(fileName) {
            AndroidxDataStoreFactory.create(
                serializer = serializer,
                scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
                produceFile = { File(context.filesDir, "datastore/$fileName") },
            )
        } as DataStore<T>

    fun <T> createSerializable(fileName: String, serializer: Serializer<T>): DataStore<T> = create(fileName, serializer)
}
