package network

import android.net.Uri
import okhttp3.HttpUrl

/** The same address as an Android Uri. */
fun HttpUrl.toAndroidUri(): Uri = Uri.parse(toString())
