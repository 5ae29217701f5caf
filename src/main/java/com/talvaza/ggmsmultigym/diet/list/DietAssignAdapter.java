/*
 * Binds DietAssignItem rows into item_dietassign cards showing date, member name and category. The
 * view holder constructor sets the visibility of the edit and delete icons from the stored
 * userPermission string. Both icons report to one listener, naming the action with a trailing edit
 * or delete string together with the row's assignment, category and branch values.
 */
package com.talvaza.ggmsmultigym.diet.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

public class DietAssignAdapter extends RecyclerView.Adapter<DietAssignAdapter.DietAssignViewHolder> {

    /**
     * Replaced by each view holder's item view context when the holder is built.
     */
    private Context context;
    private List<DietAssignItem> items;
    private OnDietAssignActionListener listener;

    public interface OnDietAssignActionListener {
        /**
         * actionType is the literal edit or delete, so one handler serves both icons.
         */
        void onAction(String assignId, String memberId,String category,String orgId, String actionType);
    }

    String userPermission;

    public DietAssignAdapter(Context context, List<DietAssignItem> items, OnDietAssignActionListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull DietAssignViewHolder holder, int position) {
        DietAssignItem item = items.get(position);

        holder.dateText.setText(item.getDate());
        holder.nameText.setText(item.getName());
        holder.categoryText.setText(item.getCategory());


        // Taps are dropped when the listener is null; the item is captured per bind, so a recycled
        // holder reports the row it currently shows.
        holder.editButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAction(item.getAssignId(), item.getMemberId(), item.getCategory(), item.getOrgId(), "edit");
            }
        });

        holder.deleteButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAction(item.getAssignId(),item.getName(),item.getCategory(),item.getOrgId(), "delete");
            }
        });
    }

    @NonNull
    @Override
    public DietAssignViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dietassign, parent, false);
        return new DietAssignViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class DietAssignViewHolder extends RecyclerView.ViewHolder {
        TextView dateText, nameText, categoryText;
        ImageView editButton, deleteButton;

        public DietAssignViewHolder(@NonNull View itemView) {
            super(itemView);

            // Loads the permission string once per holder, so a change made while the list is
            // shown reaches only holders created later.
            context = itemView.getContext();
            userPermission= context.getSharedPreferences("appSession", Context.MODE_PRIVATE).getString("userPermission","");

            dateText = itemView.findViewById(R.id.tv_date);
            nameText = itemView.findViewById(R.id.tv_name);
            categoryText = itemView.findViewById(R.id.tv_catname);

            editButton = itemView.findViewById(R.id.iv_edit);
            deleteButton = itemView.findViewById(R.id.iv_delete);


            // Both icons start GONE and reappear only for comma-wrapped tokens; for example
            // ,view,edit_assdiet, shows edit but not delete.
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            if(userPermission.contains(",edit_assdiet,"))
            {
                editButton.setVisibility(View.VISIBLE);
            }
            if(userPermission.contains(",delete_assdiet,"))
            {
                deleteButton.setVisibility(View.VISIBLE);
            }

        }
    }
}
