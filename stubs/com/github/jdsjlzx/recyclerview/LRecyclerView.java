/*
 * Stand-in for the LRecyclerView library (com.github.jdsjlzx), which no registry here serves: a
 * RecyclerView that reloads (refresh(), or a pull down from the top when pull refresh is on) and
 * asks for the next page when scrolled to its end (when load more is on and more may follow).
 * With an empty view set, an empty list is hidden and the empty view shown. It draws no refresh
 * header or loading footer, so their colours and hints are not shown.
 */
package com.github.jdsjlzx.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;

public class LRecyclerView extends RecyclerView {
    private boolean pullRefreshEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean noMore;
    private boolean loading;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private View emptyView;
    private float pullStartY = -1;

    private final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkEmpty();
        }
    };

    public LRecyclerView(Context context) {
        super(context);
    }

    public LRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        Adapter old = getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        checkEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkEmpty();
    }

    private void checkEmpty() {
        if (emptyView != null && getAdapter() != null) {
            boolean empty = getAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? VISIBLE : GONE);
            setVisibility(empty ? GONE : VISIBLE);
        }
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /** Whether every page has been loaded: then no next page is asked for. */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        loading = false;
    }

    /** Reloads: the next page may be asked for again, and the refresh listener is told. */
    public void refresh() {
        noMore = false;
        loading = true;
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    /** Ends the refresh or page load in progress. */
    public void refreshComplete(int pageSize) {
        loading = false;
    }

    public void setHeaderViewColor(int indicatorColor, int hintColor, int backgroundColor) {
    }

    public void setFooterViewColor(int indicatorColor, int hintColor, int backgroundColor) {
    }

    public void setFooterViewHint(String loading, String noMore, String noNetwork) {
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && loadMoreEnabled && !noMore && !loading && loadMoreListener != null
                && !canScrollVertically(1)) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pullStartY = canScrollVertically(-1) ? -1 : event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (pullRefreshEnabled && !loading && pullStartY >= 0 && event.getY() - pullStartY > getHeight() / 4f) {
                    refresh();
                }
                pullStartY = -1;
                break;
        }
        return super.onTouchEvent(event);
    }
}
