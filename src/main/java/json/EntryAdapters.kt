package json

import com.squareup.moshi.JsonAdapter
import store.Entry

/** Stores the entry's value as JSON. */
fun <T> Entry<String?>.withAdapter(adapter: JsonAdapter<T>): Entry<T?> =
    Entry(prefs, key, { s -> read(s)?.let(adapter::fromJson) }, { v -> write(v?.let(adapter::toJson)) })

/** Reads [default] where nothing is stored. */
fun <T> Entry<T?>.orDefault(default: () -> T): Entry<T> =
    Entry(prefs, key, { s -> read(s) ?: default() }, { v -> write(v) })
