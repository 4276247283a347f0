// Stand-in for the Cocos2d-x engine's bridge into JavaScript. There is no JavaScript engine here:
// evalString writes the script it was given to the log, where a run can read it.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String value) {
        Log.i(TAG, value);
    }
}
