/*
 * Shows a modal dialog with a cancel and a confirm button, sized to 80% of the screen width. Each
 * button tap goes to an OnNfcListener that can be set at any time after construction. Taps made
 * while no listener is set do nothing, and neither button closes the dialog by itself.
 */
package com.elrazo.widgets;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cashregisters.cn.R;

public class NfcAlertDialog extends Dialog {
    private Context context;

    private TextView cancelButton, sureButton;

    private OnNfcListener listener;

    public NfcAlertDialog(Context context) {
        super(context, R.style.AlertDialogStyle);

        this.context = context;

        initView();
    }

    public void setOnNfcListener(OnNfcListener listener) {
        this.listener = listener;
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_nfc_alert, null);
        setContentView(view);

        // Touches outside the window do not close it, so the user must pick a button; the back key
        // is left at the Dialog default.
        setCanceledOnTouchOutside(false);

        cancelButton = (TextView) view.findViewById(R.id.tv_nfcCancel);
        sureButton = (TextView) view.findViewById(R.id.tc_nfcSure);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onSure();
                }
            }
        });

        // Dialog takes 80% of the screen width
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        // Truncates toward zero, so a 1080-pixel-wide screen gives 864.
        params.width = (int)(width * 0.8);
        window.setAttributes(params);
    }

    public interface OnNfcListener {
        void onCancel();
        void onSure();
    }
}
