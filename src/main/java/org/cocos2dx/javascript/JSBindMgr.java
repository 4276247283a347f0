/*
 * Static bridge between the game's script layer and Android: it forwards login, logout and share
 * requests to FacebookHelper, changes orientation, copies text, opens URLs and returns device
 * details. Results go back to script by queuing a Runnable on the GL thread that passes a
 * JavaScript string to Cocos2dxJavascriptJavaBridge.evalString. Most static methods work through
 * AppActivity's static activity and clipboard, so those must be set before such calls.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

public class JSBindMgr {
        public static String rumy_ApkUrl;
        public Activity rumy_Act;

        /**
         * Stores the activity on the instance only; the static methods read AppActivity.rumy_Act
         * instead.
         */
        public JSBindMgr(Activity rumy_Act) {
            this.rumy_Act = rumy_Act;
        }

        public static void Login() {
            FacebookHelper.login();
        }
        public static void LogOut(){
            FacebookHelper.logout();
        }

        /**
         * 0 requests portrait, 1 landscape; any other value leaves the orientation as it is.
         */
        public static void ChangeOrientationH(int type){
            switch (type) {
                case 0:
                    AppActivity.rumy_Act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                case 1:
                    AppActivity.rumy_Act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    break;
                default:
                    break;
            }
        }

        public static void ShareFaceBook(String text){
            FacebookHelper.share(text);
        }

        /**
         * Puts code on the clipboard under the label "Label", then shows msg in a toast posted to
         * the UI thread, since toasts are shown from that thread.
         */
        public static void Copy(String code,String msg){
            ClipData clip= ClipData.newPlainText("Label",code);
            AppActivity.rumy_copy.setPrimaryClip(clip);

            ToastTask toastTask = new ToastTask();
            toastTask.setMessage(msg);
            AppActivity.rumy_Act.runOnUiThread(toastTask);
        }
        /**
         * The URL is handed to whatever app handles ACTION_VIEW for it; with no such app,
         * startActivity throws ActivityNotFoundException.
         */
        public static void OpenUrl(String url){
            Intent intent=new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url=Uri.parse(url);
            intent.setData(content_url);
            AppActivity.rumy_Act.startActivity(intent);
        }
        public static void TestJsb(){
            AppActivity.rumy_Act.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString("window.JSBridge.CallJSTest()");
                }
            });
        }

        /**
         * str is evaluated as-is, so it must be a complete script statement such as a call on
         * window.JSBridge; the three onFB methods differ only in name.
         */
        public static void onFBSuccess(String str) {
            AppActivity.rumy_Act.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(str);
                }
            });
        }

        public static void onFBCancel(String str) {
            AppActivity.rumy_Act.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(str);
                }
            });
        }

        public static void onFBError(String str) {
            AppActivity.rumy_Act.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(str);
                }
            });
        }

        /**
         * Maps RESULT_OK to the string "0" and every other code, including RESULT_CANCELED, to "1"
         * before calling back into script.
         */
        public static void shareFBCallBack(int resultCode)
        {
            if (resultCode == Activity.RESULT_OK) {
                AppActivity.rumy_Act.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.JSBridge.CallFaceBookShareBack(\"0\")");
                    }
                });
            }
            else
            {
                AppActivity.rumy_Act.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString("window.JSBridge.CallFaceBookShareBack(\"1\")");
                    }
                });
            }
        }

        /**
         * For the message a"b the script becomes window.JSBridge.CallJSTest("a\"b").
         */
        public static void trace(String message) {
            // The message is quoted as a JS string literal so it cannot break out of the call.
            final String runstr = "window.JSBridge.CallJSTest(" + JSONObject.quote(message) + ")";
            AppActivity.rumy_Act.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxJavascriptJavaBridge.evalString(runstr);
                }
            });
        }

        /**
         * Returns a JSON string of brand, model, OS release, Android ID and an imei field, or the
         * exception's text if anything throws, so callers cannot assume valid JSON.
         */
        public static String PhoneInfo()
        {
            try {
                TelephonyManager tm = (TelephonyManager)AppActivity.rumy_Act.getSystemService(Context.TELEPHONY_SERVICE);
                String deviceBrand = Build.BRAND;//手机品牌型号
                String phoneModel = Build.MODEL;//手机系号
                String imei = "";
                // From Android Q on, imei is "AndroidQ_" plus a fresh random UUID, so it differs
                // on every call; before Q it stays empty unless READ_PHONE_STATE is granted, and a
                // null device id falls back to the Android ID.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q)
                {
                    imei = "AndroidQ_" +UUID.randomUUID().toString();
                }else{
                    if (ContextCompat.checkSelfPermission(AppActivity.rumy_Act,"android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED)
                    {
                        imei = tm.getDeviceId();
                        if(imei==null)
                        {
                            imei = Settings.Secure.getString(AppActivity.rumy_Act.getContentResolver(),Settings.Secure.ANDROID_ID);
                        }
                    }
                }
                String AndroidID = Settings.Secure.getString(AppActivity.rumy_Act.getContentResolver(),Settings.Secure.ANDROID_ID);
                final JSONObject jsobj = new JSONObject();
                String osVersion = Build.VERSION.RELEASE;

                jsobj.put("mtyb",deviceBrand);
                jsobj.put("Channel","");
                jsobj.put("AndroidID",AndroidID);
                jsobj.put("imei",imei);
                jsobj.put("Version",osVersion);
                jsobj.put("mtype",phoneModel);

                jsobj.put("Platform","android");
                // With org.json a null value removes the key, so serviceName is absent from the
                // output, while Channel is present as an empty string.
                jsobj.put("serviceName",null);

                return jsobj.toString();

            } catch (Exception e) {
                System.out.println(e);
                return e.toString();
            }
        }

}
