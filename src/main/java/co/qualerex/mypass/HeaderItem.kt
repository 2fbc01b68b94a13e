/*
 * Value type grouping a display name, a text and an optional photo URL.
 */
package co.qualerex.mypass

import okhttp3.HttpUrl

data class HeaderItem(val displayName: String, val checkedInText: CharSequence, val photoUrl: HttpUrl?)
