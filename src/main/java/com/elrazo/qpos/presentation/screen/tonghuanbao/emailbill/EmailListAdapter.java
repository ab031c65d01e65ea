/*
 * Draws each email provider row of the list as just its logo. Glide loads the entry's file URL
 * into the row's image view, using the item_email_list layout.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.emailbill;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cashregisters.cn.R;
import com.elrazo.qpos.data.response.EmailListResponse;
import com.elrazo.qpos.presentation.screen.base.ListBaseAdapter;
import com.elrazo.qpos.presentation.screen.base.SuperViewHolder;

public class EmailListAdapter extends ListBaseAdapter<EmailListResponse.EmailBean> {

    OnBillClickListener billClickListener;

    public EmailListAdapter(Context context) {
        super(context);
    }

    public void setOnBillClickListener(OnBillClickListener billClickListener) {
        this.billClickListener = billClickListener;
    }

    public interface OnBillClickListener {

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_email_list;
    }

    @Override
    public void bindItem(SuperViewHolder holder, final int position) {
        EmailListResponse.EmailBean item = items.get(position);
        ImageView imageEmailLogo = (ImageView) holder.getView(R.id.image_email_logo);
        // Glide's memory cache is emptied on every bind before the logo request. As a result each
        // row's image is loaded again instead of coming from the memory cache.
        Glide.get(context).clearMemory();
        Glide.with(context).load(item.getFileUrl()).into(imageEmailLogo);

    }

}
