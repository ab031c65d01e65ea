/*
 * Fills list rows for shops. Each row shows the shop's bank merchant name beside one scope name
 * shared by every row, and a tap on the row hands that shop to the registered listener.
 */
package com.elrazo.qpos.presentation.screen.businessscope;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cashregisters.cn.R;
import com.elrazo.qpos.data.response.SelectShopResponse;
import com.elrazo.qpos.presentation.screen.base.ListBaseAdapter;
import com.elrazo.qpos.presentation.screen.base.SuperViewHolder;

public class BusinessShopAdapter extends ListBaseAdapter<SelectShopResponse.ContentBean> {
    private String scopeName;

    public BusinessShopAdapter(Context context, String scopeName) {
        super(context);
        this.scopeName = scopeName;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_business_shop;
    }

    @Override
    public void bindItem(SuperViewHolder holder, int position) {
        final SelectShopResponse.ContentBean shop = items.get(position);

        final TextView title = (TextView) holder.getView(R.id.text_shop_name);
        final TextView scope = (TextView) holder.getView(R.id.text_scope_name);

        title.setText(shop.getBankMerchantName());
        // Every row gets the same scope text, whichever shop it holds.
        scope.setText(scopeName);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no null check here, so setOnShopClickListener must run before any row
                // can be tapped.
                onShopClickListener.onShopClick(shop);
            }
        });
    }

    interface OnShopClickListener{
        void onShopClick(SelectShopResponse.ContentBean shop);
    }

    OnShopClickListener onShopClickListener;

    public void setOnShopClickListener(OnShopClickListener listener) {
        onShopClickListener = listener;
    }

    /**
     * Only rows bound after this call show the new name, because nothing here triggers a rebind of
     * existing rows.
     */
    public void setScopeName(String scopeName) {
        this.scopeName = scopeName;
    }
}
