/*
 * Shows each ExerciseItem of a shared list as a row of three text fields and keeps the list
 * current while the user types. Each holder attaches one watcher per field when it is created, and
 * binding only copies an item's texts into the fields. A watcher finds its item through the
 * holder's current adapter position, so a recycled row writes into whichever item it shows now.
 * The list itself is the form's result.
 */
package com.talvaza.ggmsmultigym.data.application.exercise.list;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

/**
 * The editable video rows of the exercise form: title, url and note. What is typed is written
 * straight into the row's ExerciseItem, which the form reads when it submits.
 */
public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.VideoViewHolder> {
    private final Context context;
    private final List<ExerciseItem> items;

    public ExerciseAdapter(Context context, List<ExerciseItem> items, String mode) {
        this.context = context;
        this.items = items;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the parent only supplies layout params; RecyclerView adds
        // the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_exercise_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        ExerciseItem item = items.get(position);
        // setText also fires the field's watcher, which writes the shown text back into the item
        // at the holder's reported position.
        holder.titleInput.setText(item.getVideoTitle());
        holder.urlInput.setText(item.getVideoUrl());
        holder.noteInput.setText(item.getVideoNote());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        final EditText titleInput, urlInput, noteInput;

        VideoViewHolder(View itemView) {
            super(itemView);
            titleInput = itemView.findViewById(R.id.et_title);
            urlInput = itemView.findViewById(R.id.et_url);
            noteInput = itemView.findViewById(R.id.et_note);
            // Watchers are added here and not in onBindViewHolder, so a recycled holder never
            // gathers a second set.
            titleInput.addTextChangedListener(new FieldWatcher(this, 0));
            urlInput.addTextChangedListener(new FieldWatcher(this, 1));
            noteInput.addTextChangedListener(new FieldWatcher(this, 2));
        }
    }

    /** Copies one field of a row (0 title, 1 url, 2 note) into the item the row shows now. */
    private class FieldWatcher implements TextWatcher {
        private final VideoViewHolder holder;
        private final int field;

        FieldWatcher(VideoViewHolder holder, int field) {
            this.holder = holder;
            this.field = field;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int position = holder.getAdapterPosition();
            // getAdapterPosition gives -1 (RecyclerView.NO_POSITION) while the holder has no bound
            // position. Both that case and a list that shrank since layout skip the write.
            if (position < 0 || position >= items.size()) {
                return;
            }
            ExerciseItem item = items.get(position);
            if (field == 0) {
                item.setVideoTitle(s.toString());
            } else if (field == 1) {
                item.setVideoUrl(s.toString());
            } else {
                item.setVideoNote(s.toString());
            }
        }
    }
}
