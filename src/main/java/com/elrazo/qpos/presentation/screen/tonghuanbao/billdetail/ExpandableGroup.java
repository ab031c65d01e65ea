/*
 * Base group that starts collapsed and creates its child list lazily.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billdetail;

import java.util.ArrayList;
import java.util.List;

public abstract class ExpandableGroup<T> implements Expandable<T> {
    protected boolean expanded;
    protected List<T> subItems;

    public ExpandableGroup() {
        this.expanded = false;
    }

    @Override
    public boolean isExpanded() {
        return this.expanded;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public List<T> getSubItems() {
        // Returns null until addSubItem is first called. After that it returns the live list
        // itself, so changes made by callers affect the group.
        return subItems;
    }

    public void addSubItem(T subItem) {
        if (subItems == null) {
            subItems = new ArrayList<>();
        }
        subItems.add(subItem);
    }
}
