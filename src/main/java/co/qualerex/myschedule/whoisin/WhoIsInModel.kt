package co.qualerex.myschedule.whoisin

import okhttp3.HttpUrl

/** What the who-is-in screen shows of a site. */
object WhoIsInModel {
    data class SiteItem(val id: String, val name: String, val imageUrl: HttpUrl?)
}
