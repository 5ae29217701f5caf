/*
 * Binds BookingItem objects to RecyclerView rows, one booking per row, with no click handling.
 * Each bind builds display strings from several fields: the start and expiry dates joined by " to
 * ", the member name followed by the member id in parentheses, and labelled invoice, plan amount
 * and commission values. The list is held by reference and is never copied.
 */
package com.talvaza.ggmsmultigym.shared.app.booking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

/**
 * One row per booking: plan, dates, member, invoice, plan amount and commission.
 */
public class BookingAdapter extends RecyclerView.Adapter<BookingAdapter.BookingViewHolder> {

    private final Context context;
    private final List<BookingItem> bookings;

    public BookingAdapter(Context context, List<BookingItem> bookings) {
        this.context = context;
        this.bookings = bookings;
    }

    public class BookingViewHolder extends RecyclerView.ViewHolder {
        TextView planText, datesText, memberText, invoiceText, amountText, commissionText;

        public BookingViewHolder(View itemView) {
            super(itemView);
            planText = itemView.findViewById(R.id.tv_bPlan);
            datesText = itemView.findViewById(R.id.tv_bDates);
            memberText = itemView.findViewById(R.id.tv_bMember);
            invoiceText = itemView.findViewById(R.id.tv_bInvoice);
            amountText = itemView.findViewById(R.id.tv_bAmount);
            commissionText = itemView.findViewById(R.id.tv_bCommission);
        }
    }

    @Override
    public BookingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_booking, parent, false);
        return new BookingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BookingViewHolder holder, int position) {
        BookingItem item = bookings.get(position);
        holder.planText.setText(item.getPlanName());
        // The dates are shown as stored, without the reformatting that ExpenseAdapter applies.
        holder.datesText.setText(item.getPlanStartDate() + " to " + item.getPlanExpiryDate());
        // For example, member name X with id 42 is shown as "X (42)"; a null part would appear as
        // the text null.
        holder.memberText.setText(item.getMemberName() + " (" + item.getMemberId() + ")");
        holder.invoiceText.setText("Invoice: " + item.getInvoiceNo());
        holder.amountText.setText("Plan Amount: " + item.getPlanAmount());
        holder.commissionText.setText("Commission: " + item.getCommissionAmount());
    }

    @Override
    public int getItemCount() {
        // Counts the held list at call time, so the owner must notify the adapter after changing
        // the list.
        return bookings.size();
    }
}
