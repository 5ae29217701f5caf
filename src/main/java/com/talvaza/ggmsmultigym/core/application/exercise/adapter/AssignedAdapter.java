/*
 * Binds AssignedExercise rows to the diet-assign row layout and turns the edit and delete icons
 * into calls on one listener. Both calls pass the same row fields except the second argument and
 * the flag, so the receiver tells them apart only by the flag.
 */
package com.talvaza.ggmsmultigym.core.application.exercise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

/**
 * Lists the assigned exercise plans: member, plan and date, with edit and delete. Taps are only
 * passed to the listener.
 */
public class AssignedAdapter extends RecyclerView.Adapter<AssignedAdapter.AssignedViewHolder> {

    /**
     * The call sites pass the row's category key as workout and its workout id string as ids.
     */
    public interface AssignedItemListener {
        /**
         * flag is "edit" or "delete". For edit the second value is the member id (the sheet
         * preselects by it); for delete it is the member name (the confirmation shows it). orgId
         * is the row's gym_id.
         */
        void onAssignedItemAction(String id, String memberName, String workout, String flag, String ids, String orgId);
    }

    private final Context context;
    private final List<AssignedExercise> items;
    /**
     * Must be non-null, because the click lambdas call it without a check.
     */
    private final AssignedItemListener listener;

    public AssignedAdapter(Context context, List<AssignedExercise> items, AssignedItemListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public AssignedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.item_dietassign, parent, false);
        return new AssignedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AssignedViewHolder holder, int position) {
        // Captured by both lambdas, so each tap reports the item bound last to this row.
        AssignedExercise item = items.get(position);
        holder.nameText.setText(item.getMemberName());
        holder.categoryText.setText(item.getCategoryName());
        holder.dateText.setText(item.getDate());
        // The listeners are replaced on every bind, so a recycled row reports its current item.
        holder.editButton.setOnClickListener(v -> listener.onAssignedItemAction(item.getId(), item.getMemberId(),
                item.getCategory(), "edit", item.getWorkout(), item.getGymId()));
        holder.deleteButton.setOnClickListener(v -> listener.onAssignedItemAction(item.getId(), item.getMemberName(),
                item.getCategory(), "delete", item.getWorkout(), item.getGymId()));
    }

    @Override
    public int getItemCount() {
        // items must be non-null, as there is no null guard.
        return items.size();
    }

    /**
     * Looks the five views up once per inflated row.
     */
    static class AssignedViewHolder extends RecyclerView.ViewHolder {
        final TextView dateText, nameText, categoryText;
        final ImageView editButton, deleteButton;

        AssignedViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.tv_date);
            nameText = itemView.findViewById(R.id.tv_name);
            categoryText = itemView.findViewById(R.id.tv_catname);
            editButton = itemView.findViewById(R.id.iv_edit);
            deleteButton = itemView.findViewById(R.id.iv_delete);
        }
    }
}
