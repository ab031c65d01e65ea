/*
 * Groups PaymentBean entries under one time-axis header and maps list positions so that position 0
 * is the header.
 */
package com.elrazo.qpos.data.response;

import java.util.List;

// 装载 List<PaymentBean> 的集合，即包含数据列表的对象
public class PaymentBeanlast {
    private String timeAxis;//账户头_时间轴
    private List<PaymentBean> mList_last;    //数据列表

    public String getTimeAxis() {
        return timeAxis;
    }

    public void setTimeAxis(String timeAxis) {
        this.timeAxis = timeAxis;
    }

    public List<PaymentBean> getmList_last() {
        return mList_last;
    }

    public void setmList_last(List<PaymentBean> mList_last) {
        this.mList_last = mList_last;
    }

    // 账户列表数据需要头
    public int getItemCount() {
        // Three entries give 4, and a list that was never set throws NullPointerException.
        return mList_last.size() + 1;
    }

    // position 减一，跳过顶部的头
    public PaymentBean getItem(int position) {
        // Valid for positions 1 to size: position 1 reads index 0, while position 0 would ask for
        // index -1 and throw.
        return mList_last.get(position - 1);
    }
}
