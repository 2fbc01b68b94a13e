package app.sitesettings

/** How a credential request for a site ended: [Requested] or [Failure]. */
sealed interface Outcome
