/*
 * Carries the hash, transaction id and partner id as final fields set once in the constructor;
 * being Serializable lets an Intent carry the whole object as a single extra.
 */
package com.prirevia.mpx5pay.common;

import java.io.Serializable;

/**
 * The payment's parameters, handed to IMPX5Activity as the extra "payEntity".
 */
public class PayEntity implements Serializable {
    private final String hash;
    private final String txnId;
    private final String partnerId;

    /**
     * Values are stored as given, with no null or format check.
     */
    public PayEntity(String hash, String txnId, String partnerId) {
        this.hash = hash;
        this.txnId = txnId;
        this.partnerId = partnerId;
    }

    public String getHash() {
        return hash;
    }

    public String getTxnId() {
        return txnId;
    }

    public String getPartnerId() {
        return partnerId;
    }
}
