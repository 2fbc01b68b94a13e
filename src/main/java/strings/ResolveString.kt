package strings

import android.content.Context
import androidx.annotation.StringRes

/** The text of a string resource, outside composition. */
fun resolveString(context: Context, @StringRes id: Int): String = context.getString(id)
