package com.prirevia.mpx5pay.common;

import android.content.Context;

public class DimenUtil {

    /**
     * Converts dp to whole pixels on the device's density.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to nearest: 15dp at density 1.5 is 22.5, giving 23px.
        return (int) (dpValue * scale + 0.5f);
    }
}
