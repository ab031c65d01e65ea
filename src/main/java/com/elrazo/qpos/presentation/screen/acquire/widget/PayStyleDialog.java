/*
 * Asks whether a trade is paid in full or in installments, and reports the tap to a
 * PayStyleListener. The dialog is not cancelable, and neither choice dismisses it, so whoever
 * handles the callback must close it. Its width is set to 80% of the screen width, like the
 * installment dialog.
 */
package com.elrazo.qpos.presentation.screen.acquire.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.cashregisters.cn.R;

public class PayStyleDialog extends Dialog {
    private Context context;

    private TextView fullTradeText;
    private TextView installmentTradeText;

    private PayStyleListener styleListener;

    public PayStyleDialog(@NonNull Context context) {
        super(context,R.style.AlertDialogStyle);
        this.context = context;
        initViews();
    }

    public void setOnPayStyleListener(PayStyleListener listener){
        this.styleListener = listener;
    }

    private void initViews(){
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_is_installment,null);
        setContentView(view);
        // Blocks both the back key and outside taps, leaving the two choices as the only way
        // forward.
        setCancelable(false);
        fullTradeText = view.findViewById(R.id.tvFullTrading);
        installmentTradeText = view.findViewById(R.id.tvInstallmentTrading);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels*0.8);
        window.setAttributes(layoutParams);

        fullTradeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is looked up at click time, so it can be registered after
                // construction; without one, taps are ignored.
                if (styleListener!=null){
                    styleListener.onFullPay();
                }
            }
        });

        installmentTradeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (styleListener!=null){
                    styleListener.onInstallmentPay();
                }
            }
        });
    }

    /**
     * Each tap calls exactly one of these methods, and repeated taps call it again.
     */
    public interface PayStyleListener{
        void onFullPay();
        void onInstallmentPay();
    }
}
