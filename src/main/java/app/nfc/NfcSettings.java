/*
 * Names the library's NfcParameters contract for this package, adding no members.
 */
package app.nfc;

import com.assaabloy.mobilekeys.api.hce.NfcParameters;

public interface NfcSettings extends NfcParameters {}
