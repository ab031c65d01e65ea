/*
 * Contract for a group row that holds an expanded flag and child items.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billdetail;

import java.util.List;

public interface Expandable<T> {
    boolean isExpanded();

    void setExpanded(boolean expanded);

    List<T> getSubItems();
}
