package com.prirevia.mpx5pay.common;

public class CallbackHolder {
    private static ResultCallback callback;
    public static int version = 2;

    // Falls back to the shared source's callback when none has been set here.
    public static ResultCallback getCallback() {
        if (callback == null) {
            return CallbackSource.getInstance().getCallback();
        }
        return callback;
    }
}
