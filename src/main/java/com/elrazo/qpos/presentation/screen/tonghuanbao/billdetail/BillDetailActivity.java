/*
 * Shows one credit card bill: a header with the card, amounts and dates, a paged list of repayment
 * records grouped by month, and bottom dialogs for changing the amount due and for repaying. Bill
 * data arrives through the injected billBean and billDetail, while further pages, fee quotes, card
 * info and amount changes go to the presenter, whose results come back through the View2
 * callbacks. Repaying runs onRepayConfirm, queryFee, showThbFee, showFeeConfirmDialog, then
 * startTransferPayment, which branches on payMethod to quick payment or a card-swipe device flow.
 * Cards flagged for completion detour through the handbill screen and resume in onActivityResult.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billdetail;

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
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.data.enums.EquipmentType;
import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.data.response.BillDetailResponse;
import com.elrazo.qpos.data.response.BillListResponse;
import com.elrazo.qpos.data.response.CreditCardInfoResponse;
import com.elrazo.qpos.data.response.RepaymentDetailResponse;
import com.elrazo.qpos.data.response.ThbFeeResponse;
import com.elrazo.qpos.presentation.screen.acquire.ConfirmSwipeActivity;
import com.elrazo.qpos.presentation.screen.acquire.EquipmentActivity;
import com.elrazo.qpos.presentation.screen.acquire.ResearchBlueToothActivity;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.screen.tonghuanbao.billlist.BillListActivity;
import com.elrazo.qpos.presentation.utils.AmountInputFilter;
import com.elrazo.qpos.presentation.utils.KeyboardUtil;
import com.elrazo.qpos.presentation.utils.PaymentUtils;
import com.elrazo.qpos.presentation.utils.SoftKeyboardWatcher;
import com.elrazo.qpos.presentation.views.ConfirmDialogBuilder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 账单详情
 */
public class BillDetailActivity extends BaseActivity implements BillDetailContract.View2 {

    /**
     * The view fields below are assigned by the view binder and nulled again when it unbinds.
     */
    LRecyclerView recyclerView;

    TextView textRepayInfo;

    TextView textRepayMoney;

    TextView textMinRepayMoney;

    TextView textTotalValue;

    TextView textBillDate;

    TextView textRepayDate;

    TextView textTitle;

    ImageView imageRefresh;

    TextView textModify;

    TextView textSupportT0;

    /**
     * Set by inject(); every server request on this screen goes through it, and createPresenter
     * hands it to the base class.
     */
    BillDetailPresenter presenter;

    /**
     * Merchant number read in initView and passed to the card-info and repayment-record queries.
     */
    String merchantId;
    // 补全信用卡标识
    private String complementFlag;
    //是否开通快捷支付
    private String quickPaymentFlag;
    // 支付方式 10A刷卡支付 10B快捷支付
    public final String creditCardBillFlagA = "10A";
    public final String creditCardBillFlagB = "10B";
    // 是否支持T0
    public final String supportFlagA = "10A";
    public final String supportFlagB = "10B";
    public final String repayFlagA = "10A";
    public final String repayFlagB = "10B";
    /**
     * Swipe is the default; being a field, the radio choice survives closing and reopening the
     * repay dialog, and startTransferPayment branches on it.
     */
    private String payMethod = creditCardBillFlagA;
    // 账单导入模式
    private String billImportMode;
    // 页面跳转请求码 (1 is the Bluetooth enable request in startBluetoothConfirm)
    private int COMPLEMENTFLAG = 3;
    /**
     * Request code used when the bill import mode is 10B; an OK reply reloads the bill from page
     * 1.
     */
    private int COMPLEMENTFLAGTWO = 2;
    // 手续费
    private String fee;
    // 扣费金额
    private String deductAmount;
    // 原支付金额
    private String originalMoney;
    // 修改金额
    private String repayAmountInput;

    /**
     * Amount typed in the repay dialog, kept so showThbFee can show it as the amount due once the
     * fee reply arrives.
     */
    private String inputAmount;

    /**
     * Records of every page loaded so far; the whole list is regrouped by month after each page.
     */
    private List<RepaymentDetailResponse> repaymentDetails;

    private ExpandableItemAdapter billAdapter = null;

    /**
     * Next page to request: starts at 1, becomes 2 after a full first page in initView, and
     * advances by one after each full page in showBillDetail.
     */
    private int pageIndex = 1;
    /**
     * A page with at least this many records (8) is taken to mean more may follow.
     */
    private static final int pagesize = 8;

    /**
     * Both are filled from the 'billdetail' and 'billbean' intent extras by the ARouter injector;
     * initView reads them directly, so they must be set before it runs.
     */
    BillDetailResponse billDetail;
    BillListResponse.BillBean billBean;

    /**
     * Terminal type from PaymentUtils; an empty value sends swipe payment to equipment selection.
     */
    private String deviceType;


    @Override
    protected ArchPresenter createPresenter() {
        // Returns the injected field, so it yields the presenter only once inject() has run.
        return getPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bill_detail;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Resets paging so showBillDetail clears the old list instead of appending; the same bill
        // is reloaded, since the new intent's extras are not read here.
        pageIndex = 1;
        showProgress();
        presenter.loadBillDetail(billBean.getId(), String.valueOf(pageIndex), String.valueOf(pagesize));
    }

    @Override
    protected void initView() {
        deviceType = PaymentUtils.getTerminalType();
        //是否开通快捷支付
        quickPaymentFlag = dataManager.getFlutterValue("isQuickPayment");
        textTitle.setText(billBean.getBankCnName() + "信用卡");
        billImportMode = billBean.getBillImportMode();
        merchantId = dataManager.getMerchantNo();
        complementFlag = billBean.getIsComplemented();
        // Renders the header from the injected billDetail and copies amount, limit and dates into
        // billBean before the list is built.
        getAppComponent();
        billAdapter = new ExpandableItemAdapter(this);
        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(billAdapter);
        recyclerView.setAdapter(mLRecyclerViewAdapter);
        recyclerView.setFooterViewColor(R.color.black, R.color.gray,
                android.R.color.white);//设置加载颜色
        recyclerView.setFooterViewHint("拼命加载中", "已经全部为你呈现了", "网络不给力啊，点击再试一次吧");//设置底部加载提示
        DividerDecoration divider = new DividerDecoration.Builder(this)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.graylines)
                .build();
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setPullRefreshEnabled(false);
        //点击子条目
        billAdapter.setOnItemClickListener(this::onItemClick);
        // 获取默认列表
        repaymentDetails = billDetail.getBillList();
        // 添加数据
        if (repaymentDetails != null && repaymentDetails.size() != 0) {
            billAdapter.setData(groupByMonth(repaymentDetails));
            if (repaymentDetails != null && repaymentDetails.size() == pagesize) {
                pageIndex = 2;
                recyclerView.setLoadMoreEnabled(true);
            } else {
                recyclerView.setLoadMoreEnabled(false);
            }
            // 默认展开第一组
            billAdapter.expand(0);
        }
        // Load-more requests use the current pageIndex, and their replies come back through
        // showBillDetail.
        recyclerView.setOnLoadMoreListener(this::loadNextPage);
        // In import mode 10B with textShowFlagTwo equal to 10A, the amount dialog opens by itself
        // as soon as the screen is built.
        if (billImportMode.equals(creditCardBillFlagB)) {
            if (creditCardBillFlagA.equals(billBean.getTextShowFlagTwo()))
                showUpdateAmountDialog();
        }
    }

    private void onItemClick(RepaymentDetailResponse item) {
        Logger2.logDebug("item == " + item.getSystemTrxTime());
        showProgress();
        // Looks up the tapped record by its POS order id; the reply goes to showRepaymentDetail,
        // which opens the trade detail screen.
        presenter.loadRepayment(merchantId, item.getPosOrderId());
    }

    /**
     * 加载更多
     */
    private void loadNextPage() {
        // pageIndex only advances when a reply arrives in showBillDetail, so a request sent before
        // then asks for the same page again.
        presenter.loadBillDetail(billBean.getId(), String.valueOf(pageIndex), String.valueOf(pagesize));
    }

    /**
     * 取账单主信息
     */
    public void getAppComponent() {
        // Also called after each page reply, so the header is redrawn from the newest detail.
        // Import mode 10A shows the minimum payment and shows the refresh icon only when
        // textShowFlagTwo is 10A; mode 10B hides both and offers the modify link instead. Any
        // other mode leaves these views as they are.
        if (billImportMode.equals(creditCardBillFlagA)) {
            if (!creditCardBillFlagA.equals(billBean.getTextShowFlagTwo()))
                imageRefresh.setVisibility(View.GONE);
            else
                imageRefresh.setVisibility(View.VISIBLE);
            textModify.setVisibility(View.GONE);
            textMinRepayMoney.setVisibility(View.VISIBLE);
            textMinRepayMoney.setText("最低应还\n" + billDetail.getCreditCardBill().getMinRepaymentAmount());
        } else if (billImportMode.equals(creditCardBillFlagB)) {
            imageRefresh.setVisibility(View.GONE);
            textMinRepayMoney.setVisibility(View.GONE);
            textModify.setVisibility(View.VISIBLE);
        }
        // The T0 label shows only when isSupportT0 is 10B.
        if (supportFlagB.equals(billBean.getIsSupportT0())) {
            textSupportT0.setVisibility(View.VISIBLE);
        } else {
            textSupportT0.setVisibility(View.GONE);
        }
        textRepayInfo.setText(billDetail.getCreditCardBill().getCardNo() + " " + billDetail.getCreditCardBill().getRealName());
        textRepayMoney.setText(billDetail.getCreditCardBill().getRepaymentAmount());

        // An empty credit limit is shown masked as '**'.
        if (!TextUtils.isEmpty(billDetail.getCreditCardBill().getCreditLimitAmount())) {
            textTotalValue.setText("总额度\n" + billDetail.getCreditCardBill().getCreditLimitAmount());
        } else {
            textTotalValue.setText("总额度\n**");
        }
        textBillDate.setText("账单日\n" + billDetail.getCreditCardBill().getBillDate());
        textRepayDate.setText("还款日\n" + billDetail.getCreditCardBill().getRepaymentDate());

        // Copied into billBean because fillRepayAll and the handbill screen read billBean, not
        // billDetail.
        billBean.setRepaymentAmountStr(billDetail.getCreditCardBill().getRepaymentAmount());
        billBean.setCreditLimitAmount(billDetail.getCreditCardBill().getCreditLimitAmount());

        // Keeps only the part after the first '-' of each date: for a value of the form A-B-C,
        // billBean gets B. Both dates are expected to contain a '-'.
        String billDate = billDetail.getCreditCardBill().getBillDate();
        String[] billDate2 = billDate.split("-");
        billBean.setBillDate(billDate2[1]);
        String repayDate = billDetail.getCreditCardBill().getRepaymentDate();
        String[] repayDate2 = repayDate.split("-");
        billBean.setRepaymentDate(repayDate2[1]);
    }

    protected BillDetailPresenter getPresenter() {
        return presenter;
    }

    @Override
    protected void inject() {
        // Fills presenter and the other injected members through the activity component.
        activityComponent.inject(this);
    }

    /**
     * Bottom sheet for changing the amount due: it spans the screen width, slides in from the
     * bottom and raises the keyboard on the amount field, and the close icon hides the keyboard
     * before dismissing.
     */
    public void showUpdateAmountDialog() {
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_repay_money, null);
        final Button btnRepayAll = ButterKnife.findById(contentView, R.id.btn_repay_all);
        final EditText editAmount = ButterKnife.findById(contentView, R.id.edit_amount);
        // AmountInputFilter limits what can be typed; onUpdateAmountConfirm still rejects empty
        // and non-numeric text.
        editAmount.setFilters(new InputFilter[]{new AmountInputFilter()});
        ImageView imageClose = ButterKnife.findById(contentView, R.id.image_close);
        imageClose.setOnClickListener(v -> closeUpdateAmountDialog(editAmount, dialog, v));
        //弹框中确认修改金额点击事件
        btnRepayAll.setOnClickListener(v -> onUpdateAmountConfirm(editAmount, dialog, v));
        dialog.setContentView(contentView);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(params);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
        KeyboardUtil.showKeyboard(editAmount, this);
    }

    private void closeUpdateAmountDialog(EditText editAmount, Dialog dialog, View v) {
        KeyboardUtil.hideKeyboard(editAmount, this);
        dialog.dismiss();
    }

    private void onUpdateAmountConfirm(EditText editAmount, Dialog dialog, View v) {
        // Kept in a field because showBaseResponse formats it for display once the server accepts
        // the change.
        repayAmountInput = editAmount.getText().toString().trim();
        if (TextUtils.isEmpty(repayAmountInput)) {
            showToast("请输入应还款金额");
            return;
        } else {
            if (!PaymentUtils.isNumeric(repayAmountInput)) {
                showToast("请输入正确的金额");
                return;
            }
        }
        // Only valid input reaches this point; otherwise a toast is shown and the dialog stays
        // open.
        KeyboardUtil.hideKeyboard(editAmount, this);

        dialog.dismiss();
        // 修改还款金额
        showProgress();
        // A success reply arrives in showBaseResponse.
        presenter.loadRepaymentDetail(billBean.getId(), repayAmountInput);
    }

    /**
     * 根据时间(月+年)分组
     * 1、先遍历一个 把获得的 月+年 放到map里
     * 2、遍历map,然后获得年+月 去遍历list
     * 3、匹配到一样的 年+月 放到一组  new ExpandableTitleItem
     */
    private ArrayList<MultiItem> groupByMonth(List<RepaymentDetailResponse> lists) {
        // The map records each distinct month key in order of first appearance; the stored index
        // is never read. Each key then gets a title item holding every record with that key, in
        // list order. Example: keys X, Y, X give group X with records 0 and 2, then group Y with
        // record 1. Work grows with keys times records, and an empty list yields an empty result.
        LinkedHashMap<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < lists.size(); i++) {
            String key = lists.get(i).getMonthYear();
            if (!map.containsKey(key)) {
                map.put(key, i);
            }
        }

        Iterator<Map.Entry<String, Integer>> it = map.entrySet().iterator();
        ArrayList<MultiItem> datas = new ArrayList<>();
        while (it.hasNext()) {
            String key = it.next().getKey();
            ExpandableTitleItem item = new ExpandableTitleItem(key);
            for (int j = 0; j < lists.size(); j++) {
                RepaymentDetailResponse bean = lists.get(j);
                // getMonthYear must not be null here, since equals is called on it.
                if (bean.getMonthYear().equals(key)) {
                    item.addSubItem(bean);
                }
            }
            datas.add(item);
        }
        return datas;
    }

    /**
     * 返回键
     */
    public void finishSelf() {
        // CLEAR_TOP with SINGLE_TOP brings an existing bill list forward, removing screens above
        // it, rather than stacking a new one; this screen then finishes.
        Intent intent = new Intent(this, BillListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    public void showCardInfo() {
        showProgress();
        // The reply goes to showCreditCardInfo, which picks the handbill route from complementFlag
        // and billImportMode.
        presenter.loadCreditCardInfo(merchantId, billBean.getId());
    }

    public void refresh() {
        // Reads billBean's own isComplemented, which onActivityResult keeps in step with
        // complementFlag. 10B opens the email bill screen for this bill; any other value loads
        // card info.
        if (billBean.getIsComplemented().equals("10B")) {
            navigate(ARouter.getInstance().build("/emailbill/activity")
                    .withString("billid",billBean.getId()));
        } else {
            showProgress();
            presenter.loadCreditCardInfo(merchantId, billBean.getId());
        }
    }

    /**
     * 还款
     */
    public void showRepayTipDialog() {

        // A fresh dialog is built on each call, with the amount prefilled from billDetail's
        // repayment amount.
        final Dialog dialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_repay, null);
        final EditText editAmount = ButterKnife.findById(contentView, R.id.edit_amount);
        editAmount.setFilters(new InputFilter[]{new AmountInputFilter()});
        //settext（原账单金额）
        editAmount.setText(billDetail.getCreditCardBill().getRepaymentAmount());
        //选择支付方式
        RadioGroup radiogroup = ButterKnife.findById(contentView, R.id.radiogroup);
        ImageView imageClose = ButterKnife.findById(contentView, R.id.image_close);
        final TextView creditNo = ButterKnife.findById(contentView, R.id.text_credit_no);
        final Button btnRepayAll = ButterKnife.findById(contentView, R.id.btn_repay_all);
        final Button btnPay = ButterKnife.findById(contentView, R.id.btn_pay);
        final TextView transferDate = ButterKnife.findById(contentView, R.id.text_transfer_amount_date);

        // 判断账单是否需要补全
        if (!"10A".equals(complementFlag)) {
            // A card not flagged 10A shows bank name and number; a 10A card still needs
            // completing, so only a hint is shown.
            creditNo.setText(billBean.getBankCnName() + "(" + billBean.getCardNo() + ")");
        } else {
            creditNo.setHint("请补全信用卡卡号(" + billBean.getCardNo() + ")");
        }

        // isSupportT0 10B shows next-day arrival; any other value shows same-day arrival.
        if (supportFlagB.equals(billBean.getIsSupportT0())) {
            transferDate.setText("还款次日到账");
        } else
            transferDate.setText("还款当日到账");
        final RadioButton radioCard = ButterKnife.findById(contentView, R.id.radio_by_swipecard);
        final RadioButton radioQuickPayment = ButterKnife.findById(contentView, R.id.radio_by_quickpay);
        //未开通快捷支付时隐藏
        if (!"1".equals(quickPaymentFlag)) {
            // Quick payment is offered only when the stored isQuickPayment flag is exactly "1".
            radioQuickPayment.setVisibility(View.GONE);
        }
        //设置背景
        if (creditCardBillFlagA.equals(payMethod)) {
            // Backgrounds follow the current payMethod, so a choice made in an earlier opening of
            // the dialog is shown again.
            radioCard.setBackground(getResources().getDrawable(R.mipmap.card_click));
            radioQuickPayment.setBackground(getResources().getDrawable(R.mipmap.quick_unclick));
        } else if (creditCardBillFlagB.equals(payMethod)) {
            radioCard.setBackground(getResources().getDrawable(R.mipmap.card_unclick));
            radioQuickPayment.setBackground(getResources().getDrawable(R.mipmap.quick_click));
        }
        //RadioButton监听
        radiogroup.setOnCheckedChangeListener((group, checkedId) ->
                onPayMethodChanged(radioCard, radioQuickPayment, group, checkedId));
        //关闭
        imageClose.setOnClickListener(v -> dismissDialog(dialog, v));
        //全额还款
        btnRepayAll.setOnClickListener(v -> fillRepayAll(editAmount, v));
        //补全信用卡
        RelativeLayout relativeLayout = ButterKnife.findById(contentView, R.id.layout_supply_credit);
        // Tapping the completion row loads card info; the dialog is closed first only when the
        // card needs completing or the import mode is 10B.
        relativeLayout.setOnClickListener(v -> onSupplyCreditClick(dialog, v));
        // Pay validates the amount and asks for a fee quote, or asks for card completion first.
        btnPay.setOnClickListener(v -> onRepayConfirm(editAmount, dialog, v));
        dialog.setContentView(contentView);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(params);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        dialog.show();
        //软键盘监听
        SoftKeyboardWatcher keyboardWatcher = new SoftKeyboardWatcher(findViewById(R.id.activity_billdetail_layout));
        //软键盘收起时补全金额的小数位
        keyboardWatcher.addListener(new SoftKeyboardWatcher.KeyboardListener() {
            // Only the hidden event matters; showing the keyboard changes nothing.
            @Override
            public void onKeyboardShown(int height) {

            }

            @Override
            public void onKeyboardHidden() {
                // Pads the amount to two decimals when the keyboard closes: "12" becomes "12.00",
                // "12." becomes "12.00", "12.5" becomes "12.50", while "12.34" and empty text stay
                // unchanged. The cursor is moved to the end after each rewrite.
                String view = editAmount.getText().toString().trim();
                // Empty text also enters this branch and is skipped by the isEmpty check, so it
                // never becomes ".00".
                if (view.contains(".") || view.length() <= 0) {
                    if (!TextUtils.isEmpty(view)) {
                        String one = view.substring(view.length() - 1, view.length());
                        if (".".equals(one)) {
                            String two = view + "00";
                            editAmount.setText(two);
                            editAmount.setSelection(editAmount.getText().length());
                        } else {
                            // The text here holds a '.' that is not the last character, so element
                            // 1 exists.
                            String three1 = view.split("\\.")[1];
                            if (three1.length() == 1) {
                                view = view + "0";
                                editAmount.setText(view);
                                editAmount.setSelection(editAmount.getText().length());
                            }
                        }

                    }
                } else {
                    String three = view + ".00";
                    editAmount.setText(three);
                    editAmount.setSelection(editAmount.getText().length());
                }
            }
        });
    }

    /**
     * RadioButton监听
     */
    private void onPayMethodChanged(RadioButton radioCard, RadioButton radioQuickPayment, RadioGroup group, int checkedId) {
        // Any checked id other than the swipe button counts as quick payment.
        if (checkedId == R.id.radio_by_swipecard) {
            radioCard.setBackground(getResources().getDrawable(R.mipmap.card_click));
            radioQuickPayment.setBackground(getResources().getDrawable(R.mipmap.quick_unclick));
            payMethod = creditCardBillFlagA;
        } else {
            radioCard.setBackground(getResources().getDrawable(R.mipmap.card_unclick));
            radioQuickPayment.setBackground(getResources().getDrawable(R.mipmap.quick_click));
            payMethod = creditCardBillFlagB;
        }
    }

    /**
     * 关闭
     */
    private static void dismissDialog(Dialog dialog, View v) {
        dialog.dismiss();
    }

    /**
     * 全额还款
     */
    private void fillRepayAll(EditText editAmount, View v) {
        // Uses billBean's amount, which showBaseResponse updates after a change, whereas the
        // dialog was prefilled from billDetail.
        editAmount.setText(billBean.getRepaymentAmountStr());
    }

    /**
     * 补全信用卡
     */
    private void onSupplyCreditClick(Dialog dialog, View v) {
        if (creditCardBillFlagA.equals(complementFlag) || creditCardBillFlagB.equals(billImportMode)) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // Card info is loaded whether or not the dialog was closed.
        showProgress();
        presenter.loadCreditCardInfo(merchantId, billBean.getId());
    }

    /**
     * 快捷还款、刷卡还款
     */
    private void onRepayConfirm(EditText editAmount, Dialog dialog, View v) {
        // 判断信用卡是否补全
        if (!creditCardBillFlagA.equals(complementFlag)) {
            // This branch is for a completed card, so the amount is checked. Any value equal to
            // zero is rejected.
            inputAmount = editAmount.getText().toString().trim();
            if (TextUtils.isEmpty(inputAmount) || "0.00".equals(inputAmount)) {
                handleMessage2("请输入有效还款金额");
                return;
            } else {
                if (!PaymentUtils.isNumeric(inputAmount)) {
                    handleMessage2("金额格式输入错误");
                    return;
                }
            }
            if (new BigDecimal(inputAmount).signum() == 0) {
                handleMessage2("请输入有效还款金额");
                return;
            }
            // 金额转换为分
            BigDecimal amount = new BigDecimal(inputAmount);
            BigDecimal hundred = new BigDecimal(100);
            // "12.34" times 100 gives 1234; intValue drops any fraction left past the second
            // decimal.
            final int intValue = amount.multiply(hundred).intValue();

            dialog.dismiss();
            // The fee query uses the merchantNo read through getFlutterValue, not the merchantId
            // field.
            String merchantNo = dataManager.getFlutterValue("merchantNo");
            // 调用手续费接口
            showProgress();
            // The reply goes to showThbFee.
            presenter.queryFee(merchantNo, String.valueOf(intValue), payMethod);
        } else {
            // 信用卡未补全，提示补全
            showFeeConfirmDialog("补全信用卡", "", "");
        }
    }

    /**
     * Saves fee, deduction and amount for the payment launchers, which read these fields. For a
     * completed card the message lists amount, fee and actual deduction, and 确定 starts payment
     * with the amount due; for a card flagged 10A the text passed in is the whole message, and 确定
     * loads card info to begin completion.
     */
    private void showFeeConfirmDialog(String repaymentMoney, String fee, String deductAmount) {

        this.deductAmount = deductAmount;
        this.fee = fee;
        originalMoney = repaymentMoney;

        if (!"10A".equals(complementFlag)) {
            new ConfirmDialogBuilder(this).builder().setMessage(
                    "应还金额" + repaymentMoney + "\n手续费" + fee + " 实际扣费" + deductAmount)
                    .setNegativeButton("取消", v -> ignoreDismissClick(v))
                    .setPositiveButton("确定", v -> startTransferPayment(repaymentMoney, v)).show();
        } else {
            new ConfirmDialogBuilder(this).builder().setMessage(
                    repaymentMoney)
                    .setNegativeButton("取消", v -> ignoreCancelClick(v))
                    .setPositiveButton("确定", v -> reloadBillDetail(v)).show();
        }
    }

    /**
     * 取消按钮不做处理
     */
    private static void ignoreCancelClick(View v) {
    }

    /**
     * 取消按钮不做处理
     */
    private static void ignoreDismissClick(View v) {
    }


    private void startTransferPayment(String money, View v) {

        // Stores the amount and bill id with setFlutterValue for the payment screens, and clears
        // douExAmt.
        dataManager.setFlutterValue("repaymentAmount", money);
        dataManager.setFlutterValue("isOpenTHB", "1");
        dataManager.setFlutterValue("billId", billBean.getId());
        dataManager.setFlutterValue("douExAmt", "");

        // Only swipe and quick payment are handled; any other payMethod value does nothing.
        if (creditCardBillFlagA.equals(payMethod)) {
            //刷卡支付
            startSwipePayment();
        } else if (creditCardBillFlagB.equals(payMethod)) {
            //快捷支付
            startQuickPayment();
        }
    }

    private void reloadBillDetail(View v) {
        // Loads card info; showCreditCardInfo then opens the handbill screen, waiting for a result
        // when completion is needed.
        showProgress();
        presenter.loadCreditCardInfo(merchantId, billBean.getId());
    }

    @Override
    public void showBillDetail(BillDetailResponse response) {
        // Handles the first page after onNewIntent or a reload as well as later load-more pages.
        hideProgress();
        // Replacing billDetail and calling getAppComponent keeps the header in line with the
        // latest reply.
        billDetail = response;
        getAppComponent();
        textRepayInfo.setText(billDetail.getCreditCardBill().getCardNo() + " " + billDetail.getCreditCardBill().getRealName());
        recyclerView.refreshComplete(pagesize);
        // pageIndex 1 means a fresh load, so earlier records are dropped; later pages append.
        if (repaymentDetails == null) {
            repaymentDetails = new ArrayList<>();
        } else if (pageIndex == 1) {
            // 默认列表
            repaymentDetails.clear();
        }
        // At least 8 records advance pageIndex and keep load-more on, while fewer mark the end.
        // Example: after a full first page pageIndex is 2; page 2 with 8 records sets 3, with 5
        // records ends paging.
        if (billDetail != null && billDetail.getBillList().size() >= pagesize) {
            pageIndex++;
            recyclerView.setLoadMoreEnabled(true);
        } else {
            recyclerView.setNoMore(true);
            recyclerView.setLoadMoreEnabled(false);
        }

        repaymentDetails.addAll(billDetail.getBillList());
        billAdapter.setData(groupByMonth(repaymentDetails));
        billAdapter.notifyDataSetChanged();
        // After each load, expand is called with the last adapter position.
        if (billAdapter.getItemCount() > 0) {
            billAdapter.expand(billAdapter.getItemCount() - 1);
        }
    }

    //手续费结果回调
    @Override
    public void showThbFee(ThbFeeResponse thbFeeResponse) {
        hideProgress();
        // Passes the amount typed earlier, the quoted fee and the real amount; the real amount
        // becomes deductAmount, which the payment screens receive.
        showFeeConfirmDialog(inputAmount, thbFeeResponse.getFee(), thbFeeResponse.getRealAmt());
    }

    @Override
    public void showBaseResponse(BaseResponse basePojo) {
        hideProgress();
        showToast("修改成功");
        // Formats the amount stored by onUpdateAmountConfirm and writes it to billBean as well, so
        // a later full repayment uses the new figure.
        billBean.setRepaymentAmountStr(PaymentUtils.formatAmount(repayAmountInput));
        textRepayMoney.setText(PaymentUtils.formatAmount(repayAmountInput));
    }

    @Override
    public void showCreditCardInfo(CreditCardInfoResponse creditCardInfoResponse) {
        hideProgress();
        // The bill and the card info both go to the handbill screen.
        Postcard postcard = ARouter.getInstance().build("/handbill/activity")
                .withSerializable("billinfo", billBean)
                .withSerializable("cardinfo", creditCardInfoResponse);
        // A card needing completion opens it with request code 3; import mode 10B also passes
        // billDetail and a "billdetail" origin and uses request code 2; any other card opens it
        // without waiting for a result.
        if (creditCardBillFlagA.equals(complementFlag)) {
            navigateForResult(postcard, COMPLEMENTFLAG);
        } else if (creditCardBillFlagB.equals(billImportMode)) {
            navigateForResult(postcard.withObject("carddetail", billDetail)
                            .withString("frompage", "billdetail"),
                    COMPLEMENTFLAGTWO);
        } else {
            navigate(postcard);
        }

    }

    @Override
    public void showRepaymentDetail(RepaymentDetailResponse repaymentDetailResponse) {
        hideProgress();
        // Opens trade detail with the inner object of the reply, not the reply itself.
        navigate(ARouter.getInstance().build("/tradedetail/activity")
                .withObject("repaymentDetailResponse", repaymentDetailResponse.getObj()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //补全信用卡返回
        if (resultCode == RESULT_OK && requestCode == COMPLEMENTFLAG) {
            //修改补全标识
            complementFlag = "10B";
            // The field and billBean are both set to 10B so showRepayTipDialog and refresh treat
            // the card as completed, and the repay dialog reopens at once.
            billBean.setIsComplemented(complementFlag);
            showRepayTipDialog();
        } else if (resultCode == RESULT_OK && requestCode == COMPLEMENTFLAGTWO) {
            //重新加载账单
            pageIndex = 1;
            // Reloading from page 1 makes showBillDetail replace the list; other request codes and
            // non-OK results are ignored.
            showProgress();
            presenter.loadBillDetail(billBean.getId(), String.valueOf(pageIndex), String.valueOf(pagesize));
        }
    }

    /**
     * 快捷支付
     */
    private void startQuickPayment() {
        // Sends deductAmount as the amount, with the fee and original amount, all set by the last
        // showFeeConfirmDialog.
        navigate(ARouter.getInstance().build("/quicipayment/activity")
                .withString("flag", "billRepayment")
                .withString("amount", deductAmount)
                .withString("fee", fee)
                .withString("originalMoney", originalMoney));
    }

    /**
     * 刷卡支付
     */
    private void startSwipePayment() {
        // Marks the trade as T0 in the stored values before any device route starts.
        dataManager.setFlutterValue("isNoT0", "T0trade");
        dataManager.setFlutterValue("activateCertification", "receiptT0");
        // With no terminal type, equipment selection starts and this screen stays open; the device
        // routes below finish it.
        if (TextUtils.isEmpty(deviceType)) {
            startEquipmentActivity();
            return;
        }
        // The mapped code picks the route; a code matching none of the three cases starts nothing.
        switch (mapEquipmentType(deviceType)) {
            case "2":
                startBluetoothConfirm();
                break;
            case "1":
                startQsSettle();
                break;
            case "4":
                startBluetoothSwipe();
                break;
            default:
                break;
        }
    }

    // 终端类型转换为设备类型
    private String mapEquipmentType(String deviceType) {
        // Groups terminal type codes into EquipmentType codes; any code not listed maps to
        // EQUIP_NONE_3.
        String deviceTypeConverted;
        switch (deviceType) {
            case "0":
            case "2":
            case "3":
            case "4":
            case "5":
            case "6":
            case "8":
            case "9":
            case "10":
                deviceTypeConverted = EquipmentType.EQUIP_QPOS_2.getCode();
                break;
            case "7":
                deviceTypeConverted = EquipmentType.EQUIP_QS_1.getCode();
                break;
            case "1":
                deviceTypeConverted = EquipmentType.EQUIP_BAIFU_4.getCode();
                break;
            default:
                deviceTypeConverted = EquipmentType.EQUIP_NONE_3.getCode();
                break;
        }
        return deviceTypeConverted;
    }


    private void startEquipmentActivity() {
        Intent intent = new Intent();
        intent.putExtra("money", deductAmount);
        intent.putExtra("tradetype", "4");
        // qposorqsFlag must be stored, since equals is called on it; "qsFlag" picks the Bluetooth
        // search screen, any other value the equipment list.
        if (dataManager.getFlutterValue("qposorqsFlag").equals("qsFlag")) {
            intent.setClass(this, ResearchBlueToothActivity.class);
        } else {
            intent.setClass(this, EquipmentActivity.class);
        }
        startActivity(intent);
    }

    public void startBluetoothConfirm() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // When Bluetooth is off, the system enable prompt opens with request code 1, which
        // onActivityResult does not act on, so no payment screen starts from this path.
        if (!mBluetoothAdapter.isEnabled()) {
            //没有打开则弹出对话框
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 1);
        } else {
            //已经打开了蓝牙
            Intent intent = new Intent();
            // A stored Bluetooth address goes straight to swipe confirmation; otherwise device
            // search comes first.
            if (!TextUtils.isEmpty(dataManager.getFlutterValue("bluetoothaddress"))) {
                intent.setClass(this, ConfirmSwipeActivity.class);
            } else {
                intent.setClass(this, ResearchBlueToothActivity.class);
            }
            intent.putExtra("tradetype", "4");
            intent.putExtra("money", deductAmount);
            startActivity(intent);
            finish();
        }

    }

    private void startQsSettle() {
        dataManager.setFlutterValue("qsFlagSettle", "0");
        Intent intent = new Intent();
        intent.setClass(this, ResearchBlueToothActivity.class);
        intent.putExtra("tradetype", "4");
        intent.putExtra("money", deductAmount);
        startActivity(intent);
        finish();
    }

    private void startBluetoothSwipe() {
        Intent intent = new Intent();
        // Same address check as startBluetoothConfirm, but Bluetooth being on is not checked
        // first.
        if (TextUtils.isEmpty(dataManager.getFlutterValue("bluetoothaddress"))) {
            intent.setClass(this, ResearchBlueToothActivity.class);
        } else {
            intent.setClass(this, ConfirmSwipeActivity.class);
        }
        intent.putExtra("tradetype", "4");
        intent.putExtra("money", deductAmount);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the screen by default; the bill list is then brought
        // forward as in finishSelf.
        super.onBackPressed();
        Intent intent = new Intent(this, BillListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }
}
