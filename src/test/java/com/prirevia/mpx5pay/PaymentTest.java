/*
 * Robolectric tests of the payment page activity and its confirm dialog. Each test opens
 * IMPX5Activity with a fixed PayEntity and records reported results through the callback set in
 * CallbackSource. It also feeds the page's JavaScript answers in by hand through the shadow
 * WebView. A custom WebView shadow captures the form post, so the tests can check the gate URL and
 * fields, the SUCCESS and CANCEL paths, and the one-button dialog layout.
 */
package com.prirevia.mpx5pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.prirevia.mpx5pay.common.CallbackHolder;
import com.prirevia.mpx5pay.common.CallbackSource;
import com.prirevia.mpx5pay.common.ConfirmDialog;
import com.prirevia.mpx5pay.common.PayEntity;
import com.prirevia.mpx5pay.common.PayResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PaymentTest.PostingWebView.class)
public class PaymentTest {

    /** Records what the page posts, which ShadowWebView does not. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static, so each open() overwrites what the previous post left; read right after opening.
         */
        static String url;
        static String data;

        @Implementation
        protected void postUrl(String postUrl, byte[] postData) {
            url = postUrl;
            // Decoded with the platform default charset; the test values are ASCII, so the text
            // comes back exactly.
            data = new String(postData);
        }
    }

    /**
     * Result codes in arrival order; JUnit builds a new test object for each test, so each test
     * starts empty.
     */
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void registerCallback() {
        // CallbackSource is a static singleton, so it is pointed at this test's list before every
        // test.
        CallbackSource.getInstance().setCallback(results::add);
        // Static and changed by openingPostsFormToGate, so it is reset to 2 before each test.
        CallbackHolder.version = 2;
    }

    private IMPX5Activity open() {
        // The values h1, t1 and p1 are what openingPostsFormToGate expects to find in the posted
        // form.
        Intent intent = new Intent().putExtra("payEntity", new PayEntity("h1", "t1", "p1"));
        // setup() runs create through resume, so the form has already been posted when open
        // returns.
        return Robolectric.buildActivity(IMPX5Activity.class, intent).setup().get();
    }

    private static void pageAnswers(Activity activity, String answer) {
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(AppResources.ResIds.WV_Id));
        // The activity must have asked the page by evaluating javascript:callback() before the
        // answer is handed to that evaluation's callback.
        assertEquals("javascript:callback()", webView.getLastEvaluatedJavascript());
        webView.getLastEvaluatedJavascriptCallback().onReceiveValue(answer);
    }

    /** The page calls closeH5 on the bridge's thread; the WebView may only be used on the UI thread. */
    private static void closeFromPage(IMPX5Activity activity) throws InterruptedException {
        // Calls closeH5 off the main thread, as the page's bridge would, and waits for it to
        // finish.
        Thread bridge = new Thread(activity::closeH5);
        bridge.start();
        bridge.join();
        // Nothing may have been evaluated from the bridge thread itself.
        assertNull(shadowOf((WebView) activity.findViewById(AppResources.ResIds.WV_Id)).getLastEvaluatedJavascript());
        // Idling the main looper runs the work closeH5 posted there, which evaluates the callback
        // script.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ConfirmDialog latestDialog() {
        return (ConfirmDialog) ShadowDialog.getLatestDialog();
    }

    private static View view(ConfirmDialog dialog, int id) {
        return dialog.findViewById(id);
    }

    @Test
    public void openingPostsFormToGate() {
        IMPX5Activity activity = open();
        assertEquals("https://web.paygate.example/api/easyPay/buildEasyPayHash", PostingWebView.url);
        // Compared as sets of key=value pairs, so field order in the body doesn't matter; appId is
        // expected to be the process name.
        assertEquals(new HashSet<>(Arrays.asList("hash=h1", "txnId=t1", "partnerId=p1",
                "appId=" + activity.getApplicationInfo().processName)),
                new HashSet<>(Arrays.asList(PostingWebView.data.split("&"))));
        // With version 1 the next open must post to the staging host instead.
        CallbackHolder.version = 1;
        open();
        assertEquals("https://stg.paygate.example/api/easyPay/buildEasyPayHash", PostingWebView.url);
    }

    @Test
    public void pageCallbackEndsPayment() {
        IMPX5Activity activity = open();
        // Calling the page callback directly must finish the activity and report SUCCESS exactly
        // once.
        activity.canllback();
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList(PayResult.SUCCESS), results);
    }

    @Test
    public void emptyAnswersAskBeforeClosing() throws InterruptedException {
        // null, an empty string and the text null must all count as no answer; each round opens a
        // new activity on a cleared result list.
        for (String answer : new String[] {null, "", "null"}) {
            results.clear();
            IMPX5Activity activity = open();
            closeFromPage(activity);
            pageAnswers(activity, answer);
            ConfirmDialog dialog = latestDialog();
            assertTrue(dialog.isShowing());
            // Cancel only closes the dialog: the activity stays open and nothing is reported.
            view(dialog, AppResources.ResIds.tvCommonDialogCancel).performClick();
            assertFalse(dialog.isShowing());
            assertFalse(activity.isFinishing());
            assertTrue(results.isEmpty());

            // This time close is called straight from the test thread.
            activity.closeH5();
            pageAnswers(activity, answer);
            dialog = latestDialog();
            // After the title is checked, confirming must finish the activity and report CANCEL
            // alone.
            assertEquals("Cancellation of payment",
                    ((android.widget.TextView) view(dialog, AppResources.ResIds.tvDialogConfirmTitle)).getText().toString());
            view(dialog, AppResources.ResIds.tvCommonDialogConfirm).performClick();
            assertTrue(activity.isFinishing());
            assertEquals(Arrays.asList(PayResult.CANCEL), results);
        }
    }

    @Test
    public void backWithRealAnswerClosesAtOnce() {
        IMPX5Activity activity = open();
        // Back on a page that is not the task's root; ShadowActivity.onBackPressed skips the app's finish()
        activity.finishAfterTransition();
        // The back step alone doesn't finish; the activity first waits for the page's answer.
        assertFalse(activity.isFinishing());
        // A JSON string answer such as "paid" counts as a real answer, so the activity finishes at
        // once with SUCCESS and shows no dialog.
        pageAnswers(activity, "\"paid\"");
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList(PayResult.SUCCESS), results);
    }

    @Test
    public void oneButtonDialogHidesEmptyParts() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        final List<String> clicks = new ArrayList<>();
        // Empty title, null content and empty cancel text must hide those views and the divider,
        // leaving only the OK button.
        ConfirmDialog dialog = new ConfirmDialog(activity, "", null, "", "OK");
        dialog.setListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                clicks.add("confirm");
            }

            @Override
            public void onCancel() {
                clicks.add("cancel");
            }
        });
        assertEquals(View.GONE, view(dialog, AppResources.ResIds.tvDialogConfirmTitle).getVisibility());
        assertEquals(View.GONE, view(dialog, AppResources.ResIds.tvDialogConfirmContent).getVisibility());
        assertEquals(View.GONE, view(dialog, AppResources.ResIds.tvCommonDialogCancel).getVisibility());
        assertEquals(View.GONE, view(dialog, AppResources.ResIds.divider_line).getVisibility());
        // Confirm must dismiss the dialog and call onConfirm only.
        view(dialog, AppResources.ResIds.tvCommonDialogConfirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Arrays.asList("confirm"), clicks);
    }
}
