/*
 * Lists the installment fee-payment types from a PayInstalReponse, labelling each with its
 * description and highlighting the ones whose select flag is set. Taps are forwarded to a
 * PayTypeItemClickListener along with the bean and its position. The adapter keeps the caller's
 * list by reference and only reads it. Selection state therefore lives in the beans, which the
 * owner updates before calling notifyDataSetChanged.
 */
package com.elrazo.qpos.presentation.screen.acquire.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cashregisters.cn.R;
import com.elrazo.qpos.data.response.PayInstalReponse;

import java.util.List;

public class InstalPayTypeAdapter extends RecyclerView.Adapter<InstalPayTypeAdapter.InstalVeiwHolder> {
    private Context context;
    /**
     * Not copied; the owner mutates these same beans' select flags and the adapter reflects them
     * on rebind.
     */
    private List<PayInstalReponse.DataBean.PayFeeTypeBean> payTypes;
    private PayTypeItemClickListener listener;

    public InstalPayTypeAdapter(Context context) {
        this.context = context;
    }

    public void setPayTypes(List<PayInstalReponse.DataBean.PayFeeTypeBean> payTypes) {
        this.payTypes = payTypes;
    }

    public void setOnInstalItemClickListener(PayTypeItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public InstalVeiwHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_instal_paytype_select, null);
        return new InstalVeiwHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InstalVeiwHolder holder, int position) {
        // The label is the description, while the dialog using this adapter records the bean's
        // type as the chosen value.
        holder.textView.setText(payTypes.get(position).getDesc());
        // Every bind sets both background and color, so a recycled view cannot keep a stale
        // highlight.
        if (payTypes.get(position).isSelect() == true) {
            holder.textView.setBackground(context.getResources().getDrawable(R.drawable.bg_installment_select));
            holder.textView.setTextColor(context.getResources().getColor(R.color.text_color_43A8FF));
        } else {
            holder.textView.setBackground(context.getResources().getDrawable(R.drawable.bg_installment_unselect));
            holder.textView.setTextColor(context.getResources().getColor(R.color.notice_time));
        }
        // Rebound on each bind so the click reports the row's current bean; nothing happens when
        // no listener is registered.
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(payTypes.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Zero when setPayTypes was never called or was given null.
        return payTypes == null ? 0 : payTypes.size();
    }

    public class InstalVeiwHolder extends RecyclerView.ViewHolder {

        private LinearLayout layoutItem;
        private TextView textView;

        public InstalVeiwHolder(@NonNull View itemView) {
            super(itemView);
            layoutItem = itemView.findViewById(R.id.layoutPayType);
            textView = itemView.findViewById(R.id.tvInstalPayType);
        }
    }

    /**
     * The callback gets the bean itself, so the implementer can read any field, such as its type
     * code.
     */
    public interface PayTypeItemClickListener {
        void onItemClick(PayInstalReponse.DataBean.PayFeeTypeBean bean, int postion);
    }
}
