/*
 * Callback that receives a single integer result code.
 */
package com.prirevia.mpx5pay.common;

public interface ResultCallback {
    void onResult(int resultCode);
}
