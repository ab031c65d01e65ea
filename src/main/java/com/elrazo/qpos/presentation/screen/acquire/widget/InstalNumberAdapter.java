/*
 * Shows the installment-count choices as a list of text labels, styling each one from its bean's
 * select flag and passing taps to a registered listener. The adapter never changes selection
 * itself. The caller flips the select flags on the beans it passed to setBeans and then notifies
 * the adapter to repaint. The item count is zero until a non-null list is supplied.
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
import com.elrazo.qpos.data.response.InstalNumberBean;

import java.util.List;

public class InstalNumberAdapter extends RecyclerView.Adapter<InstalNumberAdapter.InstalVeiwHolder> {

    private Context context;
    /**
     * Held by reference, not copied, so flag changes the owner makes to these beans show on the
     * next bind.
     */
    private List<InstalNumberBean> beans;
    private NumberItemClickListener listener;

    public InstalNumberAdapter(Context context) {
        this.context = context;
    }

    public void setBeans(List<InstalNumberBean> beans) {
        this.beans = beans;
    }

    public void setOnInstalItemClickListener(NumberItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public InstalVeiwHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_instal_number_select, null);
        return new InstalVeiwHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InstalVeiwHolder holder, int position) {
        holder.textView.setText(beans.get(position).getShowValue());
        // Both branches set background and text color because a recycled holder keeps whatever
        // styling its previous bind left behind.
        if (beans.get(position).isSelect() == true) {
            holder.textView.setBackground(context.getResources().getDrawable(R.drawable.bg_installment_select));
            holder.textView.setTextColor(context.getResources().getColor(R.color.text_color_43A8FF));
        } else {
            holder.textView.setBackground(context.getResources().getDrawable(R.drawable.bg_installment_unselect));
            holder.textView.setTextColor(context.getResources().getColor(R.color.notice_time));
        }
        // A new click listener is attached on every bind; it reports this row's bean and position,
        // and taps do nothing while no listener is registered.
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(beans.get(position), position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so binding is never attempted before setBeans.
        return beans == null ? 0 : beans.size();
    }

    public class InstalVeiwHolder extends RecyclerView.ViewHolder {

        private LinearLayout layoutItem;
        private TextView textView;

        public InstalVeiwHolder(@NonNull View itemView) {
            super(itemView);
            layoutItem = itemView.findViewById(R.id.layoutInstal);
            textView = itemView.findViewById(R.id.tvInstalNumItem);
        }
    }

    /**
     * Receives the tapped bean and its position; the implementer decides what selection means and
     * must notify the adapter afterwards.
     */
    public interface NumberItemClickListener {
        void onItemClick(InstalNumberBean bean, int postion);
    }
}
