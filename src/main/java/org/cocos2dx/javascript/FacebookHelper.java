/*
 * Drives Facebook sign-in and sharing for the game and reports each outcome to the script as a
 * JavaScript call string passed to JSBindMgr. login registers the outcome handlers on a new
 * CallbackManager and then opens the sign-in screen on AppActivity.rumy_Act. AppActivity later
 * hands the activity result back through onActivityResult.
 */
package org.cocos2dx.javascript;

import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * Facebook sign-in and share for the game; results go back to the script through JSBindMgr.
 */
public class FacebookHelper {
    /**
     * AppActivity checks this code before anything else, so it must differ from the sign-in's
     * request code or sign-in results would be read as share results.
     */
    public static final int SHARE_REQUEST_CODE = 0xFB5;
    /**
     * Replaced by every login call, so only the latest registration gets results; null before the
     * first login.
     */
    private static CallbackManager callbackManager;

    public static void login() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // JSONObject.quote turns the token into an escaped string literal, e.g. tok"1
                // becomes "tok\"1", so the token can't break the generated call.
                JSBindMgr.onFBSuccess("window.JSBridge.CallFaceBookLoginSuccess("
                        + JSONObject.quote(result.getAccessToken().getToken()) + ")");
            }

            @Override
            public void onCancel() {
                JSBindMgr.onFBCancel("window.JSBridge.CallFaceBookLoginCancel()");
            }

            @Override
            public void onError(FacebookException error) {
                JSBindMgr.onFBError("window.JSBridge.CallFaceBookLoginError("
                        + JSONObject.quote(error.getMessage()) + ")");
            }
        });
        // Started only after the callback is registered, so the result always finds a handler.
        LoginManager.getInstance().logInWithReadPermissions(AppActivity.rumy_Act, Arrays.asList("public_profile"));
    }

    public static void logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Opens the Facebook app's share screen with the text; its result code comes back to
     * AppActivity under SHARE_REQUEST_CODE.
     */
    public static void share(String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage("com.facebook.katana");
        AppActivity.rumy_Act.startActivityForResult(intent, SHARE_REQUEST_CODE);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive before any login are dropped.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
}
