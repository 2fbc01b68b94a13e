package app.time

import androidx.compose.runtime.staticCompositionLocalOf
import java.time.Clock

/** The clock composables read the time from; the system clock unless a screen provides another. */
val LocalClock = staticCompositionLocalOf<Clock> { Clock.systemDefaultZone() }
