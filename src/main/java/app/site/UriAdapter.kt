/*
 * Stores a Uri as its string form and rebuilds it with Uri.parse.
 */
package app.site

import android.net.Uri
import com.squareup.sqldelight.ColumnAdapter

internal object UriAdapter : ColumnAdapter<Uri, String> {

    override fun decode(databaseValue: String): Uri = Uri.parse(databaseValue)

    override fun encode(value: Uri): String = value.toString()
}
