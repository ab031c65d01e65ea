package com.elrazo.qpos.presentation.screen.tonghuanbao.repayment;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elrazo.qpos.data.response.RepaymentDetailResponse;

import java.util.List;

/**
 * Wraps the row adapter and puts a header row above each run of records of the same month. List
 * positions count the headers; the wrapped adapter only sees data indexes.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int SECTION_TYPE = Integer.MIN_VALUE;

    private final Context context;
    private final int sectionLayout;
    private final int textId;
    private final RecyclerView.Adapter baseAdapter;
    private final ItemTextConverter<String> converter;
    /**
     * Header text by list position, in ascending order of position.
     */
    private final SparseArray<String> sections = new SparseArray<>();

    public SectionedRecyclerViewAdapter(Context context, int sectionLayout, int textId,
                                        RecyclerView.Adapter baseAdapter, ItemTextConverter<String> converter) {
        this.context = context;
        this.sectionLayout = sectionLayout;
        this.textId = textId;
        this.baseAdapter = baseAdapter;
        this.converter = converter;
        // A change of the rows moves the headers, so the whole list is redrawn.
        baseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Rebuilds the headers for the rows the wrapped adapter shows, which must be these items in
     * this order.
     */
    public void setItems(List<RepaymentDetailResponse> items) {
        sections.clear();
        for (int i = 0; i < items.size(); i++) {
            String key = items.get(i).getMonthYear();
            if (i == 0 || !TextUtils.equals(key, items.get(i - 1).getMonthYear())) {
                sections.put(i + sections.size(), converter.convert(key));
            }
        }
        notifyDataSetChanged();
    }

    private boolean isSectionHeaderPosition(int position) {
        return sections.indexOfKey(position) >= 0;
    }

    /**
     * The data index of the row at a list position. A header gives the first row under it.
     */
    public int sectionedPositionToPosition(int sectionedPosition) {
        int headersBefore = 0;
        for (int i = 0; i < sections.size() && sections.keyAt(i) < sectionedPosition; i++) {
            headersBefore++;
        }
        return sectionedPosition - headersBefore;
    }

    @Override
    public int getItemCount() {
        return baseAdapter.getItemCount() + sections.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeaderPosition(position) ? SECTION_TYPE
                : baseAdapter.getItemViewType(sectionedPositionToPosition(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_TYPE) {
            View view = LayoutInflater.from(context).inflate(sectionLayout, parent, false);
            return new SectionViewHolder(view, (TextView) view.findViewById(textId));
        }
        return baseAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isSectionHeaderPosition(position)) {
            ((SectionViewHolder) holder).title.setText(sections.get(position));
        } else {
            baseAdapter.onBindViewHolder(holder, sectionedPositionToPosition(position));
        }
    }

    static class SectionViewHolder extends RecyclerView.ViewHolder {
        final TextView title;

        SectionViewHolder(View view, TextView title) {
            super(view);
            this.title = title;
        }
    }
}
