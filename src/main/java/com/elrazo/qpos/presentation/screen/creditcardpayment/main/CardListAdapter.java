/*
 * Binds MmerchantQpos cards to read-only rows that show the bank name, four account digits, a logo
 * and a bitmap background, recycling rows through a holder in the row's tag. The background load
 * is tracked per LinearLayout in two weak maps. One holds the pending Glide target, so a recycled
 * row can cancel the previous row's load. The other holds the layout's first-seen background, so
 * it can be restored before each new load. Weak keys let entries disappear once a row view is no
 * longer referenced.
 */
package com.elrazo.qpos.presentation.screen.creditcardpayment.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.cashregisters.cn.R;
import com.elrazo.qpos.data.response.MmerchantQpos;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class CardListAdapter extends BaseAdapter {
    Context context;
    List<MmerchantQpos> cards;
    /**
     * Last Glide target started for each background layout; it is cleared before a new load so a
     * late bitmap cannot land on a reused row.
     */
    private final Map<LinearLayout, SimpleTarget<Bitmap>> backgroundTargets = new WeakHashMap<>();
    /**
     * Background each layout had when first seen, recorded once; it may be null if the layout
     * defines none.
     */
    private final Map<LinearLayout, Drawable> defaultBackgrounds = new WeakHashMap<>();

    public CardListAdapter(Context context, List<MmerchantQpos> cards) {
        this.context = context;
        this.cards = cards;
    }

    class CardViewHolder {
        TextView bankName;
        TextView bankNum;
        ImageView bankLogo;
        LinearLayout background;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position, not the card.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View paramView, ViewGroup paramViewGroup) {

        CardViewHolder viewHolder;
        TextView bankname;
        TextView banknum;
        ImageView bankurl;
        LinearLayout background;
        if (paramView == null) {
            paramView = LayoutInflater.from(this.context)
                    .inflate(R.layout.mycreditcard_item, null);
            bankname = (TextView) paramView.findViewById(R.id.bankname);
            banknum = (TextView) paramView.findViewById(R.id.banknum);
            bankurl = (ImageView) paramView.findViewById(R.id.bankurl);
            background = (LinearLayout) paramView.findViewById(R.id.background);

            viewHolder = new CardViewHolder();
            viewHolder.bankName = bankname;
            viewHolder.bankNum = banknum;
            viewHolder.bankLogo = bankurl;
            viewHolder.background = background;

            paramView.setTag(viewHolder);
        } else {
            CardViewHolder cardViewHolder = (CardViewHolder) paramView.getTag();
            bankname = cardViewHolder.bankName;
            banknum = cardViewHolder.bankNum;
            bankurl = cardViewHolder.bankLogo;
            background = cardViewHolder.background;
        }

        bankname.setText(cards.get(i).getBankName());
        // Only accounts longer than 15 characters show characters 12 to 15; for example, a
        // 16-character account shows its last four. Other rows are blanked so recycled rows lose
        // stale digits.
        if (!TextUtils.isEmpty(cards.get(i).getBankAccount()) && cards.get(i).getBankAccount().length() > 15)
            banknum.setText(cards.get(i).getBankAccount().substring(12, 16));
        else
            banknum.setText("");
        // 加载银行卡图标
        String urlstr = cards.get(i).getLogoPath();
        Glide.with(context)
                .load(urlstr)
                .into(bankurl);


        loadLogoBackground(cards.get(i).getLogoColorPath(), background);
        return paramView;
    }

    /**
     * 加载银行卡默认背景
     *
     * @param logoColorPath mybrandcard bankcolor
     * @param background    parent viewgroup
     */
    void loadLogoBackground(String logoColorPath, final LinearLayout background) {
        // The load is asynchronous, so the background changes only when the bitmap arrives and
        // shows the row's default background until then or if loading fails.
        SimpleTarget<Bitmap> previous = backgroundTargets.get(background);
        // Cancels the load still aimed at this reused layout so its bitmap is not applied after
        // the new row's data.
        if (previous != null)
            Glide.with(this.context).clear(previous);
        // Uses containsKey rather than a null check, so a layout whose first background is null is
        // recorded once and not re-read after a bitmap has replaced it.
        if (!defaultBackgrounds.containsKey(background))
            defaultBackgrounds.put(background, background.getBackground());
        background.setBackground(defaultBackgrounds.get(background));
        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        background.setBackground(new BitmapDrawable(resource));
                    }
                };
        // Stored before the load starts so the next bind of this layout can clear it.
        backgroundTargets.put(background, target);
        Glide.with(this.context)
                .asBitmap()
                .load(logoColorPath)
                .into(target);
    }
}
