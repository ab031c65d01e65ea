/*
 * Binds each business scope to a grid cell that shows its name and, when a logo URL is present,
 * the logo loaded with Glide. Taps on a cell are reported to a single listener.
 */
package com.elrazo.qpos.presentation.screen.businessscope;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cashregisters.cn.R;
import com.elrazo.qpos.data.response.BusinessScopes;
import com.elrazo.qpos.presentation.screen.base.ListBaseAdapter;
import com.elrazo.qpos.presentation.screen.base.SuperViewHolder;

public class BusinessScopeAdapter extends ListBaseAdapter<BusinessScopes> {

    interface OnScopeClickListener {
        void onScopeClicked(BusinessScopes scope);
    }

    OnScopeClickListener scopeClickListener;

    public BusinessScopeAdapter(Context context) {
        super(context);
    }

    @Override
    public void bindItem(SuperViewHolder holder, int position) {

        // items is the list passed in through setItems, indexed by adapter position.
        BusinessScopes scope = items.get(position);
        ImageView scopeLogo = (ImageView) holder.getView(R.id.image_business_scope);
        final TextView scopeName = (TextView) holder.getView(R.id.text_scope_name);
        scopeName.setText(scope.getName());
        if (!TextUtils.isEmpty(scope.getLogoUrl())) {
            Glide.with(context).load(scope.getLogoUrl()).into(scopeLogo);
        }

        // The listener is set again on every bind, so a recycled cell reports the scope it
        // currently shows.
        holder.itemView.setOnClickListener((view)-> {
                    onItemClicked(scope, view);
                }
        );
    }

    private void onItemClicked(BusinessScopes scope, View view) {
        // setOnScopeClickListener must be called before the first tap, since the listener is used
        // with no null check.
        scopeClickListener.onScopeClicked(scope);
    }

    public void setOnScopeClickListener(OnScopeClickListener clickListener) {
        this.scopeClickListener = clickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_business_scope;
    }
}
