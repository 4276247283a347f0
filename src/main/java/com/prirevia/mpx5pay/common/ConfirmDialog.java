/*
 * Builds a confirm dialog from a layout, fills its title, message and buttons from the
 * constructor's strings, shows it at once and reports which button was tapped to an optional
 * listener. The constructor runs view setup, then the onInit hook, then click binding, so a
 * subclass can swap the layout through getLayoutId and adjust views in onInit before listeners
 * attach. An empty title, message or cancel text hides the matching view, and a hidden cancel
 * button takes the divider with it.
 */
package com.prirevia.mpx5pay.common;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.prirevia.mpx5pay.AppResources;

public class ConfirmDialog extends AlertDialog {
    private View rootView;
    protected Context context;
    protected TextView titleView;
    private TextView cancelButton;
    private TextView confirmButton;
    protected TextView contentView;
    private View dividerLine;
    private String title;
    private String content;
    private String cancelText;
    private String confirmText;
    /**
     * Read only at click time, so a listener set after construction, while the dialog is already
     * showing, still receives the result.
     */
    private ConfirmListener listener;

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    public ConfirmDialog(Context context, String title, String content, String cancelText, String confirmText) {
        super(context);
        this.context = context;
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        initViews();
        onInit();
        bindListeners();
    }

    /**
     * Runs from the constructor before any subclass field initialisers, so an overridden
     * getLayoutId must not rely on subclass fields, and its layout must contain every id looked up
     * here or the setText calls fail.
     */
    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        titleView = rootView.findViewById(AppResources.ResIds.tvDialogConfirmTitle);
        contentView = rootView.findViewById(AppResources.ResIds.tvDialogConfirmContent);
        cancelButton = rootView.findViewById(AppResources.ResIds.tvCommonDialogCancel);
        confirmButton = rootView.findViewById(AppResources.ResIds.tvCommonDialogConfirm);
        dividerLine = rootView.findViewById(AppResources.ResIds.divider_line);

        titleView.setText(title);
        confirmButton.setText(confirmText);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        if (TextUtils.isEmpty(cancelText)) {
            dividerLine.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);
        } else {
            dividerLine.setVisibility(View.VISIBLE);
            cancelButton.setText(cancelText);
            cancelButton.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setText(content);
        }
        // setContentView comes after show() so the inflated layout replaces the one AlertDialog
        // installs when first shown; the window background is then made transparent.
        show();
        setContentView(rootView);

        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private void bindListeners() {
        // No cancel handler is attached when cancelText is empty, matching the hidden button.
        if (!TextUtils.isEmpty(cancelText)) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button dismisses before calling back, so the listener always sees a closed
                // dialog.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    protected void onInit() {

    }

    protected int getLayoutId() {
        return AppResources.LayoutIds.dialog_confirm;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }
}
