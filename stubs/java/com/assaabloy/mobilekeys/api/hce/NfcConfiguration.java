// Stand-in for the vendor mobile-keys library (not served by any registry): members the app calls only.
package com.assaabloy.mobilekeys.api.hce;

public final class NfcConfiguration implements NfcParameters {
    /** Milliseconds an NFC transaction may take. */
    public static final int DEFAULT_TIMEOUT = 1000;

    private final AttemptNfcPredicate predicate;
    private final boolean withScreenOff;
    private final int transactionsNeeded;
    private final int backOff;

    private NfcConfiguration(Builder builder) {
        predicate = builder.predicate;
        withScreenOff = builder.withScreenOff;
        transactionsNeeded = builder.transactionsNeeded;
        backOff = builder.backOff;
    }

    @Override
    public AttemptNfcPredicate attemptNfcPredicate() {
        return predicate;
    }

    @Override
    public boolean attemptNfcWithScreenOff() {
        return withScreenOff;
    }

    @Override
    public int numberOfNfcTransactionsNeeded() {
        return transactionsNeeded;
    }

    @Override
    public int timeout() {
        return DEFAULT_TIMEOUT;
    }

    @Override
    public int transactionBackOff() {
        return backOff;
    }

    public static final class Builder {
        private AttemptNfcPredicate predicate;
        private boolean withScreenOff;
        private int transactionsNeeded = 1;
        private int backOff;

        public Builder setAttemptNfcPredicate(AttemptNfcPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder unsafe_setAttemptNfcWithScreenOff(boolean withScreenOff) {
            this.withScreenOff = withScreenOff;
            return this;
        }

        public Builder setNumberOfNfcTransactionsNeeded(int count) {
            this.transactionsNeeded = count;
            return this;
        }

        public Builder setTransactionBackOff(int backOff) {
            this.backOff = backOff;
            return this;
        }

        public NfcConfiguration build() {
            return new NfcConfiguration(this);
        }
    }
}
