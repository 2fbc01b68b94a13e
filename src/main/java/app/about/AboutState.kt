/*
 * Immutable state with a loading flag that starts true; the versions, mobile keys and ID stay null
 * until set.
 */
package app.about

data class AboutState(
  val isLoading: Boolean = true,
  val sdkVersion: String? = null,
  val endpointAppVersion: String? = null,
  val mobileKeys: List<MobileKey>? = null,
  val seosId: String? = null
) {

  data class MobileKey(val cardNumber: String)
}
