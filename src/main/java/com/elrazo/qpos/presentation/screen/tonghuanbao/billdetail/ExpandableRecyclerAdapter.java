/*
 * Keeps every header and child in data but shows only a subset in visibleItems. Expanding a header
 * splices in the data items that follow it, up to the next type-1000 header; collapsing removes
 * them again. originalPositions maps each visible index to its index in data, and expandedStates
 * records expanded headers by their data index. Header clicks in HeaderViewHolder drive toggleItem
 * and animate the arrow.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billdetail;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.LRecyclerView;

import java.util.List;

public abstract class ExpandableRecyclerAdapter<T extends ExpandableRecyclerAdapter.Item> extends RecyclerView.Adapter<ExpandableRecyclerAdapter.ViewHolder> {

    protected Context context;
    /*
     *用data存放所有的数据
     */
    protected List<T> data;
    /*
     *用于存放Header和显示Item的数据
     */
    protected List<T> visibleItems;

    /**
     * Must stay the same length as visibleItems, since every insert or remove on one list is
     * mirrored on the other.
     */
    private List<Integer> originalPositions;
    /**
     * Holds a key, the header's data index, only while that header is expanded. isItemExpanded
     * only tests that the stored value is non-negative.
     */
    private SparseIntArray expandedStates;
    /**
     * When this is 1, expanding a header collapses every other expanded header.
     */
    private int expandMode;

    public static class Item {
        public int ItemType;

        public Item(int type) {
            this.ItemType = type;
        }
    }


    protected View inflateItemView(int parentResId, ViewGroup parent) {
        return LayoutInflater.from(this.context).inflate(parentResId, parent, false);
    }

    /**
     * Returns the new state: false after collapsing, true after expanding. updatePosToLD1 decides
     * whether the header row itself is redrawn.
     */
    public boolean toggleItem(int posLD2, boolean updatePosToLD1) {
        if (this.isItemExpanded(posLD2)) {
            collapseItem(posLD2, updatePosToLD1);
            return false;
        } else {
            expandItem(posLD2, updatePosToLD1);
            // 1: only one header may be expanded at a time
            if (this.expandMode == 1) {
                this.collapseOthers(posLD2);
            }
            return true;
        }
    }

    public void expandItem(int posLD2, boolean updatePosToLD1) {
        int currentIndex = posLD2 + 1;
        int insertCount = 0;
        int insertPos = posLD2;

        // Starts at the first data item after the header. Example: data [H0, a, b, H3, c] with
        // visible [H0, H3] and originalPositions [0, 3]. Expanding position 0 copies a and b into
        // visible slots 1 and 2 and stops at H3. The result is visible [H0, a, b, H3],
        // originalPositions [0, 1, 2, 3], and notifyItemRangeInserted(1, 2).
        int posLD0 = this.originalPositions.get(posLD2) + 1;
        // 1000 is the header item type
        while (posLD0 < this.data.size() && this.data.get(posLD0).ItemType != 1000) {
            insertPos++;
            insertCount++;
            this.visibleItems.add(insertPos, this.data.get(posLD0));
            this.originalPositions.add(insertPos, posLD0);
            posLD0++;
        }

        notifyItemRangeInserted(currentIndex, insertCount);
        int _posLD0 = this.originalPositions.get(posLD2);
        this.expandedStates.put(_posLD0, 1);

        if (updatePosToLD1) {
            this.notifyItemChanged(posLD2);
        }

    }

    public void collapseItem(int posLD2, boolean updatePosToLD1) {
        int currentIndex = posLD2 + 1;
        int removeCount = 0;

        int posLD0 = this.originalPositions.get(posLD2) + 1;
        // Counts children from data the same way expandItem does, so the header must currently be
        // expanded. Each removal at currentIndex shifts the next child into that slot.
        while (posLD0 < this.data.size() && this.data.get(posLD0).ItemType != 1000) {
            removeCount++;
            this.visibleItems.remove(currentIndex);
            this.originalPositions.remove(currentIndex);
            posLD0++;
        }
        notifyItemRangeRemoved(posLD2 + 1, removeCount);
        int _posLD0 = this.originalPositions.get(posLD2);
        this.expandedStates.delete(_posLD0);
        if (updatePosToLD1) {
            this.notifyItemChanged(posLD2);
        }

    }

    protected boolean isItemExpanded(int posLD2) {
        int posLD0 = this.originalPositions.get(posLD2);
        // A missing key returns the default -1, which means collapsed.
        return this.expandedStates.get(posLD0, -1) >= 0;
    }

    public int getItemCount() {
        return this.visibleItems == null ? 0 : this.visibleItems.size();
    }

    public int getItemViewType(int posLD2) {
        return this.visibleItems.get(posLD2).ItemType;
    }

    public long getItemId(int posLD2) {
        // Uses the visible position as the id, so ids shift when rows are inserted or removed
        // above.
        return (long) posLD2;
    }

    public void collapseOthers(int posLD2) {
        // Walks from the end, so collapsing a header, which only removes rows after it, leaves the
        // indices still to be visited valid.
        for (int i = this.visibleItems.size() - 1; i >= 0; --i) {
            if (i != posLD2 && this.getItemViewType(i) == 1000 && this.isItemExpanded(i)) {
                this.collapseItem(i, true);
            }
        }

    }

    public static void rotateArrowDown(View v) {
        // Animates over 150 ms to 90 degrees, the expanded angle that updateArrow also uses.
        v.animate().setDuration(150L).rotation(90.0F);
    }

    public static void rotateArrowUp(View v) {
        v.animate().setDuration(150L).rotation(0.0F);
    }

    public class StaticViewHolder extends ViewHolder {
        protected StaticViewHolder() {
            super((View) null);
        }
    }

    public class HeaderViewHolder extends ViewHolder {
        ImageView arrowView;
        LRecyclerView recyclerView;

        public HeaderViewHolder(View itemView, ImageView arrowView, LRecyclerView recyclerView) {
            super(itemView);
            this.arrowView = arrowView;
            this.recyclerView = recyclerView;
            itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    HeaderViewHolder.this.onHeaderClick();
                }
            });
        }

        protected void onHeaderClick() {
            int posLD2 = com.github.jdsjlzx.util.RecyclerViewUtils.getAdapterPosition(recyclerView, this);
            // Passes false so the header is not rebound; the arrow is animated here instead.
            if (ExpandableRecyclerAdapter.this.toggleItem(posLD2, false)) {
                ExpandableRecyclerAdapter.rotateArrowDown(this.arrowView);
            } else {
                ExpandableRecyclerAdapter.rotateArrowUp(this.arrowView);
            }

        }

        public void updateArrow(int posLD2) {
            // Sets the rotation without animation to match the stored state: 90 degrees when
            // expanded, 0 when collapsed.
            float newRotation = (float) (ExpandableRecyclerAdapter.this.isItemExpanded(posLD2) ? 90 : 0);
            this.arrowView.setRotation(newRotation);
        }
    }


    public class ItemViewHolder extends ViewHolder {
        protected ItemViewHolder() {
            super((View) null);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

}
