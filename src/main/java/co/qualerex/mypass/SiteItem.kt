/*
 * Holds a site's name plus optional address and logo URL; file-private.
 */
package co.qualerex.mypass

import okhttp3.HttpUrl

private data class SiteItem(
  val name: String,
  val address: String?,
  val logoUrl: HttpUrl?,
)
