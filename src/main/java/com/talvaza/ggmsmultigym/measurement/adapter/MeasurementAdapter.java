/*
 * Lists measurement records in a RecyclerView with edit, delete and view actions gated by the
 * user's permission string. Each holder constructor reads that string from the appSession
 * preferences into the shared permissions field and sets button visibility once; onBindViewHolder
 * then fills the row and wires the clicks. Edit and view start AddMeasurement or ViewMeasurement
 * with the whole MeasurementItem as a Serializable extra, while delete only hands the measurement
 * id to the MeasurementListener. When the string is empty, the date row replaces the action row,
 * and tapping the details opens the view screen instead.
 */
package com.talvaza.ggmsmultigym.measurement.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.measurement.activity.AddMeasurement;
import com.talvaza.ggmsmultigym.amodule.application.measurement.activity.ViewMeasurement;
import com.talvaza.olympia.R;

import java.util.List;

public class MeasurementAdapter extends RecyclerView.Adapter<MeasurementAdapter.MeasurementViewHolder> {

    private List<MeasurementItem> items;
    private MeasurementListener listener;

    private Context context;
    /**
     * Set by every holder constructor from the stored userPermission and empty when that is
     * absent; onBindViewHolder reads it after the first holder exists.
     */
    private String permissions;

    // Constructor
    public MeasurementAdapter(Context context, List<MeasurementItem> items, MeasurementListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    // Define interface
    public interface MeasurementListener {
        /**
         * Called with the measurement id when delete is tapped; the caller performs the deletion.
         */
        void onMemberSelected(String lid);
    }

    @Override
    public void onBindViewHolder(@NonNull MeasurementViewHolder holder, int position) {
        final MeasurementItem item = items.get(position);

        // Bind data
        holder.measurementId.setText(item.getMeasurementId());
        holder.startDate.setText(item.getStartDate());
        holder.endDate.setText(item.getEndDate());
        holder.memberName.setText(item.getMemberName());
        holder.assignDate.setText(item.getAssignDate());

        // Set click listener
        holder.editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, AddMeasurement.class);
                // The item travels whole as a Serializable extra under measurementData, a
                // different key from the one the view screen receives.
                intent.putExtra("measurementData", item);
                context.startActivity(intent);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener, as with the two-argument constructor, tapping delete does
                // nothing.
                if(listener != null){
                    listener.onMemberSelected(item.getMeasurementId());
                }
            }
        });

        holder.viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ViewMeasurement.class);
                intent.putExtra("membermeasureData", item);
                context.startActivity(intent);
            }
        });

        // Only an empty permission string makes the detail row open the view screen; otherwise
        // this adapter sets no listener on that row.
        if(permissions.equals("")) {
            holder.detailLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ViewMeasurement.class);
                    intent.putExtra("membermeasureData", item);
                    context.startActivity(intent);
                }
            });
        }

    }

    @NonNull
    @Override
    public MeasurementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_measurement, parent, false);
        return new MeasurementViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MeasurementViewHolder extends RecyclerView.ViewHolder {
        TextView measurementId, startDate, endDate, memberName, assignDate;
        ImageView editButton, deleteButton, viewButton;

        LinearLayout actionLayout, detailLayout, dateLayout;

        public MeasurementViewHolder(@NonNull View itemView) {
            super(itemView);
            context = itemView.getContext();
            final SharedPreferences data = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
            permissions = data.getString("userPermission", "");
            measurementId = itemView.findViewById(R.id.tv_mID);
            startDate = itemView.findViewById(R.id.tv_sDate);
            endDate = itemView.findViewById(R.id.tv_eDate);
            memberName = itemView.findViewById(R.id.tv_mName);
            assignDate = itemView.findViewById(R.id.tv_assignDate);

            actionLayout = itemView.findViewById(R.id.llaction);
            detailLayout = itemView.findViewById(R.id.lldetail);
            dateLayout = itemView.findViewById(R.id.lldate);

            // The date row starts hidden and is shown further down only for an empty permission
            // string.
            dateLayout.setVisibility(View.GONE);
            editButton = itemView.findViewById(R.id.iv_edit);
            deleteButton = itemView.findViewById(R.id.iv_delete);
            viewButton = itemView.findViewById(R.id.iv_view);

            // All three buttons start hidden, and each is shown only for its own comma-flanked
            // token. For example, ,edit_measur,view_managemeasur, shows edit and view but not
            // delete.
            editButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            viewButton.setVisibility(View.GONE);
            // Show the action buttons according to the user's permissions
            if(permissions.contains(",edit_measur,")) { editButton.setVisibility(View.VISIBLE); }
            if(permissions.contains(",delete_measur,")) { deleteButton.setVisibility(View.VISIBLE); }
            if(permissions.contains(",view_managemeasur,")) { viewButton.setVisibility(View.VISIBLE); }

            // An empty string hides the whole action row and shows the date row in its place.
            if(permissions.equals("")) {
                actionLayout.setVisibility(View.GONE);
                dateLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    // Constructor
    public MeasurementAdapter(Context context, List<MeasurementItem> items) {
        this.context = context;
        this.items = items;
    }
}
