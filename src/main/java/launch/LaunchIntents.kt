package launch

import android.content.Context
import android.content.Intent
import co.qualerex.mobile.MobileActivity

/**
 * Intents that open the app. Every one opens the launcher activity, which routes to the main
 * screen or to onboarding by the login state.
 */
object LaunchIntents {
    /** Opens the main screen, as after login. */
    fun mainIntent(context: Context): Intent = Intent(context, MobileActivity::class.java)

    /** Opens the app as the launcher icon does. */
    fun launchIntent(context: Context): Intent =
        Intent(context, MobileActivity::class.java)
            .setAction(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)

    /** Opens the main activity, for notifications that lead into the app. */
    fun mainActivityIntent(context: Context): Intent = Intent(context, MobileActivity::class.java)
}
