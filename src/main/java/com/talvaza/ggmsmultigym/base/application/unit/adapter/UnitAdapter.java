/*
 * Shows units as a list, one name per row, each with an edit icon and a delete icon. Edit starts
 * AddUnit directly with the row's Unit as the "unitData" extra. Delete passes the row's id and
 * name to the OnDeleteListener. The adapter never removes rows or changes the list; its owner must
 * do that.
 */
package com.talvaza.ggmsmultigym.base.application.unit.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.unit.activity.AddUnit;
import com.talvaza.olympia.R;

import java.util.List;

/**
 * One row per unit. The edit icon opens AddUnit with the unit as "unitData"; the trash icon asks
 * the listener to delete it.
 */
public class UnitAdapter extends RecyclerView.Adapter<UnitAdapter.UnitViewHolder> {

    public interface OnDeleteListener {
        /**
         * Called on every click of a row's delete icon, with no confirmation from the adapter.
         */
        void onDelete(String id, String name);
    }

    private final Context context;
    private final List<Unit> units;
    /**
     * Must not be null, since delete clicks call it without a check.
     */
    private final OnDeleteListener listener;

    public UnitAdapter(Context context, List<Unit> units, OnDeleteListener listener) {
        this.context = context;
        this.units = units;
        this.listener = listener;
    }

    public class UnitViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView editButton, deleteButton;

        public UnitViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_unitName);
            editButton = itemView.findViewById(R.id.iv_edit);
            deleteButton = itemView.findViewById(R.id.iv_delete);
        }
    }

    @Override
    public UnitViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_unit, parent, false);
        return new UnitViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UnitViewHolder holder, int position) {
        // Captured as final so each click handler acts on the unit bound to this position; a
        // recycled holder gets new handlers on its next bind.
        final Unit unit = units.get(position);
        holder.nameText.setText(unit.getUnitName());
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AddUnit.class);
                intent.putExtra("unitData", unit);
                // NEW_TASK lets startActivity work when context is not an Activity, such as an
                // application context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting neither touches units nor notifies; the listener must change the list
                // and refresh the adapter.
                listener.onDelete(unit.getId(), unit.getUnitName());
            }
        });
    }

    @Override
    public int getItemCount() {
        return units.size();
    }
}
