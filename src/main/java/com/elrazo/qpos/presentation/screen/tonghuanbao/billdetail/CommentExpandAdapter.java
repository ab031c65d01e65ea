/*
 * Bill-detail list adapter built on ExpandableRecyclerAdapter, with two row kinds chosen by view
 * type. Type 1000 is a header row inflated from item_bill_detail_header with a CommentViewHolder.
 * Any other type is a child row inflated from item_bill_detail with a CommentChildViewHolder.
 * Binding checks the same type again and casts the holder accordingly, so the two type tests must
 * stay in step.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billdetail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cashregisters.cn.R;
import com.github.jdsjlzx.recyclerview.LRecyclerView;

public class CommentExpandAdapter extends ExpandableRecyclerAdapter {
    private LRecyclerView recyclerView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void bindViewHolder(ViewHolder holder, int flatPosition) {

        int type = getItemViewType(flatPosition);
        // 1000 为头部视图类型
        if (type == 1000) {
            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;
            // Header rows only refresh their arrow for the flat position; the arrow handling lives
            // in HeaderViewHolder.
            commentViewHolder.updateArrow(flatPosition);
        } else {
            CommentChildViewHolder childViewHolder = (CommentChildViewHolder) holder;
            childViewHolder.bindChild(flatPosition);
        }
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1000) {
            View view = inflateItemView(R.layout.item_bill_detail_header, parent);
            CommentViewHolder vh = new CommentViewHolder(view, recyclerView);
            return vh;
        } else {
            View view = inflateItemView(R.layout.item_bill_detail, parent);
            CommentChildViewHolder vh = new CommentChildViewHolder(view);
            return vh;
        }
    }


    public class CommentViewHolder extends HeaderViewHolder {

        public CommentViewHolder(View view, LRecyclerView mRecyclerView) {
            // The arrow view is looked up by the id item_arrow and passed to HeaderViewHolder
            // along with the list.
            super(view, (ImageView) view.findViewById(R.id.item_arrow), mRecyclerView);

        }

        @Override
        public void updateArrow(int flatPosition) {
            super.updateArrow(flatPosition);
        }
    }

    public class CommentChildViewHolder extends ViewHolder {

        public CommentChildViewHolder(View view) {
            super(view);
        }

        public void bindChild(int flatPosition) {

        }
    }
}
