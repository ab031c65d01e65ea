/*
 * Base RecyclerView adapter whose rows come from a flat list of MultiItem entries, each supplying
 * its own view type, with one registered layout per type. Expandable entries open and close in
 * place. Expanding splices an entry's sub-items into the list right after it, together with the
 * sub-items of any nested entry already marked expanded, and collapsing removes them again
 * recursively. Positions passed to expand and collapse include header rows and are shifted by
 * getHeaderCount, which is zero here. Subclasses register layouts with setLayoutId and bind rows
 * in bindView.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billdetail;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 具备多类型布局的Adapter基类
 *
 */
public abstract class BaseMultiAdapter<T extends MultiItem> extends RecyclerView.Adapter {

    /**
     * Flat row list: an expanded entry's descendants sit directly after it, so list indices are
     * adapter positions minus getHeaderCount.
     */
    protected List<T> data;

    protected Context context;

    private LayoutInflater inflater;

    /**
     * Maps a view type to its layout resource; it stays null until setLayoutId is first called, so
     * every type returned by getItemViewType must be registered before views are created.
     */
    private SparseArray<Integer> layoutIds;

    /**
     * Returns how many rows were inserted. Example: an entry at list index 2 has three sub-items,
     * the first of them expanded with two children. The three go in at index 3, and insertChildren
     * adds the two after the first one, giving 2 + 3 = 5. With animation, the adapter is told of a
     * change at 2 and an insert of 5 rows at 3.
     */
    public int expandItem(int position, boolean animate, boolean notify) {
        //因为同时有多个HeaderView的存在，所以所有的position也要进行剔除header后，才能使用
        position -= getHeaderCount();
        int expandCnt = 0;
        // 一：展开其中的自节点
        // 二：自身展开
        Expandable expandable = getExpandableItem(position);
        if (expandable == null) {
            return expandCnt;
        }
        // An expandable entry without sub-items is forced to the collapsed state so its flag
        // matches what is shown.
        if (!hasChildren(expandable)) {
            expandable.setExpanded(false);
            return expandCnt;
        }

        // An entry that is already expanded inserts nothing, so the count stays 0, though the
        // notification below still runs.
        if (!expandable.isExpanded()) {
            List<T> list = expandable.getSubItems();
            // Sub-items must be in the list before insertChildren runs, since it computes each
            // child's index from position + 1 onward.
            data.addAll(position + 1, list);
            expandCnt += insertChildren(position + 1, list);
            expandCnt += list.size();
            expandable.setExpanded(true);
        }

        int parentHeaderPos = position + getHeaderCount();

        if (notify) {
            if (animate) {
                notifyItemChanged(parentHeaderPos);
                notifyItemRangeInserted(parentHeaderPos + 1, expandCnt);
            } else {
                notifyDataSetChanged();
            }
        }
        return expandCnt;
    }


    /**
     * Expand an expandable item
     *
     * @param position the position of item requested be expanded
     * @return the number of subItems expanded
     */
    public int expand(int position) {
        return expandItem(position, false, true);
    }

    /**
     * Collapse an expandable item that has been expanded..
     *
     * @param position 实际位置（包括header所占的有效位置）
     * @return the number of subItems collapsed.
     */
    public int collapseItem(int position, boolean animate, boolean notify) {
        //因为同时有多个HeaderView的存在，所以所有的position也要进行剔除header后，才能使用
        position -= getHeaderCount();
        // Returns the number of rows removed, nested descendants included. The entry is marked
        // collapsed even when nothing was removed, while nested entries keep their expanded flag,
        // so a later expand reopens them too.
        Expandable expandable = getExpandableItem(position);
        if (expandable == null) {
            return 0;
        }
        int subItemCount = removeChildren(position);
        expandable.setExpanded(false);
        int parentHeaderPos = position + getHeaderCount();
        if (notify) {
            if (animate) {
                notifyItemChanged(parentHeaderPos);
                notifyItemRangeRemoved(parentHeaderPos + 1, subItemCount);
            } else {
                notifyDataSetChanged();
            }
        }

        return subItemCount;
    }

    /**
     * Collapse an expandable item that has been expanded..
     *
     * @param position 真实位置（包括header所占的有效位置）
     * @return the number of subItems collapsed.
     */
    public int collapse(int position) {
        return collapseItem(position, false, true);
    }

    /**
     * 移除
     *
     * @param position
     */
    private int removeChildren(int position) {
        // Removes and counts the descendants of an expanded entry; a non-expandable or collapsed
        // entry removes nothing.
        T item = getItem(position);
        if (!isExpandable(item)) {
            return 0;
        }
        int subItemCount = 0;
        Expandable expandable = (Expandable) item;
        if (expandable.isExpanded()) {
            List<T> list = expandable.getSubItems();
            int cnt = list.size();
            // Walks sub-items from last to first and locates each by indexOf, so equal entries
            // resolve to the first match; a child not in the list (index below 0) is skipped.
            for (int i = cnt - 1; i >= 0; i--) {
                MultiItem itemChild = list.get(i);
                int index = indexOfItem((T) itemChild);
                if (index >= 0) {
                    if (itemChild instanceof Expandable) {
                        // A nested child's own descendants sit after it, so removing them first
                        // leaves the child's index valid for the removal below.
                        subItemCount += removeChildren(index);
                    }

                    data.remove(index);
                    subItemCount++;
                }
            }
        }
        return subItemCount;
    }

    /**
     * 添加
     *
     * @param position
     * @param children
     */
    private int insertChildren(int position, List<T> children) {
        //added init items
        int subChildCnt = 0;
        // count is the list index of children[i] during the backward walk: for position 3 and
        // three children it is 5, then 4, then 3. Going backwards means rows inserted after a
        // later sibling never shift an earlier sibling's index.
        int count = position + children.size() - 1;

        int cnt = children.size();
        for (int i = cnt - 1; i >= 0; i--, count--) {
            if (children.get(i) instanceof Expandable) {
                Expandable expandable = (Expandable) children.get(i);
                // Only nested entries already marked expanded are reopened, restoring the state
                // removeChildren left behind.
                if (expandable.isExpanded() && hasChildren(expandable)) {
                    List<T> items = expandable.getSubItems();
                    data.addAll(count + 1, items);
                    subChildCnt += items.size();
                    // Recurses for deeper levels; the returned total covers rows at every depth
                    // below the direct children, which the caller counts itself.
                    subChildCnt += insertChildren(count + 1, items);
                }
            }
        }
        return subChildCnt;
    }

    private boolean hasChildren(Expandable expandable) {
        List items = expandable.getSubItems();
        return items != null && items.size() > 0;
    }

    private boolean isExpandable(T item) {
        return item != null && item instanceof Expandable;
    }


    private Expandable getExpandableItem(int position) {
        T item = getItem(position);
        if (isExpandable(item)) {
            return (Expandable) item;
        }
        return null;
    }

    /**
     * Returns -1 for a null item or an empty or absent list.
     */
    private int indexOfItem(T item) {
        if (item == null || data == null || data.isEmpty()) {
            return -1;
        }

        return data.indexOf(item);
    }


    @Override
    public int getItemViewType(int position) {
        Object obj = data.get(position);
        if (obj instanceof MultiItem) {
            return ((MultiItem) obj).getItemType();
        }
        // A null row, which is not a MultiItem, maps to type -255.
        return -255;
    }

    /**
     * 创建一个通用的ViewHolder
     *
     * @return
     */
    public SuperViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        int layoutId = getLayoutId(viewType);
        View view = inflater.inflate(layoutId, parent, false);
        SuperViewHolder holder = new SuperViewHolder(view);
        return holder;
    }

    /**
     * bind viewHolder
     *
     * @param holder
     * @param position
     */
    public void bindItem(SuperViewHolder holder, int position) {
        bindView(holder, position);
    }

    /**
     * bind viewHolder
     *
     * @param holder
     * @param position
     * @param payloads
     */
    public void bindItemWithPayloads(SuperViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind; otherwise subclasses may update part of the
        // row.
        if (payloads.isEmpty()) {
            bindItem(holder, position);
        } else {
            bindViewWithPayloads(holder, position, payloads);
        }

    }

    /**
     * 子类复写方法根据position绑定数据
     *
     * @param holder
     * @param position
     */
    public abstract void bindView(SuperViewHolder holder, int position);

    /**
     * 子类复写方法根据position和payloads局部绑定数据
     *
     * @param holder
     * @param position
     * @param payloads
     */
    public void bindViewWithPayloads(SuperViewHolder holder, int position, List<Object> payloads) {

    }


    /**
     * 获取布局Id
     *
     * @return
     */
    public int getLayoutId(int viewType) {
        // SparseArray.get returns null for an unregistered type, and unboxing that to int throws
        // NullPointerException.
        return layoutIds.get(viewType);
    }

    protected void setLayoutId(int type, int layoutResId) {
        if (layoutIds == null) {
            layoutIds = new SparseArray<>();
        }
        layoutIds.put(type, layoutResId);
    }


    /**
     * header的总数
     *
     * @return
     */
    public int getHeaderCount() {
        // Subclasses with header rows override this; expand and collapse subtract it from
        // positions and add it back for notifications.
        return 0;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public List<T> getData() {
        return data;
    }

    /**
     * 重新设置数据
     *
     * @param data
     */
    public void setData(Collection<T> data) {
        // Refills the same list object rather than replacing the reference, then rebinds
        // everything.
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public BaseMultiAdapter(Context context) {
        this.data = new ArrayList<>();
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both bind overrides cast to SuperViewHolder, the type createItemViewHolder produces.
        bindItem((SuperViewHolder) holder, position);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindItemWithPayloads((SuperViewHolder) holder, position, payloads);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
