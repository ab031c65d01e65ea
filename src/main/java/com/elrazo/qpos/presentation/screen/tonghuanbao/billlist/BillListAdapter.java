/*
 * Binds each bill to one swipeable row and sends row taps to listeners the screen registers. For
 * each row it loads the bank logo, fills in the card, name, days, due date and amount, and turns
 * the two server status codes into label text and a button background. Taps go to three optional
 * listeners. The repay button picks between two callbacks from its code. The row content opens the
 * bill, and the delete button reports the row position. Any listener left null makes its taps do
 * nothing.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billlist;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cashregisters.cn.R;
import com.elrazo.qpos.data.response.BillListResponse;
import com.elrazo.qpos.presentation.screen.base.ListBaseAdapter;
import com.elrazo.qpos.presentation.screen.base.SuperViewHolder;
import com.elrazo.qpos.presentation.views.SwipeMenuView;

/**
 * Rows are bound from items. Each row's root view is a SwipeMenuView, with a delete button behind
 * the swipe.
 */
public class BillListAdapter extends ListBaseAdapter<BillListResponse.BillBean> {

    /**
     * Both listeners may stay null, and each click handler checks for that before calling.
     */
    private OnRepayClickListener onRepayClickListener;
    private OnBillClickListener onBillClickListener;

    public void setOnRepayClickListener(OnRepayClickListener onRepayClickListener) {
        this.onRepayClickListener = onRepayClickListener;
    }

    public void setOnBillClickListener(OnBillClickListener listener) {
        this.onBillClickListener = listener;
    }

    public BillListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bill_list;
    }

    @Override
    public void bindItem(final SuperViewHolder holder, final int position) {
        // The position indexes straight into the items list that ListBaseAdapter holds, so it must
        // be in range for that list.
        BillListResponse.BillBean item = items.get(position);
        ImageView logo = holder.getView(R.id.image_bank_logo);
        TextView bankName = holder.getView(R.id.text_bank_name);
        TextView userName = holder.getView(R.id.text_user_name);
        TextView tvLeftDay = holder.getView(R.id.text_left_days);
        TextView tvBillStatus = holder.getView(R.id.text_bill_status);
        TextView tvExpiredTime = holder.getView(R.id.text_expire_time);
        TextView tvLendMoney = holder.getView(R.id.text_lend_meony);
        TextView tvSupportT0 = holder.getView(R.id.text_support_t0);
        Button btnRepay = holder.getView(R.id.btn_repay);

        // Glide loads the logo path into the image view, scoped to the adapter's context.
        Glide.with(context)
                .load(item.getLogoPath())
                .into(logo);
        // For example, bank name "A" and card number "1234" are shown as "A(1234)".
        bankName.setText(item.getBankCnName() + "(" + item.getCardNo() + ")");

        userName.setText(item.getRealName());
        // A day span of exactly "0" is swapped for a fixed one-character label. Any other value,
        // such as "5", is shown as it is.
        tvLeftDay.setText("0".equals(item.getDaySpanShow()) ? "今": item.getDaySpanShow());
        tvExpiredTime.setText(item.getMonthDay());
        // Html.fromHtml draws a grey caption, then a line break, then the amount in black, all in
        // one TextView.
        tvLendMoney.setText(Html.fromHtml("<font color='#999999'>应还款金额</font><br/><font color='#000000'>"+item.getRepaymentAmountStr()+"</font>"));
//状态描述 10A-天内还款 10B-已逾期 10C-待更新 10D-空
        String status = item.getTextShowFlagOne();
        // Codes 10B and 10C clear the days text set a few lines above, so the day value must be
        // written first and then cleared. A code outside the four leaves the status label
        // untouched.
        if(status.equals("10A")){
            tvBillStatus.setText("天内还款");
        } else if(status.equals("10B")){
            tvBillStatus.setText("已逾期");
            tvLeftDay.setText("");
        } else if(status.equals("10C")){
            tvBillStatus.setText("待更新");
            tvLeftDay.setText("");
        } else if(status.equals("10D")){
            tvBillStatus.setText("");
        }

//        button状态描述 10A-更新 10B-还款
        final String buttonStatus = item.getTextShowFlagTwo();
        // Only codes 10A and 10B change the background; any other code leaves it as it was.
        if(buttonStatus.equals("10A")){
            btnRepay.setBackground(context.getResources().getDrawable(R.mipmap.update_icon));
        } else if(buttonStatus.equals("10B")){
            btnRepay.setBackground(context.getResources().getDrawable(R.mipmap.pay_icon));
        }
        // The T0 label is shown only when the flag equals "10B". Both branches set visibility
        // explicitly, so every bind decides it again.
        if(item.getIsSupportT0().equals("10B")){
            tvSupportT0.setVisibility(View.VISIBLE);
        } else {
            tvSupportT0.setVisibility(View.GONE);
        }
        // buttonStatus is captured here, so the click uses the code seen at bind time, not a later
        // value.
        holder.getView(R.id.btn_repay).setOnClickListener(v -> onRepayButtonClick(buttonStatus, item, v));
        // Only the row content opens the bill, not the swipe menu.
        holder.getView(R.id.swipe_content).setOnClickListener(v -> onBillItemClick(item, v));

        //删除item
        Button delButton = holder.getView(R.id.btnDelete);
        // The cast requires item_bill_list to have a SwipeMenuView as its root; any other root
        // throws ClassCastException.
        SwipeMenuView swipeMenuView = (SwipeMenuView) holder.itemView;
        // The swipe settings are applied again on every bind, so each row gets the same
        // configuration.
        swipeMenuView.setIos(false).setLeftSwipe(true);
        delButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when this row was bound, and a null delete
                // listener makes the tap a no-op.
                if (onDelListener != null) onDelListener.onDel(position);

            }
        });
    }

    /**
     * Code 10A asks for the repay fee and 10B opens the repay dialog. Any other code, or a missing
     * listener, does nothing.
     */
    private void onRepayButtonClick(String buttonStatus, BillListResponse.BillBean item, View v) {
        if(onRepayClickListener != null){
            if(buttonStatus.equals("10A")){
                onRepayClickListener.requestRepayFee(item);
            } else if(buttonStatus.equals("10B")){
                onRepayClickListener.showRepayDialog(item);
            }
        }
    }

    private void onBillItemClick(BillListResponse.BillBean item, View v) {
        if(onBillClickListener != null){
            onBillClickListener.onBillClick(item);
        }
    }

    /**
     * Callbacks for the two repay button codes, each given the bill bound to the tapped row.
     */
    public interface OnRepayClickListener {
        void requestRepayFee(BillListResponse.BillBean item);
        void showRepayDialog(BillListResponse.BillBean item);
    }

    public interface OnBillClickListener{
        void onBillClick(BillListResponse.BillBean item);
    }

    /**
     * The delete listener is kept apart from the other two but follows the same null check.
     */
    private OnDeleteListener onDelListener;

    public void setOnDelListener(OnDeleteListener onDelListener) {
        this.onDelListener = onDelListener;
    }

    public interface OnDeleteListener {
        void onDel(int position);
    }

}
