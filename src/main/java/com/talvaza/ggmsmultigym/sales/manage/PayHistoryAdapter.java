/*
 * Shows payment records in a RecyclerView, one row per item with its date and amount. The adapter
 * only renders rows; a delete tap is handed, with that row's item, to the listener given at
 * construction, and the caller decides what to do and refreshes the list.
 */
package com.talvaza.ggmsmultigym.sales.manage;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.helper.DateFormatter;
import com.talvaza.olympia.R;

import java.util.List;

public class PayHistoryAdapter extends RecyclerView.Adapter<PayHistoryAdapter.PayHistoryViewHolder> {

    private Context context;
    private List<PayHistoryItem> items;
    String permission;

    /**
     * Callback for row actions; this adapter only sends the actionType "delete".
     */
    public interface PayHistoryActionListener {
        void onAction(PayHistoryItem item, String actionType);
    }

    private PayHistoryActionListener listener;

    public PayHistoryAdapter(Context context, List<PayHistoryItem> items, PayHistoryActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    public class PayHistoryViewHolder extends RecyclerView.ViewHolder {

        TextView dateText, amountText;
        ImageView deleteButton;

        public PayHistoryViewHolder(View view) {
            super(view);
            // Each new holder overwrites the adapter's context and permission fields with values
            // read through this view's context.
            context = view.getContext();
            SharedPreferences sharedPreferences = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
            permission = sharedPreferences.getString("userPermission", "");
            dateText = view.findViewById(R.id.tv_paydate);
            amountText = view.findViewById(R.id.tv_amtpaid);
            deleteButton = view.findViewById(R.id.iv_delete);
        }

    }

    @Override
    public PayHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sales_payhistory, parent, false);
        return new PayHistoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PayHistoryViewHolder holder, int position) {
        PayHistoryItem item = items.get(position);
        // The stored date is passed to DateFormatter with a year-month-day input pattern and a
        // day, short month name and year output pattern.
        holder.dateText.setText(DateFormatter.formatDate(item.getDate(),"yyyy-MM-dd","dd MMM yyyy"));
        holder.amountText.setText(item.getAmountPaid());

        // DELETE
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing; the item captured at bind time is what
                // the callback receives.
                if (listener != null)
                    listener.onAction(item, "delete");
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
