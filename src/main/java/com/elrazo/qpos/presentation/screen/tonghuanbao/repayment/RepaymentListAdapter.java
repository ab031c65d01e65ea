/*
 * Renders each repayment record as one list row: bank logo, card info, time, amount and status.
 * The row's views are looked up by id in the holder, and the data comes from items at the given
 * position.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.repayment;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cashregisters.cn.R;
import com.elrazo.qpos.data.response.RepaymentDetailResponse;
import com.elrazo.qpos.presentation.screen.base.ListBaseAdapter;
import com.elrazo.qpos.presentation.screen.base.SuperViewHolder;

public class RepaymentListAdapter extends ListBaseAdapter<RepaymentDetailResponse>{
	public RepaymentListAdapter(Context context) {
		super(context);
	}

	@Override
	public int getLayoutId() {
		return R.layout.item_account_manage;
	}

	@Override
	public void bindItem(SuperViewHolder holder, int position) {
		ImageView imageBankLogo = (ImageView) holder.getView(R.id.image_bank_logo);
		TextView textCardInfo = (TextView) holder.getView(R.id.text_card_info);
		TextView textFreeDay = (TextView) holder.getView(R.id.text_free_day);
		TextView textRepayMoney = (TextView) holder.getView(R.id.text_rapay_money);
		TextView textRepayStatus = (TextView) holder.getView(R.id.text_repay_status);
		RepaymentDetailResponse flyItem = items.get(position);
		textRepayMoney.setText(flyItem.getCreditAmt());
		textFreeDay.setText(flyItem.getSystemTrxTime());
		// Bank name, card number and card type are joined directly, with no separator between
		// them.
		textCardInfo.setText(flyItem.getCutBank() +flyItem.getCutBankcardNo() + flyItem.getCardType());
		textRepayStatus.setText(flyItem.getStatus());
		// Glide loads the logo from getLogoPath asynchronously into the recycled ImageView.
		Glide.with(context).load(flyItem.getLogoPath()).into(imageBankLogo);
		// On a view's first bind, its original amount colors are stored as a tag keyed by the
		// amount view's id. Recycled rows can then restore those colors.
		if (textRepayMoney.getTag(R.id.text_rapay_money) == null) {
			textRepayMoney.setTag(R.id.text_rapay_money, textRepayMoney.getTextColors());
		}
		// Only a status equal to the literal 交易成功 turns the amount green. Any other status
		// restores the stored colors, so a reused row that was green before does not stay green.
		if ("交易成功".equals(flyItem.getStatus())){
			textRepayMoney.setTextColor(context.getResources().getColor(R.color.money_green));
		} else {
			textRepayMoney.setTextColor((ColorStateList) textRepayMoney.getTag(R.id.text_rapay_money));
		}
	}


}
