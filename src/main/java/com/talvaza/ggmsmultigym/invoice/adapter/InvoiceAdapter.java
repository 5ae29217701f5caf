/*
 * Shows invoice rows in a RecyclerView and lets the user narrow them with a search text.
 * onCreateViewHolder inflates each row, and its holder reads the user's permission string from the
 * appSession preferences into the shared permissions field. onBindViewHolder then fills the row
 * and uses that same string to decide what a delete tap does, so a holder must exist before any
 * click is handled. items is what the list shows and allItems is what the filter searches;
 * publishResults swaps items and redraws. The deletion itself is left to the
 * InvoiceDeleteListener.
 */
package com.talvaza.ggmsmultigym.invoice.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.member.activity.AddMember;
import com.talvaza.olympia.R;

import java.util.ArrayList;
import java.util.List;

public class InvoiceAdapter extends RecyclerView.Adapter<InvoiceAdapter.InvoiceViewHolder> implements Filterable {

    private Context context;
    /**
     * Comma-delimited permission string, overwritten by every holder constructor and empty when
     * the preference is missing.
     */
    String permissions;
    /**
     * The list currently on screen; the filter replaces this reference instead of editing it, and
     * may point it at allItems itself.
     */
    private List<InvoiceItem> items;
    private List<InvoiceItem> allItems; // full list
    private InvoiceDeleteListener listener;

    // Constructor
    public InvoiceAdapter(Context context, List<InvoiceItem> items, List<InvoiceItem> allItems, InvoiceDeleteListener listener) {
        this.context = context;
        this.items = items;
        this.allItems = allItems;
        this.listener = listener;
    }

    // Define interface for callbacks
    public interface InvoiceDeleteListener {
        /**
         * Receives the row's current deleted flag together with its id, paid amount and payment
         * mode; the adapter never changes the item or the list on its own.
         */
        void onInvoiceDelete(String deleted, String invoiceId, String paidAmt, String paidAct);
    }

    @Override
    public void onBindViewHolder(@NonNull InvoiceViewHolder holder, int position) {
        final InvoiceItem item = items.get(position);
        holder.date.setText(item.getDate());
        holder.name.setText(item.getName());
        // The null test comes first so that matches is never called on null. Detail is appended
        // only when it is non-empty, is not the text null and is not a plain number: invoice
        // number INV5 with detail Renewal shows INV5 (Renewal), while detail 250 or -3.5 shows
        // just INV5.
        if(item.getDetail() != null && !item.getDetail().matches("-?\\d+(\\.\\d+)?") && !item.getDetail().isEmpty() && !item.getDetail().equalsIgnoreCase("null")) {
            holder.invoiceNo.setText(item.getInvoiceNo() + " (" + item.getDetail()+")");
        } else { holder.invoiceNo.setText(item.getInvoiceNo()); }
        // Amount and mode go into one label, for example 500 (Cash); a null part prints as the
        // word null.
        String amounts = item.getPaidAmount() + " (" + item.getPaymentMode() + ")";
        holder.amount.setText(amounts);

        // If deleted, reduce opacity
        if (item.getDeleted().equals("1")) {
            holder.mainLayout.setAlpha(0.3f);
            holder.deletedIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mainLayout.setAlpha(1.0f);
            holder.deletedIcon.setVisibility(View.GONE);
        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The token must appear with a comma on each side in the stored string; without it
                // the tap only shows a message and the listener is not called.
                if(permissions.contains(",delete_invoice,")) {
                    if (listener != null) {
                        listener.onInvoiceDelete(item.getDeleted(), item.getInvoiceId(), item.getPaidAmount(), item.getPaymentMode());
                    }
                }else {
                    AddMember.showMessage(context, "Permission Required!", "i");
                }
            }
        });
    }

    @NonNull
    @Override
    public InvoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_mgt_invoice, parent, false);
        return new InvoiceViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class InvoiceViewHolder extends RecyclerView.ViewHolder {
        TextView date, invoiceNo, name, amount;
        ImageView deleteButton;
        ImageView deletedIcon;
        LinearLayout mainLayout;

        public InvoiceViewHolder(@NonNull View itemView) {
            super(itemView);
            // Replaces the adapter's context with the row's own context, which the click handler
            // later uses for the permission message.
            context = itemView.getContext();
            final SharedPreferences data = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
            permissions = data.getString("userPermission", "");
            date = itemView.findViewById(R.id.e_cdate);
            invoiceNo = itemView.findViewById(R.id.c_invno);
            name = itemView.findViewById(R.id.tv_name);
            amount = itemView.findViewById(R.id.tv_paidamt);
            CardView main = itemView.findViewById(R.id.ll_main);

            deleteButton = itemView.findViewById(R.id.iv_delete_inv);
            deletedIcon = itemView.findViewById(R.id.iv_deleted_mem);
            mainLayout = itemView.findViewById(R.id.rl_main);

            // The button is hidden first and shown only for delete_invoice, so the check in the
            // click handler is a second guard on the same string.
            deleteButton.setVisibility(View.GONE);
            // Show the delete button only with the delete_invoice permission
            if(permissions.contains(",delete_invoice,")){
                deleteButton.setVisibility(View.VISIBLE);
            }
        }
    }

    // Filtering
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String search = charSequence.toString();
                List<InvoiceItem> shown;
                // An empty query returns the full list itself, not a copy.
                if (search.isEmpty()) {
                    shown = allItems;
                } else {
                    List<InvoiceItem> filteredList = new ArrayList<>();
                    for (InvoiceItem c : allItems) {
                        // Name and invoice number are matched case-insensitively as substrings, so
                        // the query bc matches the name ABC and the invoice number abc12. Both
                        // must be non-null.
                        if (c.getName().toUpperCase().contains(search.toUpperCase()) ||
                                c.getInvoiceNo().toLowerCase().contains(search.toLowerCase())
                        ) {
                            filteredList.add(c);
                        }
                    }
                    shown = filteredList;
                }

                FilterResults results = new FilterResults();
                results.values = shown;
                return results;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swaps the shown list and redraws every row; allItems is left unchanged, so later
                // queries still search everything.
                items = (ArrayList<InvoiceItem>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
}
