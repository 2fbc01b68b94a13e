package app.origo.coroutines

import android.content.Context
import com.assaabloy.mobilekeys.api.analytics.AnalyticsConfiguration
import com.assaabloy.mobilekeys.api.hce.NfcParameters
import com.selbevia.origo.api.SecurePrefsStore
import com.selbevia.origo.api.ble.BleScanConfiguration

/**
 * The app's settings for the mobile-keys SDK: the app is named by its package; it sets no
 * environment, NFC, network or analytics parameters of its own, so the SDK's defaults apply.
 */
class KeysSdkSettings(private val context: Context) : SecurePrefsStore {
    override fun getApplicationId(): String = context.packageName

    override fun getApplicationDescription(): String =
        "${context.packageName} ${context.packageManager.getPackageInfo(context.packageName, 0).versionName.orEmpty()}"

    override fun getEnvironment(): String? = null

    override fun getNfcParameters(): NfcParameters? = null

    override fun getNetworkParameters(): String? = null

    override fun getAnalyticsConfiguration(): AnalyticsConfiguration? = null

    override fun getAppIdForNotification(): String = context.packageName

    /** No reader service code of the app's own: 0. */
    override fun getBleScanConfiguration(): BleScanConfiguration = BleScanConfiguration(0)
}
