/*
 * Base RecyclerView adapter holding an in-memory item list: onCreateViewHolder inflates
 * getLayoutId into a SuperViewHolder, and binding goes to the subclass's bindItem, or to
 * bindItemWithPayloads when partial-update payloads are present. setItems, addItems and clear
 * change the list and send the matching change notification.
 */
package com.elrazo.qpos.presentation.screen.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

abstract public class ListBaseAdapter<T> extends RecyclerView.Adapter {
    protected List<T> items;
    protected Context context;
    private LayoutInflater inflater;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on holders coming from createSuperViewHolder, which onCreateViewHolder
        // ensures.
        bindViewHolder((SuperViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolderWithPayloads((SuperViewHolder)holder, position, payloads);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSuperViewHolder(parent, viewType);
    }

    public ListBaseAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public abstract int getLayoutId();

    public SuperViewHolder createSuperViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(getLayoutId(), parent, false);
        ButterKnife.bind(this, view);
        return new SuperViewHolder(view);
    }

    public void bindViewHolder(final SuperViewHolder holder, final int position) {
        bindItem(holder, position);
    }

    public abstract void bindItem(SuperViewHolder holder, int position);

    public void bindViewHolderWithPayloads(final SuperViewHolder holder, final int position,
                                           List<Object> payloads) {
        // An empty payload list means a full rebind, following the RecyclerView contract.
        if (payloads.isEmpty()) {
            bindViewHolder(holder, position);
        } else {
            bindItemWithPayloads(holder, position, payloads);
        }
    }

    /**
     * Does nothing by default, so payload updates leave the row unchanged unless a subclass
     * overrides this.
     */
    public void bindItemWithPayloads(SuperViewHolder holder, final int position,
                                     List<Object> payloads) {

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public List<T> getItems() {
        // Returns the backing list itself; changes made through it send no notification.
        return items;
    }


    public void setItems(Collection<T> models) {
        items.clear();
        items.addAll(models);
        notifyDataSetChanged();
    }

    public void addItems(Collection<T> models) {
        int startPos = items.size();
        // addAll returns false for an empty collection, so nothing is notified; with 3 items and 2
        // added, positions 3 and 4 are reported inserted.
        if (items.addAll(models)) {
            notifyItemRangeInserted(startPos, models.size());
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }
}
