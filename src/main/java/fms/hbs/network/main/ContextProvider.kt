/*
 * A ContentProvider that serves no data and exists for its onCreate, which gives the application
 * context to HBCacheUtil, HBNetworkUtils and HBAndroidResourceProvider. When the provider is
 * registered, Android creates it before Application.onCreate, so those helpers have a context
 * before any SDK call.
 */
package fms.hbs.network.main

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import fms.hbs.network.network.HBAndroidResourceProvider
import fms.hbs.network.network.HBCacheUtil
import fms.hbs.network.network.HBNetworkUtils

class ContextProvider: ContentProvider() {

    override fun onCreate(): Boolean {
        // If context is null, nothing is set, but true is still returned.
        context?.let {
            HBCacheUtil.setContext(it.applicationContext)
            HBNetworkUtils.setContext(it.applicationContext)
            HBAndroidResourceProvider.setContext(it.applicationContext)
        }
        return true
    }

    /**
     * The query, type, insert, delete and update overrides expose nothing, returning null or 0.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }
}
