/*
 * Hosts a full-screen WebView payment page. On create it posts the payment parameters as a form
 * body to an endpoint chosen by CallbackHolder.version and exposes itself to page script as "app".
 * Every close goes through finish(). While paymentDone is false, finish() first asks the page's
 * callback() and either ends at once or shows a confirm-cancel dialog. Once paymentDone is true,
 * it really finishes and hands payResult to CallbackHolder's callback. paymentDone and payResult
 * are the state shared between the script bridge, the dialog listeners and finish().
 */
package com.prirevia.mpx5pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prirevia.mpx5pay.common.CallbackHolder;
import com.prirevia.mpx5pay.common.ConfirmDialog;
import com.prirevia.mpx5pay.common.DimenUtil;
import com.prirevia.mpx5pay.common.PayEntity;
import com.prirevia.mpx5pay.common.PayResult;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class IMPX5Activity extends Activity {

    /**
     * Created in onCreate and set to null in onDestroy, so code running after destruction would
     * see null.
     */
    private WebView webView;

    private WebSettings webSettings;

    /**
     * 支付参数
     */
    private PayEntity payEntity;

    /**
     * Gate read by finish(): false means the page is asked before closing, true means close and
     * report the result.
     */
    private boolean paymentDone = false;

    /**
     * Stays SUCCESS unless the user confirms the cancel dialog, so every other completed path
     * reports SUCCESS.
     */
    private int payResult = PayResult.SUCCESS;


    /**
     * 页面回调，标记完成并关闭页面
     */
    @JavascriptInterface
    public void canllback() {
        // Setting the flag before finish() makes finish() skip the page query and report payResult
        // directly.
        paymentDone = true;
        finish();
    }


    /**
     * 关闭支付页面
     */
    @JavascriptInterface
    public void closeH5() {
        // Posted to the UI thread, so the page query and any dialog in finish() start from the
        // main thread.
        runOnUiThread(this::finish);
    }

    @Override
    public void finish() {
        // Closing is deferred: the page's callback() return value decides whether to ask the user
        // or to end at once.
        if (!paymentDone) {
            // 未完成时先取页面 callback() 的返回值，为空则弹出确认取消对话框
            ValueCallback<String> callbackResult = new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    ConfirmDialog confirmDialog = null;
                    // A null value leads to the same cancel dialog as the empty-string and "null"
                    // cases below.
                    if (value == null) {
                        confirmDialog = new ConfirmDialog(IMPX5Activity.this, "Cancellation of payment", "You are sure to cancel the payment. This payment will fail", "cancel", "sure");
                        // Fixes the dialog width at 320 dp converted to pixels for this screen's
                        // density.
                        WindowManager.LayoutParams attributes = confirmDialog.getWindow().getAttributes();
                        attributes.width = DimenUtil.dip2px(IMPX5Activity.this.getBaseContext(), 320F);
                        confirmDialog.getWindow().setAttributes(attributes);
                        confirmDialog.setCanceledOnTouchOutside(false);
                        final ConfirmDialog finalConfirmDialog = confirmDialog;
                        confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                finalConfirmDialog.dismiss();
                                // Confirming marks the payment as cancelled and done, so the
                                // recursive finish() takes the reporting branch.
                                payResult = PayResult.CANCEL;
                                paymentDone = true;
                                finish();

                            }

                            @Override
                            public void onCancel() {
                                finalConfirmDialog.dismiss();
                                // Declining leaves the flag false, so the activity stays open and
                                // a later close asks the page again.
                                paymentDone = false;
                            }
                        });
                    } else {
                        if ("".equals(value)) {
                            confirmDialog = new ConfirmDialog(IMPX5Activity.this, "Cancellation of payment", "You are sure to cancel the payment. This payment will fail", "cancel", "sure");
                            confirmDialog.setCanceledOnTouchOutside(false);
                            WindowManager.LayoutParams attributes = confirmDialog.getWindow().getAttributes();
                            attributes.width = DimenUtil.dip2px(IMPX5Activity.this.getBaseContext(), 320F);
                            confirmDialog.getWindow().setAttributes(attributes);
                            final ConfirmDialog finalConfirmDialog = confirmDialog;
                            confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    finalConfirmDialog.dismiss();
                                    payResult = PayResult.CANCEL;
                                    paymentDone = true;
                                    finish();

                                }

                                @Override
                                public void onCancel() {
                                    finalConfirmDialog.dismiss();
                                    paymentDone = false;
                                }
                            });
                        } else {
                            // The text "null" is what evaluateJavascript delivers when callback()
                            // returns null or undefined, so a page without a result also gets the
                            // dialog.
                            if ("null".equals(value)) {
                                confirmDialog = new ConfirmDialog(IMPX5Activity.this, "Cancellation of payment", "You are sure to cancel the payment. This payment will fail()", "cancel", "sure");
                                confirmDialog.setCanceledOnTouchOutside(false);
                                WindowManager.LayoutParams attributes = confirmDialog.getWindow().getAttributes();
                                attributes.width = DimenUtil.dip2px(IMPX5Activity.this.getBaseContext(), 320F);
                                confirmDialog.getWindow().setAttributes(attributes);
                                final ConfirmDialog finalConfirmDialog = confirmDialog;
                                confirmDialog.setListener(new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        finalConfirmDialog.dismiss();
                                        payResult = PayResult.CANCEL;
                                        paymentDone = true;
                                        finish();
                                    }

                                    @Override
                                    public void onCancel() {
                                        finalConfirmDialog.dismiss();
                                        paymentDone = false;
                                    }
                                });
                            } else {
                                // Any other returned value counts as completion with the default
                                // SUCCESS result, with no dialog.
                                paymentDone = true;
                                finish();
                                // Returning here skips show(), which would otherwise be called on
                                // a null dialog.
                                return;
                            }
                        }
                    }
                    // Reached only by the three dialog branches, each of which has built a dialog.
                    confirmDialog.show();
                }
            };
            // The result arrives asynchronously through callbackResult, so finish() returns before
            // anything is closed.
            webView.evaluateJavascript("javascript:callback()", callbackResult);
        } else {
            super.finish();
            // Runs after the activity is finishing, passing CANCEL only if the dialog was
            // confirmed.
            CallbackHolder.getCallback().onResult(payResult);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(AppResources.LayoutIds.activity_webview_imp);
        webView = findViewById(AppResources.ResIds.WV_Id);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        //缩放操作
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);

        // Lets page script call canllback() and closeH5() on this activity through the name "app".
        webView.addJavascriptInterface(this, "app");


        try {
            // Any failure, such as a missing extra or a wrong type, is swallowed and leaves
            // payEntity null.
            payEntity = (PayEntity) getIntent().getSerializableExtra("payEntity");
        } catch (Exception e) {

        }

        Map<String, String> map = new HashMap<>();
        // If payEntity is null, the first put throws and the map stays empty, so an empty body is
        // posted.
        try {
            map.put("hash", payEntity.getHash());
            map.put("txnId", payEntity.getTxnId());
            map.put("partnerId", payEntity.getPartnerId());
            map.put("appId",getApplicationInfo().processName);
        } catch (Exception e) {}

        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        StringBuffer sb = new StringBuffer();
        int i = 0;
        while (it.hasNext()) {
            ++i;
            Map.Entry<String, String> entry = it.next();
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key).append("=").append(value);
            // Separators go only between entries: with four entries the body is like
            // a=1&b=2&c=3&d=4, in HashMap iteration order rather than put order.
            if (map.size() != i) {
                sb.append("&");
            }
        }

        // Encoded with the platform default charset, which is UTF-8 on Android.
        byte[] data = sb.toString().getBytes();


        String baseUrl = "https://web.paygate.example/api/easyPay/buildEasyPayHash";
        // Versions 0, 1 and 2 each pick an endpoint; any other value keeps the default assigned
        // above.
        if (CallbackHolder.version == 0) {
            baseUrl = "http://192.168.1.200:8080/api/easyPay/buildEasyPayHash";
        } else if (CallbackHolder.version == 1) {
            baseUrl = "https://stg.paygate.example/api/easyPay/buildEasyPayHash";
        } else if (CallbackHolder.version == 2) {
            baseUrl = "https://web.paygate.example/api/easyPay/buildEasyPayHash";
        }

        webView.postUrl(baseUrl, data);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
    }


    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The view is blanked, its history cleared and then detached from its parent, so
            // destroy() runs on a view no longer in the hierarchy.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();

            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
