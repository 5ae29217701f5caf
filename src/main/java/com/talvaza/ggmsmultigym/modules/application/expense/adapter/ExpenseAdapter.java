/*
 * Binds a list of Expense headers to RecyclerView rows and forwards row actions to one
 * ExpenseActionListener. Each bind reformats the stored date, writes the title and an "Rs
 * "-prefixed total, and attaches two click handlers, both of which call onItemAction with the
 * bound expense and an action string. The adapter holds the list by reference, so the owner
 * changes it and notifies the adapter itself.
 */
package com.talvaza.ggmsmultigym.modules.application.expense.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.olympia.R;

import java.util.List;

/**
 * One row per expense: date, title and total. A tap on the row reports "view", the trash icon
 * reports "delete".
 */
public class ExpenseAdapter extends RecyclerView.Adapter<ExpenseAdapter.ExpenseViewHolder> {

    /**
     * The type string tells the listener which action was taken; ExpenseItemAdapter reuses this
     * interface and passes its own mode string in this place.
     */
    public interface ExpenseActionListener {
        void onItemAction(Expense expense, String type);
    }

    private final Context context;
    private final List<Expense> expenses;
    private final ExpenseActionListener listener;

    public ExpenseAdapter(Context context, List<Expense> expenses, ExpenseActionListener listener,
                          RecyclerView recyclerView) {
        this.context = context;
        this.expenses = expenses;
        this.listener = listener;
    }

    public class ExpenseViewHolder extends RecyclerView.ViewHolder {
        TextView dateText, titleText, amountText;
        ImageView deleteButton;

        public ExpenseViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_expDate);
            titleText = itemView.findViewById(R.id.tv_expTitle);
            amountText = itemView.findViewById(R.id.tv_expAmount);
            deleteButton = itemView.findViewById(R.id.iv_delete);
        }
    }

    @Override
    public ExpenseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_expense, parent, false);
        return new ExpenseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ExpenseViewHolder holder, int position) {
        final Expense expense = expenses.get(position);
        // The stored date must follow the yyyy-MM-dd pattern; it is shown as abbreviated month,
        // two-digit day and year (MMM dd, yyyy).
        holder.dateText.setText(ActivityHelper.convertDateFormat(expense.getDate(), "yyyy-MM-dd", "MMM dd, yyyy"));
        holder.titleText.setText(expense.getTitle());
        holder.amountText.setText("Rs " + expense.getSumAmount());
        // Both listeners are replaced on every bind, because rows are recycled; this way a click
        // always reports the expense bound now, not one shown earlier in the same view.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(expense, "view");
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(expense, "delete");
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the held list directly, so additions or removals show only after the owner calls a
        // notify method.
        return expenses.size();
    }
}
