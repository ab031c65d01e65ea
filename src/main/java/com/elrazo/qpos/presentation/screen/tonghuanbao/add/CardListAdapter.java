/*
 * Fills each row of the bank-card list with the card's bank name, card number and type, and loads
 * the bank logo into an image with Glide. It also loads a second image as a bitmap to paint the
 * row's background. That background request completes asynchronously, so each bind tags the row
 * with a fresh token. The callback applies the bitmap only if the row still carries that token,
 * which stops a recycled row from taking another card's background.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.add;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cashregisters.cn.R;
import com.elrazo.qpos.data.response.ThbRepayCardListResponse;
import com.elrazo.qpos.presentation.screen.base.ListBaseAdapter;
import com.elrazo.qpos.presentation.screen.base.SuperViewHolder;

public class CardListAdapter extends ListBaseAdapter<ThbRepayCardListResponse.ObjBean> {


    public CardListAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindItem(final SuperViewHolder holder, final int position) {
        ThbRepayCardListResponse.ObjBean itemBean = items.get(position);
        TextView bankName=(TextView) holder.getView(R.id.bankname);
        TextView bankNum=(TextView) holder.getView(R.id.banknum);
        ImageView bankUrl=(ImageView) holder.getView(R.id.bankurl);
        TextView bankType=(TextView) holder.getView(R.id.banktype);
        LinearLayout background=(LinearLayout) holder.getView(R.id.background);
        bankName.setText(itemBean.getBankName());
        bankNum.setText(itemBean.getBankCardNo());
        bankType.setText(itemBean.getCardType());
        String bankLogoPath=itemBean.getLogoPath();

        Glide.with(context).load(bankLogoPath).into(bankUrl);

        // A new object on every bind is compared by identity. A later bind of the same view
        // replaces the tag, so the earlier request's result is ignored.
        final Object bindToken = new Object();
        background.setTag(R.id.background, bindToken);
        Glide.with(context).asBitmap().load(itemBean.getLogoColorPath()).into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                if (background.getTag(R.id.background) != bindToken) {
                    return;
                }
                background.setBackground(new BitmapDrawable(resource));
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_thb_card_list;
    }
}
