/*
 * Wraps AlertDialog.Builder in a chain: builder() starts a fresh dialog, the setters fill it and
 * show() displays it. Every setter and show() use the builder that builder() made, so builder()
 * must come first, and calling it again discards what was set.
 */
package com.elrazo.qpos.presentation.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 确认对话框：builder()开始一个新对话框，按钮点击先交给监听器再关闭对话框。
 */
public class ConfirmDialogBuilder {

    private final Context context;
    private AlertDialog.Builder dialogBuilder;

    public ConfirmDialogBuilder(Context context) {
        this.context = context;
    }

    public ConfirmDialogBuilder builder() {
        dialogBuilder = new AlertDialog.Builder(context);
        return this;
    }

    public ConfirmDialogBuilder setTitle(String title) {
        dialogBuilder.setTitle(title);
        return this;
    }

    public ConfirmDialogBuilder setMessage(String message) {
        dialogBuilder.setMessage(message);
        return this;
    }

    public ConfirmDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
        dialogBuilder.setNegativeButton(text, (dialog, which) -> onButtonClick(dialog, which, listener));
        return this;
    }

    public ConfirmDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
        dialogBuilder.setPositiveButton(text, (dialog, which) -> onButtonClick(dialog, which, listener));
        return this;
    }

    /**
     * The listener gets the view of the clicked button; with a null listener the dialog just
     * closes as AlertDialog buttons do.
     */
    private static void onButtonClick(DialogInterface dialog, int which, View.OnClickListener listener) {
        if (listener != null) {
            listener.onClick(((AlertDialog) dialog).getButton(which));
        }
    }

    public void show() {
        dialogBuilder.show();
    }
}
