/*
 * Adapter for the history list. Each group is one PaymentBeanlast labelled from its timeAxis, and
 * each child is a PaymentBean row showing account, amount, date, time and a logo loaded with
 * Glide. It holds the caller's list directly, so the activity's in-place updates followed by
 * notifyDataSetChanged refresh it. Group titles compare the timeAxis year and month with the
 * current calendar date, and tapping a row opens PaymentresultActivity for that row's
 * creditCardPayId.
 */
package com.elrazo.qpos.presentation.screen.creditcardpayment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.cashregisters.cn.R;
import com.elrazo.qpos.data.response.PaymentBean;
import com.elrazo.qpos.data.response.PaymentBeanlast;

import java.util.Calendar;
import java.util.List;

public class PaymentHistoryAdapter extends BaseExpandableListAdapter {
    private int currentYear;
    private int currentMonth;
    private Context context;
    /**
     * Stored by reference, so changes the activity makes to this list show up after
     * notifyDataSetChanged.
     */
    private List<PaymentBeanlast> groups;// 数据源

    public PaymentHistoryAdapter(Context context, List<PaymentBeanlast> groups) {
        this.context = context;
        this.groups = groups;
    }

    /**
     * 获取组中的数量，也就是一级列表数量
     */
    @Override
    public int getGroupCount() {
        return groups.size();
    }

    /**
     * 获取组中的子元素数量 <br>
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getmList_last().size();
    }

    /**
     * 获取与给定的分组关联的数据 <br>
     */
    @Override
    public Object getGroup(int groupPosition) {

        return groups.get(groupPosition).getTimeAxis();

    }

    /**
     * 获取给定分组中给定子级的数据
     */

    @Override
    public Object getChild(int groupPosition, int childPosition) {

        return groups.get(groupPosition).getmList_last().get(childPosition);

    }

    /**
     * 一级 获取给定分组的ID
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Group and child ids are simply their positions.
        return groupPosition;
    }

    /**
     * 二级 获取给定分组中给定子级的ID。ID必须在组的所有子级中是唯一的
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * 获取显示给定分组的视图(一级Item)<br>
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder groupViewHolder;

        // Reuses a recycled view and its holder; it inflates only when no view is passed in.
        if (convertView != null) {
            groupViewHolder = (GroupViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_payment1, parent, false);
            groupViewHolder = new GroupViewHolder();
            groupViewHolder.titleText = (TextView) convertView.findViewById(R.id.mTv_payment_title);
            convertView.setTag(groupViewHolder);
        }

        // timeAxis is split on "-" and must contain at least a year and a month part. For this
        // year, the label is "本月" when the month matches the current month and "N月" otherwise;
        // other years show "YYYY年N月".
        String[] splits = groups.get(groupPosition).getTimeAxis().split("-");
        String currentYear = getCurrentYear();
        String currentMonth = getCurrentMonth();
        if (splits[0].equals(currentYear)) {
            String substring1 = splits[1];
            // Strips a leading zero so the month matches getCurrentMonth's unpadded form: "03"
            // becomes "3". "10" is excluded because its zero is not leading, and "11" and "12"
            // contain no zero.
            if (substring1.contains("0") && "10".equals(substring1) == false) {
                substring1 = substring1.substring(1, 2);//去除0
            }
            if (currentMonth.equals(substring1)) {
                groupViewHolder.titleText.setText("本月");
            } else {
                groupViewHolder.titleText.setText(substring1 + "月");
            }
        } else {
            String[] split1 = groups.get(groupPosition).getTimeAxis().split("-");
            String substring1 = split1[1];
            if (substring1.contains("0") && "10".equals(substring1) == false) {
                substring1 = substring1.substring(1, 2);//去除0
            }
            groupViewHolder.titleText.setText(split1[0] + "年" + substring1 + "月");
        }
        return convertView;
    }

    /**
     * 获取显示给定分组中给定子级的视图(二级Item)<br>
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        ChildViewHolder childViewHolder;
        if (convertView != null) {
            childViewHolder = (ChildViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_payment, parent, false);
            childViewHolder = new ChildViewHolder();
            childViewHolder.accountText = (TextView) convertView.findViewById(R.id.mTv_num_payment);
            childViewHolder.amountText = (TextView) convertView.findViewById(R.id.mTv_count_payment);
            childViewHolder.monthText = (TextView) convertView.findViewById(R.id.mTv_month_payment);
            childViewHolder.timeText = (TextView) convertView.findViewById(R.id.mTv_time_payment);
            childViewHolder.logoImage = (ImageView) convertView.findViewById(R.id.mImg_logo_payment);
            convertView.setTag(childViewHolder);
        }
        childViewHolder.accountText.setText(((PaymentBean) groups.get(groupPosition).getmList_last().get(childPosition)).getRepaymentAccount());//赋值二级Item布局的textview2
        childViewHolder.amountText.setText(((PaymentBean) groups.get(groupPosition).getmList_last().get(childPosition)).getRepaymentAmount());
        String repaymentTime = ((PaymentBean) groups.get(groupPosition).getmList_last().get(childPosition)).getRepaymentTime();
        // repaymentTime is split on a space: the part before it goes to monthText and the part
        // after it to timeText, so the value needs that space.
        String[] split = repaymentTime.split(" ");
        childViewHolder.monthText.setText(split[0]);
        childViewHolder.timeText.setText(split[1]);
        Glide.with(context).load(((PaymentBean) groups.get(groupPosition).getmList_last().get(childPosition)).getLogoPath()).into(childViewHolder.logoImage);
        // Captured on every bind, so the listener (replaced each time a recycled row is bound)
        // opens the detail for the row now shown.
        final String creditCardPayId = ((PaymentBean) groups.get(groupPosition).getmList_last().get(childPosition)).getCreditCardPayId();
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row without an id shows a toast instead of opening the result screen.
                if (creditCardPayId != null) {
                    Intent intent = new Intent(context, PaymentresultActivity.class);
                    intent.putExtra("creditCardPayId", creditCardPayId);
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "无法获取信用卡ID", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        return convertView;

    }

    /**
     * 指定位置上的子元素是否可选中
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {

        // Rows are not list-selectable; taps are handled by each row's own click listener set in
        // getChildView.
        return false;
    }

    @Override
    public boolean hasStableIds() {

        return true;
    }

    public String getCurrentYear() {
        Calendar cal = Calendar.getInstance();
        currentYear = cal.get(Calendar.YEAR);
        return currentYear + "";
    }

    public String getCurrentMonth() {
        Calendar cal = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so one is added to give 1 to 12 with no padding.
        currentMonth = cal.get(Calendar.MONTH); //0-11
        return (currentMonth + 1) + "";
    }

    // viewholder
    private class GroupViewHolder {
        private TextView titleText;
    }

    private class ChildViewHolder {
        private TextView monthText, timeText, accountText, amountText;
        private ImageView logoImage;
    }

}
