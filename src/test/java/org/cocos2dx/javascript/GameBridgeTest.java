/*
 * Robolectric tests of the game's Java side as the script calls it: each test starts AppActivity,
 * calls a static JSBindMgr entry point and checks the activity, the clipboard, started intents or
 * the script sent to the engine. Scripts are read back from the log under the bridge's tag, where
 * evalString writes them. Sign-in and share results are delivered by handing the started intent's
 * result back to the activity, which goes through AppActivity's routing into FacebookHelper.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameBridgeTest {
    private AppActivity activity;

    @Before
    public void start() {
        // Running onCreate fills AppActivity's static fields that JSBindMgr relies on.
        activity = Robolectric.setupActivity(AppActivity.class);
    }

    @After
    public void restoreSdk() {
        // One test lowers the static SDK_INT; resetting it after every test keeps the others on
        // the newest level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
    }

    private static String lastScript() {
        // Returns the most recently evaluated script, or null when none has been logged yet.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void appStartsAndBridgeAnswers() {
        // onCreate must have published this activity and the clipboard service.
        assertEquals(activity, AppActivity.rumy_Act);
        assertNotNull(AppActivity.rumy_copy);
        JSBindMgr.TestJsb();
        assertEquals("window.JSBridge.CallJSTest()", lastScript());
        // Only printed, not asserted.
        System.out.println("PhoneInfo: " + JSBindMgr.PhoneInfo());
    }

    @Test
    public void changeOrientation() {
        // Expected mapping: 1 and 2 give landscape, 0 gives portrait.
        JSBindMgr.ChangeOrientationH(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        JSBindMgr.ChangeOrientationH(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        JSBindMgr.ChangeOrientationH(0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void copyPutsCodeOnClipboardAndShowsToast() {
        // The first argument goes on the clipboard and the second is shown as a toast.
        JSBindMgr.Copy("CODE42", "Copied");
        assertEquals("CODE42", AppActivity.rumy_copy.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openUrlStartsViewIntent() {
        JSBindMgr.OpenUrl("https://example.com/page");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.com/page", intent.getDataString());
    }

    @Test
    public void scriptsReachTheEngine() throws Exception {
        // Quotes and a backslash check that trace escapes the text: parsing the argument back as a
        // JSON value must give the original message.
        String message = "say \"hi\" \\ bye";
        JSBindMgr.trace(message);
        String script = lastScript();
        String prefix = "window.JSBridge.CallJSTest(";
        assertTrue(script.startsWith(prefix) && script.endsWith(")"));
        // The argument is wrapped in a JSON object so that JSONObject can parse the bare string
        // literal.
        assertEquals(message, new JSONObject("{\"m\":" + script.substring(prefix.length(), script.length() - 1) + "}").getString("m"));
        // The three sign-in hooks must pass their script through unchanged.
        JSBindMgr.onFBSuccess("a()");
        assertEquals("a()", lastScript());
        JSBindMgr.onFBCancel("b()");
        assertEquals("b()", lastScript());
        JSBindMgr.onFBError("c()");
        assertEquals("c()", lastScript());
    }

    @Test
    public void phoneInfoFromAndroidQ() throws Exception {
        // Robolectric's settings store keeps ANDROID_ID, so PhoneInfo can read it back.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "aid1");
        JSONObject info = new JSONObject(JSBindMgr.PhoneInfo());
        // On the default, newer SDK level the imei field is expected to start with AndroidQ_.
        assertTrue(info.getString("imei").startsWith("AndroidQ_"));
        assertEquals("aid1", info.getString("AndroidID"));
        assertEquals("android", info.getString("Platform"));
        assertEquals("", info.getString("Channel"));
        assertEquals(Build.BRAND, info.getString("mtyb"));
        assertEquals(Build.MODEL, info.getString("mtype"));
        assertEquals(Build.VERSION.RELEASE, info.getString("Version"));
        assertFalse(info.has("serviceName"));
    }

    @Test
    public void phoneInfoBeforeQ() throws Exception {
        // Pie is below Q, so imei takes the older path: empty without READ_PHONE_STATE, the
        // Android id once the permission is granted, and the telephony device id once one is set.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "aid1");
        assertEquals("", new JSONObject(JSBindMgr.PhoneInfo()).getString("imei"));
        shadowOf(activity.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        assertEquals("aid1", new JSONObject(JSBindMgr.PhoneInfo()).getString("imei"));
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("351234");
        assertEquals("351234", new JSONObject(JSBindMgr.PhoneInfo()).getString("imei"));
    }

    private void login(int resultCode, Intent data) {
        JSBindMgr.Login();
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        // Sign-in must be started for a result under LoginManager's request code, so AppActivity
        // passes the result on to FacebookHelper.
        assertEquals(LoginManager.REQUEST_CODE, signIn.requestCode);
        shadowOf(activity).receiveResult(signIn.intent, resultCode, data);
    }

    @Test
    public void loginThenLogout() {
        // The token contains a quote to check that the quote is escaped in the script.
        login(Activity.RESULT_OK, new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "tok\"1"));
        assertEquals("window.JSBridge.CallFaceBookLoginSuccess(\"tok\\\"1\")", lastScript());
        // The sign-in also stores the current access token, which LogOut must clear.
        assertEquals("tok\"1", AccessToken.getCurrentAccessToken().getToken());
        JSBindMgr.LogOut();
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void loginCancelAndError() {
        // RESULT_CANCELED must give the cancel call.
        login(Activity.RESULT_CANCELED, null);
        assertEquals("window.JSBridge.CallFaceBookLoginCancel()", lastScript());
        // RESULT_OK without a token counts as an error and stores no token.
        login(Activity.RESULT_OK, null);
        assertTrue(lastScript().startsWith("window.JSBridge.CallFaceBookLoginError(\""));
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void shareCarriesTextAndReportsResult() {
        // Share must start a result-returning ACTION_SEND intent with the text in EXTRA_TEXT.
        JSBindMgr.ShareFaceBook("Play with me");
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        assertEquals("Play with me", share.intent.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, null);
        // Result codes reach the script as quoted strings: RESULT_OK becomes "0" and
        // RESULT_CANCELED becomes "1".
        assertEquals("window.JSBridge.CallFaceBookShareBack(\"0\")", lastScript());
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_CANCELED, null);
        assertEquals("window.JSBridge.CallFaceBookShareBack(\"1\")", lastScript());
    }
}
