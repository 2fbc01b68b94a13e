/*
 * Interface through which an SDK operation reports a completed transaction.
 */
package com.selbevia.origo.api;

public interface OrigoMobileKeysCallback {
    void handleMobileKeysTransactionCompleted();

    /** The operation failed. */
    void b(OrigoMobileKeysException e);
}
