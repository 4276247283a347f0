/*
 * Main game activity: it publishes itself and the clipboard service through static fields for the
 * helper classes, and routes each activity result to either the share or the sign-in handling.
 */
package org.cocos2dx.javascript;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    public static AppActivity rumy_Act;
    public static ClipboardManager rumy_copy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These statics stay null until the first onCreate has run.
        rumy_Act = this;
        rumy_copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the share's own request code goes to the script callback; every other code, sign-in
        // included, goes to FacebookHelper.
        if (requestCode == FacebookHelper.SHARE_REQUEST_CODE) {
            JSBindMgr.shareFBCallBack(resultCode);
        } else {
            FacebookHelper.onActivityResult(requestCode, resultCode, data);
        }
    }
}
