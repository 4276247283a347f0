/*
 * Re-exports the module's layout and view ids from R as plain static constants, so other classes
 * and the tests can refer to them through AppResources.
 */
package com.prirevia.mpx5pay;

/**
 * Resource ids of the payment module's layouts and views, as aapt gives them in R.
 */
public class AppResources {

    /**
     * Layout ids, copied one for one from R.layout.
     */
    public static class LayoutIds {
        public static final int activity_webview_imp = R.layout.activity_webview_imp;
        public static final int dialog_confirm = R.layout.dialog_confirm;
    }

    /**
     * View ids inside those layouts; the tests find the WebView and the dialog's title, content,
     * buttons and divider by these.
     */
    public static class ResIds {
        public static final int WV_Id = R.id.WV_Id;
        public static final int tvDialogConfirmTitle = R.id.tvDialogConfirmTitle;
        public static final int tvDialogConfirmContent = R.id.tvDialogConfirmContent;
        public static final int tvCommonDialogCancel = R.id.tvCommonDialogCancel;
        public static final int tvCommonDialogConfirm = R.id.tvCommonDialogConfirm;
        public static final int divider_line = R.id.divider_line;
    }
}
