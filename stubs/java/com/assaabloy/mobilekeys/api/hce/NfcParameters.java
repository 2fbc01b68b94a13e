// Stand-in for the vendor mobile-keys library (not served by any registry): members the app calls only.
package com.assaabloy.mobilekeys.api.hce;

public interface NfcParameters {
    AttemptNfcPredicate attemptNfcPredicate();

    boolean attemptNfcWithScreenOff();

    int numberOfNfcTransactionsNeeded();

    int timeout();

    int transactionBackOff();
}
