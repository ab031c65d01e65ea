/*
 * Modal dialog where the user picks an installment count and a fee-payment type for a shown total,
 * then confirms. The constructor inflates the layout and builds two horizontal lists from the
 * response. The counts are wrapped in new beans, and the response's own fee-type beans are reused
 * with their flags cleared. A tap in either list makes that item the only selected one, records
 * its value in selectedNumber or selectedPayType, and repaints the list. Confirm reaches the
 * PayInfoListener only when both values are non-empty; otherwise a toast asks for the missing
 * choice.
 */
package com.elrazo.qpos.presentation.screen.acquire.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cashregisters.cn.R;
import com.elrazo.qpos.data.response.InstalNumberBean;
import com.elrazo.qpos.data.response.PayInstalReponse;
import com.elrazo.qpos.presentation.utils.DensityUtils;
import com.elrazo.qpos.presentation.utils.SingleToast;

import java.util.ArrayList;
import java.util.List;

public class InstallmentSelectDialog extends Dialog {
    private Context context;

    private TextView closeText;
    private TextView totalText;
    private Button confirmButton;
    private RecyclerView numberList;
    private RecyclerView payTypeList;

    /**
     * Displayed as given in the total text view; it is never parsed.
     */
    private String totalMoney;
    private PayInstalReponse response;

    private List<InstalNumberBean> numberBeans;
    private List<PayInstalReponse.DataBean.PayFeeTypeBean> payTypeBeans;

    /**
     * Null until the first tap in each list; confirm checks these strings rather than the bean
     * flags.
     */
    private String selectedNumber;
    private String selectedPayType;

    private InstalNumberAdapter numberAdapter;
    private InstalPayTypeAdapter payTypeAdapter;

    private PayInfoListener payInfoListener;

    /**
     * Read at click time, so it may be set after construction.
     */
    public void setOnPayInfoClickListener(PayInfoListener payInfoListener) {
        this.payInfoListener = payInfoListener;
    }

    public InstallmentSelectDialog(@NonNull Context context, String money, PayInstalReponse response) {
        super(context, R.style.AlertDialogStyle);
        this.context = context;
        this.totalMoney = money;
        this.response = response;
        // Must follow initViews, which finds numberList and payTypeList that the list setup uses.
        initViews();
        initRecyclerViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_installment_type, null);
        setContentView(view);
        // Taps outside do not close it, but the dialog stays cancelable, so the back key still
        // can.
        setCanceledOnTouchOutside(false);

        confirmButton = view.findViewById(R.id.btn_sureSelect);
        numberList = view.findViewById(R.id.rv_installNumber);
        payTypeList = view.findViewById(R.id.rv_installPayType);
        totalText = view.findViewById(R.id.tv_tradMoney);
        closeText = view.findViewById(R.id.tvClose);

        totalText.setText(totalMoney);
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is checked first, so when nothing is chosen only the count prompt
                // appears.
                if (TextUtils.isEmpty(selectedNumber)){
                    SingleToast.show(context,"请选择分期期数");
                    return;
                }
                if (TextUtils.isEmpty(selectedPayType)){
                    SingleToast.show(context,"请选择分期手续费缴费方式");
                    return;
                }
                // The dialog is not dismissed here; the listener's owner has to close it.
                if (payInfoListener!=null){
                    payInfoListener.onConfirm(selectedNumber,selectedPayType);
                }
            }
        });

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // For example, a 1080-pixel-wide screen gives an 864-pixel dialog.
        layoutParams.width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8);
        window.setAttributes(layoutParams);
    }

    private void initRecyclerViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        numberList.setLayoutManager(layoutManager);
        // Adds a 20dp gap to the right of every item, including the last.
        numberList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(context,20.0F)));
        numberAdapter = new InstalNumberAdapter(context);
        // Requires getData() and its stage list to be non-null, since both are dereferenced
        // without checks.
        numberBeans = createNumberBeans(response.getData().getPayStages());
        numberAdapter.setBeans(numberBeans);
        numberAdapter.setOnInstalItemClickListener(new InstalNumberAdapter.NumberItemClickListener() {
            @Override
            public void onItemClick(InstalNumberBean bean, int postion) {
                // single selection: only the clicked item stays selected
                for (int i = 0; i < numberBeans.size(); i++) {
                    if (i == postion) {
                        // The bean passed in is numberBeans.get(postion), so its value is
                        // recorded. Tapping index 2 of three items leaves the flags as false,
                        // false, true.
                        selectedNumber = bean.getShowValue();
                        numberBeans.get(postion).setSelect(true);
                    } else {
                        numberBeans.get(i).setSelect(false);
                    }
                }
                // A full refresh is needed because both the previous and the new selection change
                // appearance.
                numberAdapter.notifyDataSetChanged();
            }
        });
        numberList.setAdapter(numberAdapter);

        LinearLayoutManager payTypeManager = new LinearLayoutManager(context);
        payTypeManager.setOrientation(RecyclerView.HORIZONTAL);
        payTypeList.setLayoutManager(payTypeManager);
        payTypeList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dpToPx(context,20.0F)));
        payTypeAdapter = new InstalPayTypeAdapter(context);
        // The response's own beans are cleared in place, so reusing the same response for another
        // dialog starts with nothing selected.
        payTypeBeans = resetPayTypes(response.getData().getPayFeeType());
        payTypeAdapter.setPayTypes(payTypeBeans);
        payTypeAdapter.setOnInstalItemClickListener(new InstalPayTypeAdapter.PayTypeItemClickListener() {
            @Override
            public void onItemClick(PayInstalReponse.DataBean.PayFeeTypeBean bean, int postion) {
                // single selection: only the clicked item stays selected
                for (int i = 0; i < payTypeBeans.size(); i++) {
                    if (i == postion) {
                        // Records the type code, not the description the user sees.
                        selectedPayType = bean.getType();
                        payTypeBeans.get(postion).setSelect(true);
                    } else {
                        payTypeBeans.get(i).setSelect(false);
                    }
                }
                payTypeAdapter.notifyDataSetChanged();
            }
        });
        payTypeList.setAdapter(payTypeAdapter);
    }

    /**
     * Keeps the order of the strings and marks every bean unselected; an empty list gives an empty
     * list.
     */
    private List<InstalNumberBean> createNumberBeans(List<String> numbers) {
        List<InstalNumberBean> beans = new ArrayList<>();
        for (int i = 0; i < numbers.size(); i++) {
            InstalNumberBean bean = new InstalNumberBean();
            bean.setShowValue(numbers.get(i));
            bean.setSelect(false);
            beans.add(bean);
        }
        return beans;
    }

    /**
     * Mutates and returns the same list rather than building a new one.
     */
    private List<PayInstalReponse.DataBean.PayFeeTypeBean> resetPayTypes(List<PayInstalReponse.DataBean.PayFeeTypeBean> beans) {
        for (int i = 0; i < beans.size(); i++) {
            beans.get(i).setSelect(false);
        }
        return beans;
    }

    /**
     * Receives the chosen count label and the fee type code, both non-empty.
     */
    public interface PayInfoListener {
        void onConfirm(String number, String type);
    }
}
