/*
 * Lists the actions a deep link can name and turns an action string into one of them, with Maps as
 * the fallback.
 */
package com.brabevel.core.management.models

import java.util.Locale

/**
 * Action named in a deep link URL.
 */
enum class PTRDeepLinkUrlAction {
    Maps,
    Wayfinding;

    companion object {
        fun getActionFromString(action: String): PTRDeepLinkUrlAction {
            return try {
                var modifiedAction = action

                if (modifiedAction.isNotEmpty())
                    // Only the first character is title-cased: "wayfinding" becomes "Wayfinding"
                    // and matches, but "MAPS" stays as it is and falls back to Maps.
                    modifiedAction = modifiedAction[0].let { first ->
                        if (first.isLowerCase())
                            first.titlecase(Locale.getDefault())
                        else
                            first.toString()
                    }.plus(modifiedAction.substring(1))

                PTRDeepLinkUrlAction.valueOf(modifiedAction)
            } catch (exception: IllegalArgumentException) {
                // An empty string also ends here, since valueOf rejects it.
                PTRDeepLinkUrlAction.Maps
            }
        }
    }
}
