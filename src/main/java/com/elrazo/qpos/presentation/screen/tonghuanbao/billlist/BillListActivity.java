/*
 * Shows the merchant's repayment bills in a paged pull-to-refresh list and leads each bill toward
 * a repayment. Page, detail, delete, card-info and fee requests go through the presenter, whose
 * callbacks (showBillList, showBillDetail, showBaseResponse, showCreditCardInfo, showThbFee,
 * showError) update the list or move on to the next step. A repayment goes from a bottom dialog,
 * through a fee request and confirmation, to a quick-payment screen or a card-reader flow chosen
 * by terminal type. Bills whose isComplemented is "10A" are first sent to the card screen and come
 * back through onActivityResult. Fields such as currentBill, payMode, isComplemented and
 * billImportMode carry state between these asynchronous steps, so each is set before the callback
 * that reads it arrives.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billlist;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cashregisters.cn.R;
import com.elrazo.qpos.presentation.utils.Logger2;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.data.enums.EquipmentType;
import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.data.response.BillDetailResponse;
import com.elrazo.qpos.data.response.BillListResponse;
import com.elrazo.qpos.data.response.CreditCardInfoResponse;
import com.elrazo.qpos.data.response.ThbFeeResponse;
import com.elrazo.qpos.presentation.screen.acquire.ConfirmSwipeActivity;
import com.elrazo.qpos.presentation.screen.acquire.EquipmentActivity;
import com.elrazo.qpos.presentation.screen.acquire.ResearchBlueToothActivity;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.utils.AmountInputFilter;
import com.elrazo.qpos.presentation.utils.PaymentUtils;
import com.elrazo.qpos.presentation.utils.SoftKeyboardWatcher;
import com.elrazo.qpos.presentation.views.ConfirmDialogBuilder;
import com.elrazo.widgets.EmptyView;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * @Description 账单列表界面
 */
public class BillListActivity extends BaseActivity implements BillListContract.View2 {
    /**
     * Assigned by the generated view binder in the same package, which is why these view fields
     * are not private.
     */
    LRecyclerView lRecyclerView;
    EmptyView emptyView;
    LinearLayout layoutEmpty;
    /**
     * Filled by activityComponent.inject in inject(); every presenter call below relies on it
     * being set.
     */
    BillListPresenter presenter;

    /**
     * Next page to request, starting at 1; showBillList advances it only after a full page of 8
     * rows, and a refresh resets it to 1.
     */
    private int pageIndex = 1;

    /**
     * Set in showDeleteConfirm and read in showBaseResponse once the server confirms the delete.
     */
    private int deletePosition;
    /**
     * Several of these constants hold the same text, so comparing with billModeA, payModeA or
     * repayFlagA gives the same result, as does comparing with billModeB or repayFlagB.
     */
    public final String billModeA = "10A";
    public final String billModeB = "10B";
    public final String payModeA = "10A";
    public final String repayFlagA = "10A";
    public final String repayFlagB = "10B";
    String merchantNo, originalMoney, fee; //商户号         未补全的原价
    private BillListResponse.BillBean currentBill;
    private BillListAdapter billAdapter = null;
    private LRecyclerViewAdapter recyclerAdapter = null;
    /**
     * payMode starts as repayFlagA, which equals payModeA, so card payment is the default; the
     * other strings are filled by the dialog and callbacks and read later in the flow.
     */
    private String payMode = repayFlagA, equipmentType, repayAmount, isQuickPayment, inputAmount, billImportMode, isComplemented;
    /**
     * True for pull-to-refresh and false for load-more; showBillList uses it to decide whether to
     * clear the adapter first and whether an empty page means an empty list.
     */
    private boolean isRefresh = true;
    private final String flagOne = "1";// 开关开启 状态
    /**
     * Kept apart from 1, the Bluetooth enable request in startBluetoothTrade.
     */
    private int requestCodeBill = 3, requestCodeHandBill = 2;
    /**
     * Set true when a list row sends a bill straight to card info, false when the request comes
     * from the repay dialog or the complement prompt; showCreditCardInfo adds the frompage extra
     * only when it is true.
     */
    private boolean pendingRepay; // 是否待处理还款操作

    /**
     * Page size sent to the presenter; showBillList and showError compare against a literal 8, so
     * they agree with this only while both read 8.
     */
    public int getPageSize() {
        return 8;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when the existing activity receives a new intent; it shows the list again and calls
        // refresh(), the same call initViews uses to start loading.
        super.onNewIntent(intent);
        Logger2.logDebug("onNewIntent");
        lRecyclerView.setVisibility(View.VISIBLE);
        layoutEmpty.setVisibility(View.GONE);
        lRecyclerView.refresh();
    }

    @Override
    protected void initViews() {

        // Read once here; startSwipePayment chooses the card-reader flow from it.
        equipmentType = PaymentUtils.getTerminalType();
        // 获取商户号
        merchantNo = dataManager.getString("merchantNo");

        // 列表展示数据
        ArrayList<BillListResponse.BillBean> billList = new ArrayList<>();

        //初始化账单适配器
        billAdapter = new BillListAdapter(this);
        billAdapter.setItems(billList);

        // A delete asks for confirmation, and a plain row click opens the bill detail through the
        // activity's own requestRepayFee; the listener below handles the repay paths.
        billAdapter.setOnDelListener(position -> showDeleteConfirm(position));
        billAdapter.setOnBillClickListener(bill -> requestRepayFee(bill));
        billAdapter.setOnRepayClickListener(new BillListAdapter.OnRepayClickListener() {
            @Override
            public void showRepayDialog(BillListResponse.BillBean bean) {
                currentBill = bean;
                BillListActivity.this.showRepayDialog(currentBill);
            }

            @Override
            public void requestRepayFee(BillListResponse.BillBean bean) {
                currentBill = bean;
                if (bean.getBillImportMode().equals(billModeA)) {
                    if (bean.getIsComplemented().equals(billModeB)) { //已补全的情况
                        Postcard postcard = ARouter.getInstance()
                                .build("/emailbill/activity")
                                .withString("billid", bean.getId())
                                .withString("frompage", "billlist");
                        navigate(postcard);
                    } else {
                        showProgress();
                        pendingRepay = true;
                        // Kept in fields because showCreditCardInfo reads these, not the bean, to
                        // decide how to open the card screen.
                        billImportMode = bean.getBillImportMode();
                        isComplemented = bean.getIsComplemented();
                        presenter.loadCardInfo(merchantNo, bean.getId());
                    }
                } else if (bean.getBillImportMode().equals(billModeB)) {
                    showProgress();
                    currentBill = bean;
                    presenter.loadBillDetail(bean.getId(), "1", "8");
                }
            }
        });
        // LRecyclerView takes this wrapper, but the rows themselves stay in billAdapter, which is
        // where later code adds and removes them.
        recyclerAdapter = new LRecyclerViewAdapter(billAdapter);
        lRecyclerView.setAdapter(recyclerAdapter);

        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height_list)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.graylines)
                .build();
        lRecyclerView.setHasFixedSize(true);
        lRecyclerView.addItemDecoration(divider);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        lRecyclerView.setLoadMoreEnabled(true);
        lRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more keeps pageIndex, which showBillList already advanced after the last
                // full page, and appends the result.
                isRefresh = false;
                requestBillList();
            }
        });

        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts at page 1 and tells showBillList to clear the old rows.
                isRefresh = true;
                pageIndex = 1;
                requestBillList();
            }
        });

        //设置下拉刷新箭头
        lRecyclerView.setHeaderViewColor(R.color.black,
                R.color.gray,
                android.R.color.white);
        //设置加载更多时的footerView
        lRecyclerView.setFooterViewColor(R.color.black,
                R.color.gray,
                android.R.color.white);
        //设置底部加载提示文字
        lRecyclerView.setFooterViewHint("拼命加载中", "已经全部为你呈现了",
                "网络不给力啊，点击再试一次吧");

        // Same call that onNewIntent and onActivityResult use to reload the list.
        lRecyclerView.refresh();

    }

    /**
     * 请求账单详情
     *
     * @param bill
     */
    private void requestRepayFee(BillListResponse.BillBean bill) {
        // showBillDetail answers this request and reads currentBill, which is why the bill is
        // stored before the call.
        showProgress();
        currentBill = bill;
        presenter.loadBillDetail(bill.getId(), "1", "8");
    }

    /**
     * 显示删除提示框
     *
     * @param position
     */
    private void showDeleteConfirm(final int position) {
        // Stored for showBaseResponse, which removes this row after the server confirms; the
        // lambda also captures position for the request itself.
        deletePosition = position;
        new ConfirmDialogBuilder(this)
                .builder()
                .setMessage("确定要删除该账单吗")
                .setNegativeButton("取消", BillListActivity::onDeleteCancel)
                .setPositiveButton("确认", view -> deleteBill(position, view))
                .show();
    }

    /**
     * 删除账单
     *
     * @param view
     */
    private void deleteBill(int position, View view) {
        showProgress();
        // The bill id is read from the adapter when the user confirms; the row stays in the list
        // until showBaseResponse.
        presenter.submitBillAction(merchantNo, ((BillListResponse.BillBean) billAdapter.getItems().get(position)).getId());
    }

    /**
     * 请求账单列表数据
     */
    private void requestBillList() {
        // Reads the merchant number again from the same key that initViews used for the field.
        String merchantNo = dataManager.getString("merchantNo");
        presenter.loadBills(merchantNo, getPageIndex(), getPageSize());
    }

    /**
     * 展示还款弹出框
     *
     * @param bill
     */
    private void showRepayDialog(BillListResponse.BillBean bill) {

        // Builds a bottom sheet for one bill, with the amount field filled with the bill's
        // repayment amount, the pay-method radios, the card line and the arrival text. It also
        // copies billImportMode and isComplemented from the bill, and repayByCredit and
        // confirmRepayAmount read them when their buttons are pressed.
        Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_repay, null);
        EditText etAmount = ButterKnife.findById(view, R.id.edit_amount);
        etAmount.setFilters(new InputFilter[]{new AmountInputFilter()});
        etAmount.setText(bill.getRepaymentAmountStr());
        RadioGroup payMethodGroup = ButterKnife.findById(view, R.id.radiogroup);
        ImageView imageClose = ButterKnife.findById(view, R.id.image_close);
        TextView textCreditNo = ButterKnife.findById(view, R.id.text_credit_no);
        Button btnRepayAll = ButterKnife.findById(view, R.id.btn_repay_all);
        Button btnPay = ButterKnife.findById(view, R.id.btn_pay);
        isQuickPayment = dataManager.getString("isQuickPayment");
        billImportMode = bill.getBillImportMode();
        isComplemented = bill.getIsComplemented();
        TextView textTransferDate = ButterKnife.findById(view, R.id.text_transfer_amount_date);

        if (!billModeA.equals(isComplemented)) {  //已补全时显示银行名称和卡号
            textCreditNo.setText(bill.getBankCnName() + "(" + bill.getCardNo() + ")");
        } else {
            // With isComplemented "10A" the card line only shows a hint asking to complete the
            // card, with the card number part that is known.
            textCreditNo.setHint("请补全信用卡卡号(" + bill.getCardNo() + ")");
        }

        // Only "10B" shows next-day arrival; any other value shows same-day arrival.
        if (bill.getIsSupportT0().equals("10B")) { //是否支持T0
            textTransferDate.setText("还款次日到账");
        } else {
            textTransferDate.setText("还款当日到账");
        }
        RadioButton radioByCard = ButterKnife.findById(view, R.id.radio_by_swipecard);
        RadioButton radioByQuick = ButterKnife.findById(view, R.id.radio_by_quickpay);
        // The quick-pay option is hidden unless the stored isQuickPayment switch equals "1".
        if (!flagOne.equals(isQuickPayment)) {
            radioByQuick.setVisibility(View.GONE);
        }
        // The backgrounds follow the payMode kept from earlier dialogs, because payMode is a field
        // and is not reset when a new dialog opens.
        if (payModeA.equals(payMode)) {
            radioByCard.setBackground(getResources().getDrawable(R.mipmap.card_click));
            radioByQuick.setBackground(getResources().getDrawable(R.mipmap.quick_unclick));
        } else if (repayFlagB.equals(payMode)) {
            radioByCard.setBackground(getResources().getDrawable(R.mipmap.card_unclick));
            radioByQuick.setBackground(getResources().getDrawable(R.mipmap.quick_click));
        }

        payMethodGroup.setOnCheckedChangeListener((group, checkedId) ->
                onPayModeChanged(radioByCard, radioByQuick, group, checkedId));
        imageClose.setOnClickListener(view1 -> dismissDialog(dialog, view1));
        btnRepayAll.setOnClickListener(view2 -> fillRepayAmount(etAmount, bill, view2));
        RelativeLayout layoutSupplyCredit = ButterKnife.findById(view, R.id.layout_supply_credit);
        layoutSupplyCredit.setOnClickListener(view3 -> repayByCredit(dialog, bill, view3));
        // On the fee path the dialog closes only after the amount passes the checks in
        // confirmRepayAmount.
        btnPay.setOnClickListener(view4 -> confirmRepayAmount(etAmount, dialog, view4));

        dialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Stretches the sheet to the full screen width; the params are read after setContentView,
        // which gives the view its layout params.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(layoutParams);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();

        // A watcher is added on the activity root each time the dialog opens; when the keyboard
        // hides it pads the amount to two decimals, e.g. "12" becomes "12.00", "12." becomes
        // "12.00" and "12.5" becomes "12.50", while "12.50" is left as it is.
        new SoftKeyboardWatcher(findViewById(R.id.activity_billList_layout)).addListener(new SoftKeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardHidden() {
                String amount = etAmount.getText().toString().trim();
                if (!amount.contains(".") && amount.length() > 0) {
                    etAmount.setText(amount + ".00");
                    etAmount.setSelection(etAmount.getText().length());
                } else {
                    if (!TextUtils.isEmpty(amount)) {
                        if (".".equals(amount.substring(amount.length() - 1, amount.length()))) {
                            etAmount.setText(amount + "00");
                            etAmount.setSelection(etAmount.getText().length());
                        } else if (amount.split("\\.")[1].length() == 1) {
                            etAmount.setText(amount + "0");
                            etAmount.setSelection(etAmount.getText().length());
                        }
                    }
                }
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {

            }
        });

    }

    /**
     * 支付渠道切换实现
     *
     * @param radioGroup
     * @param checkedId
     */
    private void onPayModeChanged(RadioButton radioByCard, RadioButton radioByQuick, RadioGroup radioGroup, int checkedId) {
        // Any id other than the card radio counts as quick pay, so a cleared group (checkedId -1)
        // also sets payMode to "10B".
        if (checkedId == R.id.radio_by_swipecard) {
            radioByCard.setBackground(getResources().getDrawable(R.mipmap.card_click));
            radioByQuick.setBackground(getResources().getDrawable(R.mipmap.quick_unclick));
            payMode = payModeA;
        } else {
            radioByCard.setBackground(getResources().getDrawable(R.mipmap.card_unclick));
            radioByQuick.setBackground(getResources().getDrawable(R.mipmap.quick_click));
            payMode = repayFlagB;
        }
    }

    /**
     * 关闭对话框
     *
     * @param dialog
     * @param view
     */
    private static void dismissDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * 全部还款
     *
     * @param editAmount
     * @param bill
     * @param view
     */
    private static void fillRepayAmount(EditText editAmount, BillListResponse.BillBean bill, View view) {
        // Puts back the bill's full repayment amount, replacing any value the user typed.
        editAmount.setText(bill.getRepaymentAmountStr());
    }

    /**
     * 补充信用卡信息
     *
     * @param dialog
     * @param bill
     * @param view
     */
    private void repayByCredit(Dialog dialog, BillListResponse.BillBean bill, View view) {
        // The dialog closes only when isComplemented is "10A" or the import mode is "10B"; in
        // other cases it stays open under the progress indicator while card info loads.
        if (billModeA.equals(isComplemented) || billModeB.equals(billImportMode)) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        showProgress();
        pendingRepay = false;
        presenter.loadCardInfo(merchantNo, bill.getId());
    }

    /**
     * 确认还款金额
     *
     * @param editAmount
     * @param dialog
     * @param view
     */
    private void confirmRepayAmount(EditText editAmount, Dialog dialog, View view) {
        // isComplemented "10A" skips amount entry and asks the user to complete the card first.
        if (!billModeA.equals(isComplemented)) {
            inputAmount = editAmount.getText().toString().trim();

            // Empty text and any value equal to zero are rejected here, with the format check
            // between them.
            if (TextUtils.isEmpty(inputAmount) || "0.00".equals(inputAmount)) {
                showMessage("请输入有效还款金额");
            } else if (!PaymentUtils.isNumeric(inputAmount)) {
                showMessage("金额格式输入错误");
            } else if (new BigDecimal(inputAmount).signum() == 0) {
                showMessage("请输入有效还款金额");
            } else {
                // Converted to cents for the fee request, e.g. "12.50" times 100 gives 1250;
                // intValue drops any fraction of a cent and keeps only the low 32 bits of values
                // beyond the int range.
                int amount = new BigDecimal(inputAmount).multiply(new BigDecimal(100)).intValue();
                dialog.dismiss();
                showProgress();
                // showThbFee answers this and reuses inputAmount as the amount shown in the
                // confirmation.
                presenter.calculateFee(merchantNo, String.valueOf(amount), payMode);
            }
        } else {
            dialog.dismiss();
            showFeeConfirm("补全信用卡", "", "");
        }
    }

    /**
     * Keeps the amount, fee and real charge in fields because the quick-payment extras and the
     * reader intents read them after the dialog closes. When isComplemented is not "10A" it
     * confirms the fee and goes to saveRepayInfo; when it is "10A", amount is the prompt text and
     * confirming loads card info through repayBill.
     */
    private void showFeeConfirm(String amount, String fee, String details) {
        originalMoney = amount;
        repayAmount = details;
        this.fee = fee;
        if (!billModeA.equals(isComplemented)) {
            new ConfirmDialogBuilder(this).builder()
                    .setMessage("应还金额" + amount + "\n手续费" + fee + " 实际扣费" + details)
                    .setNegativeButton("取消", BillListActivity::onFeeCancel)
                    .setPositiveButton("确定", view -> saveRepayInfo(amount, view))
                    .show();
        } else {
            new ConfirmDialogBuilder(this).builder()
                    .setMessage(amount)
                    .setNegativeButton("取消", BillListActivity::onPaymentCancel)
                    .setPositiveButton("确定", this::repayBill)
                    .show();
        }
    }

    /**
     * 确定还款金额
     *
     * @param view
     */
    private void saveRepayInfo(String amount, View view) {
        // Stores the repayment context under fixed keys in dataManager, with douExAmt cleared,
        // before leaving for a payment screen.
        dataManager.putString("repaymentAmount", amount);
        dataManager.putString("isOpenTHB", "1");
        dataManager.putString("billId", currentBill.getId());
        dataManager.putString("douExAmt", "");
        // 根据支付方式发起交易
        if (payModeA.equals(payMode)) {
            startSwipePayment();
        } else if (repayFlagB.equals(payMode)) {
            startQuickPayment();
        }
    }

    /**
     * 补全信用卡
     *
     * @param view
     */
    private void repayBill(View view) {
        // pendingRepay false means no frompage extra; isComplemented was "10A" to reach this
        // prompt, so showCreditCardInfo opens the card screen for requestCodeBill.
        showProgress();
        pendingRepay = false;
        presenter.loadCardInfo(merchantNo, currentBill.getId());
    }

    @Override
    protected ArchPresenter createPresenter() {
        // Hands the injected presenter to the base class.
        return getPresenter();
    }

    protected BillListPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bill_list;
    }

    @Override
    protected void inject() {
        activityComponent.inject(this);
    }

    public void onTobackIdClicked() {
        finish();
    }

    public void onImageAddBillClicked() {
        navigateTo("/addbill/activity");
    }

    public void onImageAccountManageClicked() {
        navigateTo("/repaymentrecord/activity");
    }

    /**
     * Called for both refresh and load-more; refreshComplete(8) ends the header or footer
     * indicator before the rows change.
     */
    @Override
    public void showBillList(BillListResponse billListResponse) {
        // 隐藏底部刷新加载状态
        lRecyclerView.refreshComplete(8);
        // 如果是刷新操作，则清除 Adapter 内部数据
        if (isRefresh) {
            billAdapter.clear();
        }
        // 根据返回数据的数量判断是否存在更多的数据
        if (billListResponse.getList().size() >= 8) {
            pageIndex++;
            lRecyclerView.setLoadMoreEnabled(true);
        } else {
            lRecyclerView.setNoMore(true);
            lRecyclerView.setLoadMoreEnabled(false);
        }
        // 添加账单记录并刷新列表
        billAdapter.addItems(billListResponse.getList());
        recyclerAdapter.notifyDataSetChanged();
        // The empty layout replaces the list only when a refresh returns nothing; an empty
        // load-more page keeps the rows already shown.
        if (billListResponse.getList().size() == 0 && isRefresh) {
            lRecyclerView.setVisibility(View.GONE);
            layoutEmpty.setVisibility(View.VISIBLE);
        } else {
            lRecyclerView.setVisibility(View.VISIBLE);
            layoutEmpty.setVisibility(View.GONE);
        }
    }

    @Override
    public void showBillDetail(BillDetailResponse billDetailResponse) {
        hideProgress();
        // currentBill was set by the row click or the repay listener before the detail request.
        navigate(ARouter.getInstance()
                .build("/billdetail/activity")
                .withSerializable("billbean", currentBill)
                .withObject("billdetail", billDetailResponse));
    }

    @Override
    public void showBaseResponse(BaseResponse baseResponse) {
        hideProgress();
        // Removes the row saved by showDeleteConfirm, then rebinds the rows after it so their
        // positions stay right; e.g. deleting position 2 of 5 leaves 4 rows and rebinds positions
        // 2 and 3, while removing the last row leaves an empty range that is skipped.
        billAdapter.getItems().remove(deletePosition);
        billAdapter.notifyItemRemoved(deletePosition);
        if (deletePosition != (billAdapter.getItems().size())) { // 如果移除的是最后一个，忽略移除之后的范围更新
            billAdapter.notifyItemRangeChanged(deletePosition, billAdapter.getItems().size() - deletePosition);
        }
    }

    @Override
    public void showError(Throwable e) {
        // Only ends the list's refresh or load-more indicator; nothing else changes here.
        lRecyclerView.refreshComplete(8);
    }

    @Override
    public void showThbFee(ThbFeeResponse thbFeeResponse) {
        hideProgress();
        // The amount shown is the text typed in the dialog, and the response supplies the fee and
        // the real charge.
        showFeeConfirm(inputAmount, thbFeeResponse.getFee(),
                thbFeeResponse.getRealAmt());
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public void showCreditCardInfo(CreditCardInfoResponse creditCardInfoResponse) {
        hideProgress();
        Postcard postcard = ARouter.getInstance()
                .build("/handbill/activity")
                .withSerializable("billinfo", currentBill)
                .withSerializable("cardinfo", creditCardInfoResponse);
        if (pendingRepay) {
            postcard = postcard.withString("frompage", "billlist");
        }
        // isComplemented "10A" is checked first and waits for result 3, which can reopen the repay
        // dialog; billImportMode "10B" waits for result 2, which only refreshes; any other case
        // opens the card screen without a result.
        if (billModeA.equals(isComplemented)) {
            navigateForResult(postcard, requestCodeBill);
        } else if (repayFlagB.equals(billImportMode)) {
            navigateForResult(postcard, requestCodeHandBill);
        } else {
            navigate(postcard);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == requestCodeBill) {
            // Expects the updated bill under "billData"; its isComplemented replaces the field, so
            // a reopened dialog shows the new card state.
            currentBill = (BillListResponse.BillBean) data.getSerializableExtra("billData");
            isComplemented = currentBill.getIsComplemented();
            lRecyclerView.setVisibility(View.VISIBLE);
            layoutEmpty.setVisibility(View.GONE);
            lRecyclerView.refresh();
            if (repayFlagB.equals(currentBill.getTextShowFlagTwo())) { //补全成功后重新展示还款弹框
                showRepayDialog(currentBill);
            }
        } else if (resultCode == RESULT_OK && requestCode == requestCodeHandBill) {
            lRecyclerView.setVisibility(View.VISIBLE);
            layoutEmpty.setVisibility(View.GONE);
            lRecyclerView.refresh();
        }
    }

    /**
     * 启动快捷交易
     */
    private void startQuickPayment() {
        navigate(ARouter.getInstance()
                .build("/quicipayment/activity")
                .withString("flag", "billRepayment")
                .withString("amount", repayAmount)
                .withString("fee", fee)
                .withString("originalMoney", originalMoney));
    }

    /**
     * 启动刷卡交易
     */
    private void startSwipePayment() {
        // These flags are stored on every route, including the device-setup route taken when no
        // terminal type is known.
        dataManager.putString("isNoT0", "T0trade");
        dataManager.putString("activateCertification", "receiptT0");

        // With no terminal type, the user is sent to pick or connect a device first.
        if (TextUtils.isEmpty(equipmentType)) {
            startEquipmentActivity();
        } else {
            // 按设备类型代码发起交易
            switch (toEquipmentType(equipmentType)) {
                case "2":
                    startBluetoothTrade();
                    break;
                case "1":
                    startSettleTrade();
                    break;
                case "4":
                    startSwipeCardTrade();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设备简码转换
     *
     * @param key
     * @return
     */
    private String toEquipmentType(String key) {
        // "0" to "10", except "1" and "7", map to EQUIP_QPOS_2; "7" maps to EQUIP_QS_1, "1" to
        // EQUIP_BAIFU_4, and any other key to EQUIP_NONE_3.
        switch (key) {
            case "0":
            case "2":
            case "3":
            case "4":
            case "5":
            case "6":
            case "8":
            case "9":
            case "10":
                return EquipmentType.EQUIP_QPOS_2.getCode();
            case "7":
                return EquipmentType.EQUIP_QS_1.getCode();
            case "1":
                return EquipmentType.EQUIP_BAIFU_4.getCode();
            default:
                return EquipmentType.EQUIP_NONE_3.getCode();
        }
    }

    /**
     * 启动设备连接界面
     */
    private void startEquipmentActivity() {
        Intent intent = new Intent();
        intent.putExtra("money", repayAmount);
        intent.putExtra("tradetype", "4");
        // The stored "qsFlag" value opens the Bluetooth search screen, and any other value opens
        // the equipment screen.
        if (dataManager.getString("qposorqsFlag").equals("qsFlag")) {
            intent.setClass(this, ResearchBlueToothActivity.class);
        } else {
            intent.setClass(this, EquipmentActivity.class);
        }
        startActivity(intent);
    }

    /**
     * 启动蓝牙刷卡交易
     */
    public void startBluetoothTrade() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // When Bluetooth is off it only asks to turn it on, with request code 1, which
        // onActivityResult here does not act on.
        if (!bluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent();
            String bluetoothAddress = dataManager.getString("bluetoothaddress");
            // A saved reader address goes straight to swipe confirmation; without one the user
            // searches for a device first.
            if (!TextUtils.isEmpty(bluetoothAddress)) {
                intent.setClass(this, ConfirmSwipeActivity.class);
            } else {
                intent.setClass(this, ResearchBlueToothActivity.class);
            }
            intent.putExtra("tradetype", "4");
            intent.putExtra("money", repayAmount);
            startActivity(intent);

            // The list closes once a trade screen starts, as it does in the other two trade
            // starters.
            finish();
        }
    }

    /**
     * 启动QS设备交易
     */
    private void startSettleTrade() {
        // Marks the QS settle flag before opening device search for this trade.
        dataManager.putString("qsFlagSettle", "0");
        Intent intent = new Intent();
        intent.setClass(this, ResearchBlueToothActivity.class);
        intent.putExtra("tradetype", "4");
        intent.putExtra("money", repayAmount);

        startActivity(intent);

        finish();
    }

    /**
     * 启动百富刷卡交易
     */
    private void startSwipeCardTrade() {
        Intent intent = new Intent();
        String bluetoothAddress = dataManager.getString("bluetoothaddress");
        // Same address rule as startBluetoothTrade, but without the Bluetooth enable check.
        if (TextUtils.isEmpty(bluetoothAddress)) {
            intent.setClass(this, ResearchBlueToothActivity.class);
        } else {
            intent.setClass(this, ConfirmSwipeActivity.class);
        }
        intent.putExtra("tradetype", "4");
        intent.putExtra("money", repayAmount);

        startActivity(intent);

        finish();
    }

    private static void onPaymentCancel(View view) {
        // Do Nothing.
    }

    private static void onDeleteCancel(View view) {
        // Do Nothing.
    }

    private static void onFeeCancel(View view) {
        // Do Nothing.
    }
}
