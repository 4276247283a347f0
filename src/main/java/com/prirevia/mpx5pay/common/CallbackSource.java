package com.prirevia.mpx5pay.common;

/**
 * Holds the ResultCallback that the caller registers before starting the payment page.
 */
public class CallbackSource {
    /**
     * One shared holder: each setCallback replaces the earlier callback, which stays null until
     * set.
     */
    private static final CallbackSource instance = new CallbackSource();
    private ResultCallback callback;

    public static CallbackSource getInstance() {
        return instance;
    }

    public ResultCallback getCallback() {
        return callback;
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }
}
