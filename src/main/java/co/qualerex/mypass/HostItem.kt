/*
 * Value type for a host entry; equality compares all five properties.
 */
package co.qualerex.mypass

import okhttp3.HttpUrl

data class HostItem(
    val displayName: String,
    val hostGroupName: String,
    val photoUrl: HttpUrl?,
    val isPendingApproval: Boolean,
    val highlightColor: Int
)
