/*
 * Lists the merchant's saved credit cards and lets the user open one for repayment or delete cards
 * in a manage mode. Each resume requests the card list through CardRequest. Every request gets a
 * CardResponseCallback whose tag selects how onSuccess and onError handle the reply. A successful
 * list load replaces the shared cards list and rebuilds both adapters, a plain one and a checkable
 * one, which the screen swaps between for normal and manage mode. Tapping a card verifies it
 * before the payment screen opens.
 */
package com.elrazo.qpos.presentation.screen.creditcardpayment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cashregisters.cn.R;
import com.cashregisters.cn.network.CardRequest;
import com.cashregisters.cn.network.GsonResponseParser;
import com.cashregisters.cn.network.ResponseCallback;
import com.cashregisters.cn.network.ResponseParser;
import com.elrazo.arch.presenter.ArchPresenter;
import com.elrazo.qpos.data.response.BankListsResponse;
import com.elrazo.qpos.data.response.BaseResponse;
import com.elrazo.qpos.data.response.CardVerificationByVASResponse;
import com.elrazo.qpos.data.response.DeleteMyCreditCardResponse;
import com.elrazo.qpos.data.response.MmerchantQpos;
import com.elrazo.qpos.presentation.screen.base.BaseActivity;
import com.elrazo.qpos.presentation.screen.creditcardpayment.main.CardListAdapter;
import com.elrazo.qpos.presentation.screen.creditcardpayment.main.CreditCardPayments;
import com.elrazo.qpos.presentation.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的信用卡界面
 */
public class MyCreditcardActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    @Override
    protected void inject() {
        activityComponent.inject(this);
    }

    @Override
    protected void initData() {
        // requestHelper must exist before requestBankLists runs, because that method uses it
        // without a check.
        this.bindViews();
        requestHelper = new CardRequest(this);
        // Kept for delete requests; the list request reads the value again on its own.
        merchantNo = dataManager.getString("merchantNo");
    }

    LayoutInflater inflater;
    LinearLayout footerView;
    private RelativeLayout titleLayout;
    private ListView cardListView;
    private ImageView backButton;
    private PopupWindow popupWindow;
    private RelativeLayout addCardLayout;
    private TextView paymentHistoryText;
    private TextView cardManagerText;
    private TextView completeText;
    private TextView deleteCardText;

    CardListAdapter cardListAdapter;
    CheckableCardAdapter cardManageAdapter;
    List<MmerchantQpos> cards;
    /**
     * These fields hold only the most recent parser and callback. Each callback carries its own
     * tag and card, so an earlier reply is still dispatched to the right branch.
     */
    private GsonResponseParser request;
    private ResponseCallback callback;
    private BankListsResponse bankLists;
    private String merchantNo;
    private CardRequest requestHelper;
    /**
     * 标题
     */
    private TextView centerTitle;
    /**
     * 右上角
     */
    private TextView rightOperate;
    private TextView contextText;

    private LinearLayout deleteLayout;

    /**
     * 初始化控件
     */
    private void bindViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.canceltrade_title);
        cardListView = (ListView) findViewById(R.id.myCardListview);
        backButton = (ImageView) findViewById(R.id.toback_id);
        centerTitle = (TextView) findViewById(R.id.centertext_tv);
        rightOperate = (TextView) findViewById(R.id.tv_right_operate);

        inflater = LayoutInflater.from(this);
        footerView = (LinearLayout) inflater.inflate(
                R.layout.listview_footer, null);
        // The footer goes inside a wrapper layout that serves as the list's actual footer row, so
        // footerView itself can be hidden in manage mode while the row stays.
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.addView(footerView);
        cardListView.addFooterView(linearLayout);
        contextText = (TextView) findViewById(R.id.context_id);
        contextText.setVisibility(View.GONE);
        // Starts empty so onItemClick and deleteSelectedCards have a list to read before the first
        // load finishes.
        cards = new ArrayList<>();

        rightOperate.setOnClickListener(this);
        cardListView.setFooterDividersEnabled(false);
        backButton.setOnClickListener(this);
        cardListView.setOnItemClickListener(this);
        ImageView addBackButton = (ImageView) footerView.findViewById(R.id.addBackButton);
        addBackButton.setOnClickListener(this);

        deleteLayout = (LinearLayout) findViewById(R.id.detele_layout);
        completeText = (TextView) findViewById(R.id.tv_complete);
        completeText.setOnClickListener(this);
        deleteCardText = (TextView) findViewById(R.id.detele_card);
        deleteCardText.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the cards on every resume, so returning from another screen shows fresh data.
        requestBankLists();
    }

    private void requestBankLists() {
        String merchantNo = dataManager.getString("merchantNo");
        showProgress();
        request = new GsonResponseParser<>(BankListsResponse.class);
        callback = new CardResponseCallback(request, "banklists");
        // The reply arrives in CardResponseCallback under the banklists tag, which also hides the
        // progress shown above.
        requestHelper.queryCreditCardList(merchantNo, "10C", callback);

    }


    /**
     * 当点击了item时，请求验证卡接口
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        // 列表底部的添加卡片行不对应任何卡片
        if (position >= cards.size()) {
            return;
        }

        // Positions match cards because both card adapters are built on this same list, with the
        // footer row placed after them.
        MmerchantQpos bankInfo = cards.get(position);
        String bankAccount = bankInfo.getBankAccount();
        String bankCode = bankInfo.getBankCode();
        String bankId = bankInfo.getBankId();

        // Saved before the request is sent, so it is stored even if verification fails.
        dataManager.putString("bankId", bankId);

        showProgress();
        request = new GsonResponseParser<>(CardVerificationByVASResponse.class);
        // The tapped card travels on the callback so the success branch can pass it to the payment
        // screen.
        callback = new CardResponseCallback(request, "cardVerificationByVASResponse", bankInfo);
        requestHelper.verifyCard(bankAccount, bankCode, callback);
    }

    @Override
    protected ArchPresenter createPresenter() {
        // No presenter is supplied; this screen issues its requests directly through
        // requestHelper.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addBackButton:
                addCard();
                break;
            case R.id.add_my_card_layout:
                addCard();
                break;
            case R.id.toback_id:
                this.finish();
                break;
            case R.id.tv_right_operate:
                // A second tap on the top-right button closes an open popup. Otherwise a new popup
                // is built, anchored to the title bar.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    initmPopupWindowView(titleLayout);
                }
                break;

            case R.id.payment_history_tv:
                //进入还款历史界面
                Intent intent = new Intent(this, PaymentHistoryActivity.class);
                // REORDER_TO_FRONT brings an existing history activity forward instead of stacking
                // another copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
                break;

            case R.id.card_manager_tv:
                //显示删除信用卡界面
                showManageMode();
                break;
            case R.id.tv_complete:
                showNormalMode();
                break;
            case R.id.detele_card:
                deleteSelectedCards();
                break;
            default:
                break;
        }
    }

    private void deleteSelectedCards() {
        if (cards.size() == 0 || cards == null)
            return;
        boolean hasChosen = false;
        // Sends one removeCard request per chosen card. Each request gets its own callback holding
        // that card, so the reply removes the right entry.
        for (int i = 0; i < cards.size(); i++) {
            if (cards.get(i).isChoosd()) {
                hasChosen = true;
                MmerchantQpos card = cards.get(i);
                String accountNo = cards.get(i).getBankAccount();
                request = new GsonResponseParser<>(DeleteMyCreditCardResponse.class);
                callback = new CardResponseCallback(request, "deleteCard", card);
                requestHelper.removeCard(merchantNo, accountNo, callback);
            }
        }
        if (!hasChosen) {
            handleMessage2("请选择一张卡");
        }
        // Reaching this line means cards is non-empty. That only happens after a list load, and
        // the same load created cardManageAdapter.
        cardManageAdapter.notifyDataSetChanged();
    }

    /**
     * Returns to the plain card list, restores the top-right button and the add-card footer, and
     * hides the complete and delete controls.
     */
    private void showNormalMode() {
        cardListAdapter.notifyDataSetChanged();
        cardListView.setAdapter(cardListAdapter);
        rightOperate.setVisibility(View.VISIBLE);
        footerView.setVisibility(View.VISIBLE);
        completeText.setVisibility(View.GONE);
        deleteLayout.setVisibility(View.GONE);
    }

    /**
     * Swaps in the checkable adapter over the same cards, shows the complete and delete controls,
     * and closes the popup that led here.
     */
    private void showManageMode() {
        cardListView.setAdapter(cardManageAdapter);
        rightOperate.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        completeText.setVisibility(View.VISIBLE);
        deleteLayout.setVisibility(View.VISIBLE);
        dismissPopup();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // An open popup is closed whenever the screen is paused.
        dismissPopup();
    }

    private void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            // Clearing the reference makes the next top-right tap build a fresh popup.
            popupWindow = null;
        }
    }

    /**
     * 弹出框中视图
     */
    public void initmPopupWindowView(View view) {
        // # 获取自定义布局文件pop_my_card.xml的视图
        View customView = getLayoutInflater().inflate(R.layout.pop_my_card,
                null, false);
        // # 创建PopupWindow实例
        popupWindow = new PopupWindow(customView, 350,
                500);
        // 自定义动画
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        int[] arrayOfInt = new int[2];
        view.getLocationOnScreen(arrayOfInt);
        // The popup appears below the anchor, shifted right by the anchor's full width. The popup
        // itself is a fixed 350 by 500 pixels.
        popupWindow.showAsDropDown(view, view.getWidth(), 0);
        addCardLayout = (RelativeLayout) customView
                .findViewById(R.id.add_my_card_layout);
        // The popup's entries use the same onClick as the screen's own buttons.
        addCardLayout.setOnClickListener(this);
        paymentHistoryText = (TextView) customView
                .findViewById(R.id.payment_history_tv);

        paymentHistoryText.setOnClickListener(this);
        cardManagerText = (TextView) customView
                .findViewById(R.id.card_manager_tv);
        cardManagerText.setOnClickListener(this);
    }


    private void addCard() {
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_mycreditcard;
    }

    class CardResponseCallback extends ResponseCallback implements CheckableCardAdapter.CheckChangeListener {

        /**
         * Selects the branch in onSuccess and onError. It must equal one of the literal tags
         * tested there, or the reply is only used to hide the progress.
         */
        private String requestTag;
        /**
         * The card that a verify or delete request concerns; null for the list request.
         */
        private MmerchantQpos selectedCard;

        public CardResponseCallback(ResponseParser parser, String tag) {
            super(parser, tag);
            requestTag = tag;
        }

        public CardResponseCallback(ResponseParser parser, String tag, MmerchantQpos card) {
            super(parser, tag);
            requestTag = tag;
            selectedCard = card;
        }

        @Override
        public void onSuccess(BaseResponse response) {
            hideProgress();
            if ("banklists".equals(requestTag)) {
                bankLists = (BankListsResponse) response;

                cards.clear();
                for (int i = 0; i < bankLists.getObj().getMerchant().size(); i++) {
                    //遍历银行卡数据，将非空字段复制到新对象
                    MmerchantQpos cards1 = new MmerchantQpos();
                    if (!bankLists.getObj().getMerchant().get(i).getLogoColorPath().equals(""))
                        cards1.setLogoColorPath(bankLists.getObj().getMerchant().get(i).getLogoColorPath());

                    if (!bankLists.getObj().getMerchant().get(i).getLogoPath().equals(""))
                        cards1.setLogoPath(bankLists.getObj().getMerchant().get(i).getLogoPath());

                    if (!bankLists.getObj().getMerchant().get(i).getBankAccount().equals(""))
                        cards1.setBankAccount(bankLists.getObj().getMerchant().get(i).getBankAccount());

                    if (!bankLists.getObj().getMerchant().get(i).getBankName().equals(""))
                        cards1.setBankName(bankLists.getObj().getMerchant().get(i).getBankName());
                }

                // The reply's merchant list becomes the shared cards list. Both adapters are built
                // on it, so later changes through cards show in either adapter.
                cards = bankLists.getObj().getMerchant();
                cardListAdapter = new CardListAdapter(MyCreditcardActivity.this, cards);
                cardManageAdapter = new CheckableCardAdapter(MyCreditcardActivity.this, cards);
                // This callback also receives check changes from the manage adapter.
                cardManageAdapter.setListener(this);
                // Keeps whichever mode is on screen, so a reload during manage mode installs the
                // checkable adapter again.
                cardListView.setAdapter(deleteLayout.getVisibility() == View.VISIBLE ? cardManageAdapter : cardListAdapter);
            } else if ("cardVerificationByVASResponse".equals(requestTag)) {
                CardVerificationByVASResponse cardVerificationResp = (CardVerificationByVASResponse) response;

                String feeRate = cardVerificationResp.getInfo().getFee();
                String bankNo = cardVerificationResp.getInfo().getBankNo();
                // Saves the bank number, then passes the card and the fee to the payment screen as
                // extras.
                dataManager.putString("myCreditcardbankNo", bankNo);
                Intent creditCardPaymentsIntent = new Intent(MyCreditcardActivity.this, CreditCardPayments.class);
                creditCardPaymentsIntent.putExtra("bank", selectedCard);
                creditCardPaymentsIntent.putExtra("fee", feeRate);
                startActivity(creditCardPaymentsIntent);
            } else if ("deleteCard".equals(requestTag)) {
                DeleteMyCreditCardResponse deleteResp = (DeleteMyCreditCardResponse) response;
                ToastUtils.showShort(MyCreditcardActivity.this, deleteResp.getcontent());
                // Resets the delete text colour that onCardChecked changes when a card is picked.
                deleteCardText.setTextColor(getResources().getColor(R.color.notice_time));
                for (int i = 0; i < cards.size(); i++) {
                    String bankAccount = cards.get(i).getBankAccount();
                    // Removes list entries whose account number matches the deleted card's
                    // account, then refreshes the manage view.
                    if (selectedCard.getBankAccount().equals(bankAccount))
                        cards.remove(i);
                }
                cardManageAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onError(BaseResponse baseResponse) {

            hideProgress();
            // List and delete failures show the reply's content text; verification failures show
            // its message text instead.
            if ("banklists".equals(requestTag)) {
                Toast.makeText(MyCreditcardActivity.this, baseResponse.getcontent(), Toast.LENGTH_SHORT).show();
            } else if ("cardVerificationByVASResponse".equals(requestTag)) {
                Toast.makeText(MyCreditcardActivity.this, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
            } else if ("deleteCard".equals(requestTag)) {
                ToastUtils.showShort(MyCreditcardActivity.this, baseResponse.getcontent());
            }
        }

        @Override
        public void onCardChecked(int position, boolean checked) {
            // Selection is single: the given position is marked chosen and every other card is
            // cleared, whatever the checked flag says. For example, with three cards and position
            // 1, cards 0 and 2 end up unchosen. The delete text also takes the picked colour.
            for (int i = 0; i < cards.size(); i++) {
                if (i == position) {
                    cards.get(position).setChoosd(true);
                    deleteCardText.setTextColor(getResources().getColor(R.color.dotcolor));
                } else
                    cards.get(i).setChoosd(false);
            }
            cardManageAdapter.notifyDataSetChanged();
        }
    }
}
