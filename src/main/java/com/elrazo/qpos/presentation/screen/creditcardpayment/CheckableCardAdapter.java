/*
 * Binds a list of MmerchantQpos cards to rows that show the bank name, four account digits, a logo
 * and a bitmap background, with a checkbox that mirrors each card's isChoosd flag. getView reuses
 * inflated rows through a holder kept in the row's tag, then rebinds the text, the images and the
 * click handler for the current position. A checkbox click writes the new state back into the card
 * object and reports the position and state to the CheckChangeListener given through setListener,
 * which must be set before any click arrives. The adapter keeps the caller's list reference, so
 * the caller owns its contents.
 */
package com.elrazo.qpos.presentation.screen.creditcardpayment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cashregisters.cn.R;
import com.elrazo.qpos.data.response.MmerchantQpos;

import java.util.List;

public class CheckableCardAdapter extends BaseAdapter {

    List<MmerchantQpos> cards;
    Activity activity;
    private CheckChangeListener listener;

    public CheckableCardAdapter(Activity activity, List<MmerchantQpos> cards) {
        this.activity = activity;
        this.cards = cards;
    }

    /**
     * Caches the row's child views so a recycled row skips the findViewById lookups.
     */
    class CheckableCardViewHolder {
        TextView bankName;
        TextView bankNum;
        ImageView bankLogo;
        LinearLayout background;
        CheckBox checkBox;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    /**
     * Returns the position itself rather than the card, so callers that need the card must index
     * the list.
     */
    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View paramView, ViewGroup paramViewGroup) {

        CheckableCardViewHolder viewHolder;
        TextView bankname;
        TextView banknum;
        ImageView bankurl;
        LinearLayout background;
        CheckBox checkBox;
        // A null convertView means there is no row to recycle: inflate one, look up its children
        // once and store them in a holder tag; otherwise the children come from that tag.
        if (paramView == null) {
            paramView = LayoutInflater.from(this.activity)
                    .inflate(R.layout.mycreditcard_item2, null);
            bankname = (TextView) paramView.findViewById(R.id.bankname);
            banknum = (TextView) paramView.findViewById(R.id.banknum);
            bankurl = (ImageView) paramView.findViewById(R.id.bankurl);
            background = (LinearLayout) paramView.findViewById(R.id.background);
            checkBox = (CheckBox) paramView.findViewById(R.id.mycard_checkbox);

            viewHolder = new CheckableCardViewHolder();
            viewHolder.bankName = bankname;
            viewHolder.bankNum = banknum;
            viewHolder.bankLogo = bankurl;
            viewHolder.background = background;
            viewHolder.checkBox = checkBox;

            paramView.setTag(viewHolder);
        } else {
            CheckableCardViewHolder cardViewHolder = (CheckableCardViewHolder) paramView.getTag();
            bankname = cardViewHolder.bankName;
            banknum = cardViewHolder.bankNum;
            bankurl = cardViewHolder.bankLogo;
            background = cardViewHolder.background;
            checkBox = cardViewHolder.checkBox;

        }

        bankname.setText(cards.get(i).getBankName());
        // Only accounts longer than 15 characters show a number, namely characters 12 to 15; for
        // example, 0123456789012345 shows 2345. Shorter or empty accounts get an empty label so a
        // recycled row drops the old digits.
        if (!TextUtils.isEmpty(cards.get(i).getBankAccount()) && cards.get(i).getBankAccount().length() > 15)
            banknum.setText(cards.get(i).getBankAccount().substring(12, 16));
        else
            banknum.setText("");
        // 加载银行卡图标
        String urlstr = cards.get(i).getLogoPath();
        Glide.with(activity)
                .load(urlstr)
                .into(bankurl);


        loadLogoBackground(cards.get(i).getLogoColorPath(), background);
        // The checked state is set from the model on every bind, because a recycled checkbox still
        // holds the previous row's state.
        if (cards.get(i).isChoosd()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        // A new listener is installed on every bind, so the captured card and position always
        // match the row now shown, not the row the view was created for.
        MmerchantQpos cardItem = cards.get(i);
        CheckBox finalCheckBox = checkBox;
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((CheckBox) v).isChecked();
                cardItem.setChoosd(checked);
                finalCheckBox.setChecked(checked);
                // Called without a null check, so setListener must have been called first.
                listener.onCardChecked(i, checked);
            }
        });
        return paramView;
    }

    /**
     * 加载银行卡默认背景
     *
     * @param logoColorPath mybrandcard bankcolor
     * @param background    parent viewgroup
     */
    void loadLogoBackground(String logoColorPath, final LinearLayout background) {
        // The image loads as a bitmap and becomes the background when it arrives. A new load on
        // the same view replaces the pending one. If loading fails, the background is cleared.
        Glide.with(activity)
                .asBitmap()
                .load(logoColorPath)
                .into(new ViewTarget<LinearLayout, Bitmap>(background) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        background.setBackground(new BitmapDrawable(resource));
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        background.setBackground(null);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        super.onLoadCleared(placeholder);
                        background.setBackground(null);
                    }
                });
    }


    /**
     * Replaces the single listener; only the last one set receives check events.
     */
    public void setListener(CheckChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the row position and the new checked state after the card's chosen flag has been
     * updated.
     */
    public interface CheckChangeListener {
        void onCardChecked(int position, boolean choosed);
    }
}
