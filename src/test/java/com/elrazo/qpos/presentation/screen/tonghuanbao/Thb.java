package com.elrazo.qpos.presentation.screen.tonghuanbao;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import backend.Merchant;
import backend.PaymentBackend;

import java.util.Map;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import support.App;

/** What the bill screens' tests share: bills in the stand-in backend, and the lists and dialogs of the screens. */
public final class Thb {
    private Thb() {
    }

    /** A bill of the merchant (import mode and complemented flag "10A" mailbox / "10B" by hand), owing an amount in yuan. */
    public static Map<String, String> bill(Merchant merchant, String id, String mode, String complemented, String owed) {
        Map<String, String> bill = PaymentBackend.row("id", id, "bankCnName", "招商银行", "bankNameId", "CMB",
                "cardNo", "10B".equals(complemented) ? "6225750000001234" : "1234", "realName", "张三",
                "idCardNo", "110101199003071234", "phone", "10B".equals(complemented) ? "13800138000" : "",
                "creditLimitAmount", "10000.00", "repaymentAmount", owed, "minRepaymentAmount", "50.00",
                "billDate", "5", "repaymentDate", "25", "billImportMode", mode, "isComplemented", complemented);
        merchant.bills.add(bill);
        return bill;
    }

    /** A repayment of a bill by a reader, as the backend records it, in a month ("yyyy年MM月"). */
    public static Map<String, String> repayment(Merchant merchant, String billId, String id, String monthYear, String amount) {
        Map<String, String> repayment = PaymentBackend.row("id", id, "posOrderId", id, "billId", billId, "paymentNo", "P" + id,
                "cutBank", "中国工商银行", "cutBankcardNo", "6222020200005678", "cardType", "储蓄卡", "creditAmt", amount,
                "trxAmt", amount, "poundage", "0.00", "repaymentAmount", amount, "systemTrxTime", "2024-05-06 10:00:00",
                "monthYear", monthYear, "status", "交易成功", "repBank", "招商银行", "repBankcardNo", "1234", "realName", "张三",
                "orderType", "信用卡还款", "paymentMode", "刷卡", "settleMode", "T+0", "logoPath", "");
        merchant.billRepayments.add(repayment);
        return repayment;
    }

    /** The row at an index of a list once the backend's answer has filled it. */
    public static View row(Activity activity, int listId, int index) {
        RecyclerView list = activity.findViewById(listId);
        assertTrue("no row " + index, App.await(() -> list.getAdapter().getItemCount() > index, 5000));
        list.scrollToPosition(index);
        assertTrue("row " + index + " not shown", App.await(() -> list.findViewHolderForAdapterPosition(index) != null, 5000));
        return list.findViewHolderForAdapterPosition(index).itemView;
    }

    public static int rows(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    /** The bottom dialog a screen built last (its own view, not an alert). */
    public static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /** The confirm dialog shown last, once shown. */
    public static AlertDialog alert() {
        assertTrue("no confirm dialog", App.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static String message(AlertDialog alert) {
        return String.valueOf(Shadows.shadowOf(alert).getMessage());
    }

    public static void confirm(AlertDialog alert) {
        App.click(alert.getButton(DialogInterface.BUTTON_POSITIVE));
    }
}
