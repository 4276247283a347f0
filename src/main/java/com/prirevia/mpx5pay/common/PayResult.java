package com.prirevia.mpx5pay.common;

/**
 * Result codes reported to the ResultCallback.
 */
public class PayResult {
    /**
     * A page answer with a value reports SUCCESS; closing after the user confirms reports CANCEL.
     */
    public static final int SUCCESS = 0;
    public static final int CANCEL = 1;
}
