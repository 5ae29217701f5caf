/*
 * Binds sale records to RecyclerView rows showing name, date, address, total, discount, paid and
 * due. The add-payment button opens the AddPayment screen directly with the sale's values as
 * extras, while delete, history and print taps go to the listener with the item and an action
 * string. The activity string from the constructor is passed on to that screen unchanged.
 */
package com.talvaza.ggmsmultigym.sales.manage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddPayment;
import com.talvaza.ggmsmultigym.helper.DateFormatter;
import com.talvaza.olympia.R;

import java.util.List;

public class SalesAdapter extends RecyclerView.Adapter<SalesAdapter.SaleViewHolder> {

    private Context context;
    private List<SaleItem> items;
    String permission;
    /**
     * Passed along as the activity extra; it starts empty and is replaced by the constructor.
     */
    String activity = "";

    /**
     * Receives the tapped item with actionType "delete", "history" or "print".
     */
    public interface SaleActionListener {
        void onAction(SaleItem item, String actionType);
    }

    private SaleActionListener listener;

    public SalesAdapter(Context context, List<SaleItem> items, String activity, SaleActionListener listener) {
        this.context = context;
        this.items = items;
        this.activity = activity;
        this.listener = listener;
    }

    public class SaleViewHolder extends RecyclerView.ViewHolder {

        TextView nameText, dateText,addressText, totalText, discountText;
        TextView paidText, dueText;
        ImageView deleteButton, printButton, addPayButton, historyButton;

        public SaleViewHolder(View view) {
            super(view);
            // Each new holder overwrites the shared context and permission fields; the add-payment
            // click later starts its activity from this context field.
            context = view.getContext();
            SharedPreferences sharedPreferences = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
            permission = sharedPreferences.getString("userPermission", "");
            nameText = view.findViewById(R.id.tvName);
            dateText = view.findViewById(R.id.tvDate);

            addressText = view.findViewById(R.id.tvAddress);

            totalText = view.findViewById(R.id.tvTotalAmt);
            discountText = view.findViewById(R.id.tvDiscount);
            paidText = view.findViewById(R.id.tvPaid);
            dueText = view.findViewById(R.id.tvDue);

            deleteButton = view.findViewById(R.id.iv_delete);
            printButton = view.findViewById(R.id.iv_print);
            addPayButton = view.findViewById(R.id.iv_addPay);
            historyButton = view.findViewById(R.id.iv_payHistory);

            // The print button is hidden on every row, so its click handler below cannot be
            // reached through the layout.
            printButton.setVisibility(View.GONE);
        }

    }

    @Override
    public SaleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_manage_sales, parent, false);
        return new SaleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SaleViewHolder holder, int position) {
        SaleItem item = items.get(position);
        holder.nameText.setText(item.getName());
        // The stored date is expected in yyyy-MM-dd form and is shown as day, short month name and
        // year.
        holder.dateText.setText(DateFormatter.formatDate(item.getDate(),"yyyy-MM-dd","dd MMM yyyy"));

        holder.addressText.setText(item.getAddress());

        holder.totalText.setText(item.getTotalAmount());
        holder.discountText.setText(item.getDiscount());
        holder.paidText.setText(item.getPaid());
        holder.dueText.setText(item.getDue());

        // The regex runs first so parseDouble only sees values such as "150" or "12.50"; "0" and
        // "-20" pass the regex but hide the button, while "" or "1,200" fail it and hide the
        // button without throwing. Both branches set visibility because a recycled row keeps the
        // previous row's state.
        if(item.getDue().matches("-?\\d+(\\.\\d+)?") && Double.parseDouble(item.getDue()) > 0) {
            holder.addPayButton.setVisibility(View.VISIBLE);
        } else {
            holder.addPayButton.setVisibility(View.GONE);
        }

        // ADD PAYMENT
        holder.addPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // planType is fixed to inventory and two extras are sent as empty strings; the
                // sale reaches the payment screen through entryId, orgId, its name and the due
                // amount in dueAmt.
                Intent intent = new Intent(context, AddPayment.class);
                intent.putExtra("action","add");
                intent.putExtra("entryId",item.getId());
                intent.putExtra("addPayName",item.getName());
                intent.putExtra("addPayId","");
                intent.putExtra("addPayInv","");
                intent.putExtra("orgId",item.getOrgId());
                intent.putExtra("planType","inventory");
                intent.putExtra("activity",activity);
                intent.putExtra("dueAmt",item.getDue());
                context.startActivity(intent);
            }
        });

        // DELETE
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each of these actions is ignored when no listener was given.
                if (listener != null)
                    listener.onAction(item, "delete");
            }
        });

        // HISTORY
        holder.historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAction(item, "history");
            }
        });

        // PRINT
        holder.printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onAction(item, "print");
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
