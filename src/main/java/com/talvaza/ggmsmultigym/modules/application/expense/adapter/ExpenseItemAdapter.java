/*
 * Binds the items of one expense to RecyclerView rows, each item being an Expense object that uses
 * its item and user fields. The mode string given at construction is passed unchanged to the
 * shared ExpenseActionListener on every tap, so the listener decides what a tap means. Giving a
 * null listener makes the rows display-only.
 */
package com.talvaza.ggmsmultigym.modules.application.expense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

/**
 * The items of one expense: title, description, amount and who entered it. A tap is reported to
 * the listener with the mode, when there is a listener ("view" mode passes none).
 */
public class ExpenseItemAdapter extends RecyclerView.Adapter<ExpenseItemAdapter.ItemViewHolder> {

    private final Context context;
    private final List<Expense> items;
    /**
     * This class does not interpret the mode; it only forwards it as the action type in
     * onItemAction.
     */
    private final String mode;
    private final ExpenseAdapter.ExpenseActionListener listener;

    public ExpenseItemAdapter(Context context, List<Expense> items, String mode,
                              ExpenseAdapter.ExpenseActionListener listener) {
        this.context = context;
        this.items = items;
        this.mode = mode;
        this.listener = listener;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleText, descriptionText, amountText, userText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_itemTitle);
            descriptionText = itemView.findViewById(R.id.tv_itemDesc);
            amountText = itemView.findViewById(R.id.tv_itemAmount);
            userText = itemView.findViewById(R.id.tv_itemUser);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_expense_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final Expense item = items.get(position);
        holder.titleText.setText(item.getItemTitle());
        holder.descriptionText.setText(item.getItemDescription());
        // Amount and user get fixed prefixes; with string concatenation, a null value appears as
        // the text null after the prefix.
        holder.amountText.setText("Rs " + item.getItemAmount());
        holder.userText.setText("By " + item.getUserName());
        // Reattached on every bind so that a recycled row reports the item it shows now; the null
        // check lets the same layout serve screens that pass no listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemAction(item, mode);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
