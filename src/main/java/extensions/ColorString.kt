package extensions

import java.util.Locale

/** The colour as "#AARRGGBB", as the colour scales print their variants. */
val Int.colorString: String
    get() = String.format(Locale.ROOT, "#%08X", this)
