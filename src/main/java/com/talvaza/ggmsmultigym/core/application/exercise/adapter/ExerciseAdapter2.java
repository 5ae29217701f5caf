/*
 * Binds ExerciseItem titles to check boxes. Each bind rebuilds the tick from preselectedIds and
 * then reattaches a listener that reports every later change to the select listener. The caller
 * therefore owns the selection state.
 */
package com.talvaza.ggmsmultigym.core.application.exercise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

/**
 * The exercises of one plan as ticks. A row starts ticked when its id is in the preselected list;
 * ticking or unticking reports the id to the select listener, which keeps the selection.
 */
public class ExerciseAdapter2 extends RecyclerView.Adapter<ExerciseAdapter2.ExerciseViewHolder> {

    /**
     * Called once per tick change with the exercise id; the adapter keeps no selection of its own.
     */
    public interface ExerciseSelectListener {
        void onExerciseSelected(String id);

        void onExerciseDeselected(String id);
    }

    public interface ExerciseClickListener {
        void onExerciseClick(String id, String menberid, String registrationdate, String status);
    }

    private final Context context;
    private final List<ExerciseItem> items;
    private final ExerciseSelectListener selectListener;
    /**
     * May be null, in which case no row starts ticked. It is held by reference, so ticks made by
     * tapping survive rebinding only if the caller's listener updates this same list.
     */
    private final List<String> preselectedIds;

    public ExerciseAdapter2(Context context, List<ExerciseItem> items, ExerciseSelectListener selectListener, String mode,
                            ExerciseClickListener clickListener, List<String> preselectedIds) {
        this.context = context;
        this.items = items;
        this.selectListener = selectListener;
        this.preselectedIds = preselectedIds;
    }

    @Override
    public ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_exercise_select, parent, false);
        return new ExerciseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ExerciseViewHolder holder, int position) {
        ExerciseItem item = items.get(position);
        // Removed first so that setChecked on a recycled row does not report a change the user
        // never made.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setText(item.getTitle());
        // contains compares with equals, so ids must match as exact strings.
        holder.check.setChecked(preselectedIds != null && preselectedIds.contains(item.getId()));
        // Fires only for changes after binding, and selectListener is called without a null check.
        holder.check.setOnCheckedChangeListener((button, checked) -> {
            if (checked) {
                selectListener.onExerciseSelected(item.getId());
            } else {
                selectListener.onExerciseDeselected(item.getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        // items must be non-null.
        return items.size();
    }

    static class ExerciseViewHolder extends RecyclerView.ViewHolder {
        final CheckBox check;

        ExerciseViewHolder(View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.chk_exercise);
        }
    }
}
