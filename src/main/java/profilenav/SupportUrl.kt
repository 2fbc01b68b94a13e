package profilenav

import android.content.Context
import co.qualerex.routing.BackendSetting

/**
 * The support page the profile's "Support" entry opens. Its real address is not in the code; it is
 * served by the backend this app is pointed at (the backend setting).
 */
fun supportUrl(context: Context): String = BackendSetting.baseUrl(context).resolve("support").toString()
