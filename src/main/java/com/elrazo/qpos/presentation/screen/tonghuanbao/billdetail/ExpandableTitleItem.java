/*
 * Top-level group row whose children are repayment responses. Its fixed type 0 is what
 * ExpandableItemAdapter uses to pick the title layout and binder.
 */
package com.elrazo.qpos.presentation.screen.tonghuanbao.billdetail;

import com.elrazo.qpos.data.response.RepaymentDetailResponse;

/**
 * 功能描述:0级标题
 */
public class ExpandableTitleItem extends ExpandableGroup<RepaymentDetailResponse> implements MultiItem {

    public static final int ITEM_TYPE_TITLE = 0;
    public String title;

    public ExpandableTitleItem(String title) {
        this.title = title;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE_TITLE;
    }
}
