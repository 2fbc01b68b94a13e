// Stands in for the open-source licences screen of Google Play services' oss-licenses library
// (not served by Maven Central). The library lists the licences its build plugin collected into
// the raw resource "third_party_licenses"; no such plugin runs here, so the list shows what that
// resource holds, one line each, when it is present.
package com.google.android.gms.oss.licenses

import android.app.Activity
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView

open class OssLicensesMenuActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = resources.getIdentifier("third_party_licenses", "raw", packageName)
        val lines = if (id == 0) emptyList() else resources.openRawResource(id).bufferedReader().readLines()
        setContentView(ListView(this).apply { adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, lines) })
    }
}
