/*
 * Binds SellPlan objects to plan cards in a RecyclerView and supports text search over them. The
 * adapter keeps two lists: allPlans, the full set given to the constructor, and plans, the set
 * currently shown; both start as the same list object. getFilter matches a query against each
 * plan's fields on a background thread, and publishResults swaps in the matches and redraws. A tap
 * on a card's buy button passes that plan's fields to the PlanSelectionListener.
 */
package com.talvaza.ggmsmultigym.sellplan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.ArrayList;
import java.util.List;

public class PlanSellAdapter extends RecyclerView.Adapter<PlanSellAdapter.PlanViewHolder> implements Filterable {

    /**
     * Rows currently shown; publishResults replaces this whole list and never edits it in place.
     */
    private List<SellPlan> plans;
    /**
     * Source for every filter pass; it is not reassigned after construction.
     */
    private List<SellPlan> allPlans;

    private PlanSelectionListener listener;

    public PlanSellAdapter(Context context, List<SellPlan> plans, PlanSelectionListener listener) {
        this.plans = plans;
        this.allPlans = plans;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(PlanViewHolder holder, int position) {
        final SellPlan plan = plans.get(position);
        // The title is the upper-cased name followed by the type in parentheses, e.g. name "gold"
        // and type "Monthly" give "GOLD (Monthly)".
        holder.titleText.setText(plan.getName().toUpperCase() + " (" + plan.getType() + ")");
        holder.amountText.setText(plan.getAmount());
        holder.durationText.setText(plan.getDuration());
        holder.descriptionText.setText(plan.getDescription());

        // A fresh listener on each bind makes a click report the plan now at this position, not
        // one from a recycled row. The amount goes in the last slot, which the interface calls
        // planPrice.
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlanSelected(plan.getId(),plan.getName(),plan.getType(),plan.getDuration(),plan.getAmount());
                }
            }
        });

    }

    @Override
    public PlanViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plan_for_sell, parent, false);
        return new PlanViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String charString = constraint.toString();
                List<SellPlan> filtered;
                // An empty query restores the full list.
                if (charString.isEmpty()) {
                    filtered = allPlans;
                } else {
                    List<SellPlan> planList = new ArrayList<>();
                    for (SellPlan plan : allPlans) {
                        // A plan matches when the query occurs, ignoring case, in its name,
                        // duration, amount or type; description and id are not searched. For
                        // example "mon" matches a type of "Monthly" through the lower-case
                        // comparison.
                        if (plan.getName().toUpperCase().contains(charString.toUpperCase()) || plan.getName().toLowerCase().contains(charString.toLowerCase()) || plan.getDuration().toUpperCase().contains(charString.toUpperCase()) || plan.getDuration().toLowerCase().contains(charString.toLowerCase()) || plan.getAmount().toUpperCase().contains(charString.toUpperCase()) || plan.getAmount().toLowerCase().contains(charString.toLowerCase()) || plan.getType().toUpperCase().contains(charString.toUpperCase()) || plan.getType().toLowerCase().contains(charString.toLowerCase())) {
                            planList.add(plan);
                        }
                    }

                    filtered = planList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Filter runs this on the main thread, so swapping the list and notifying here
                // keeps the RecyclerView consistent.
                plans = (ArrayList<SellPlan>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    public class PlanViewHolder extends RecyclerView.ViewHolder {

        TextView titleText, amountText, durationText, descriptionText;
        Button buyButton;

        public PlanViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_pNameType);
            amountText = (TextView) itemView.findViewById(R.id.tv_pAmt);
            durationText = (TextView) itemView.findViewById(R.id.tv_pDuration);
            descriptionText = (TextView) itemView.findViewById(R.id.tv_pDesc);
            buyButton = (Button) itemView.findViewById(R.id.btn_buy);
            // Each card starts with the buy button hidden, so the click listener set in
            // onBindViewHolder fires only once the button is made visible.
            buyButton.setVisibility(View.GONE);
        }

    }
}
