/*
 * Renders a two-level list of titled groups and repayment bill rows, picking a layout and binder
 * per item type. The constructor registers layouts for types 0, 1 and 2. bindView sends title rows
 * to bindTitle and bill rows to bindBill, while type 2 rows get no binding here. Tapping a title
 * toggles it through the base adapter's expand and collapse. Tapping a bill row forwards its
 * response to the registered OnItemClickListener.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billdetail;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cashregisters.cn.R;
import com.elrazo.qpos.data.response.RepaymentDetailResponse;

/**
 * 功能描述:二级菜单展开列表
 */
public class ExpandableItemAdapter extends BaseMultiAdapter<MultiItem> {
    private static final String TAG = ExpandableItemAdapter.class.getSimpleName();

    private OnItemClickListener listener;

    public ExpandableItemAdapter(Context context) {
        super(context);
        setLayoutId(ExpandableTitleItem.ITEM_TYPE_TITLE, R.layout.item_expandable_lv0);
        setLayoutId(1, R.layout.item_expandable_lv1); // 1: bill item
        setLayoutId(2, R.layout.list_item_text); // 2: text item
    }

    @Override
    public void bindView(SuperViewHolder viewHolder, int bindPosition) {

        MultiItem item = getData().get(bindPosition);
        switch (item.getItemType()) {
            case ExpandableTitleItem.ITEM_TYPE_TITLE:
                bindTitle(viewHolder, bindPosition, (ExpandableTitleItem) item);
                break;

            case 1:
                bindBill(viewHolder, bindPosition, (RepaymentDetailResponse) item);
                break;
        }
    }

    /**
     * 绑定0级标题
     */
    private void bindTitle(SuperViewHolder viewHolder, int bindPosition, ExpandableTitleItem titleItem) {

        TextView titleView = viewHolder.getView(R.id.title);
        titleView.setText(titleItem.title);
        ImageView arrowView = viewHolder.getView(R.id.image_arrow);
        // The arrow shows state: low_icon while expanded, up_icon while collapsed.
        arrowView.setImageResource(titleItem.isExpanded() ? R.mipmap.low_icon : R.mipmap.up_icon);
        // The lambda captures bindPosition from this bind, so a click acts on the index the row
        // had when it was last bound.
        viewHolder.itemView.setOnClickListener(v -> onTitleClick(bindPosition, titleItem, v));
    }

    /**
     * 点击0级标题展开或收起二级菜单
     */
    private void onTitleClick(int bindPosition, ExpandableTitleItem titleItem, View view) {
        Log.d(TAG, "Level 0 item pos: " + bindPosition);
        if (titleItem.isExpanded()) {
            collapse(bindPosition);
        } else {
            expand(bindPosition);
        }
    }

    /**
     * 绑定账单item
     */
    private void bindBill(SuperViewHolder viewHolder, int bindPosition, RepaymentDetailResponse repaymentDetailResponse) {
        ImageView bankLogo = viewHolder.getView(R.id.image_bank_logo); //bank logo
        TextView bankName = viewHolder.getView(R.id.text_bank_name); // bank name
        TextView value = viewHolder.getView(R.id.text_value); // 金额
        TextView repayTime = viewHolder.getView(R.id.text_repay_time); // 到账时间
        TextView repayStatus = viewHolder.getView(R.id.text_repay_status); // 到账状态

        Glide.with(context).load(repaymentDetailResponse.getLogoPath()).into(bankLogo);
        // The label is the bank, the card number in parentheses, then the card type; for example
        // BankA, 1234 and Credit give "BankA(1234)Credit".
        bankName.setText(repaymentDetailResponse.getCutBank() + "(" + repaymentDetailResponse.getCutBankcardNo() + ")" +
                repaymentDetailResponse.getCardType());
        value.setText(repaymentDetailResponse.getCreditAmt());
        repayTime.setText(repaymentDetailResponse.getSystemTrxTime());
        repayStatus.setText(repaymentDetailResponse.getStatus());
        // On the first bind of this TextView, its original text colors are stored as a tag keyed
        // by the view's own id. A recycled view that was turned green can then be restored to
        // them.
        if (value.getTag(R.id.text_value) == null) {
            value.setTag(R.id.text_value, value.getTextColors());
        }
        // Only the exact status text "交易成功" turns the amount green. Every other status, including
        // null, restores the stored default colors.
        if ("交易成功".equals(repaymentDetailResponse.getStatus())) {
            value.setTextColor(context.getResources().getColor(R.color.money_green));
        } else {
            value.setTextColor((ColorStateList) value.getTag(R.id.text_value));
        }
        viewHolder.itemView.setOnClickListener(v -> onBillClick(repaymentDetailResponse, v));
    }

    private void onBillClick(RepaymentDetailResponse repaymentDetailResponse, View view) {
        // setOnItemClickListener must have been called before any bill row is tapped, because the
        // listener is invoked without a null check.
        listener.onItemClick(repaymentDetailResponse);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    interface OnItemClickListener {
        void onItemClick(RepaymentDetailResponse repaymentDetailResponse);
    }
}
