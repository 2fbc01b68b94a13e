/*
 * Marks this package's predicates as library AttemptNfcPredicate types, adding no members.
 */
package app.nfc;

import com.assaabloy.mobilekeys.api.hce.AttemptNfcPredicate;

public interface NfcPredicate extends AttemptNfcPredicate {}
