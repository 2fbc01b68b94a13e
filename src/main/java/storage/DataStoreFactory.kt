package storage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.Serializer
import java.io.File

/**
 * Makes file-backed DataStores under the app's files directory, one file per name.
 */
class DataStoreFactory(private val context: Context) {
    fun <T> create(fileName: String, serializer: Serializer<T>): DataStore<T> =
        androidx.datastore.core.DataStoreFactory.create(serializer) {
            File(context.filesDir, "datastore/$fileName")
        }
}
