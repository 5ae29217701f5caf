/*
 * Binds a list of SlabItem entries to a RecyclerView with one row per entry, each row showing only
 * the entry's text in the layout's tv_name view. The view holder looks that TextView up once per
 * inflated row, so binding only sets the text.
 */
package com.talvaza.ggmsmultigym.amodule.application.salary.slab;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

public final class SlabAdapter extends RecyclerView.Adapter<SlabAdapter.SlabViewHolder> {
    /**
     * Kept as given, so the caller's list decides the row count.
     */
    private final List<SlabItem> slabs;

    public SlabAdapter(List<SlabItem> mList) {
        this.slabs = mList;
    }

    @Override
    public final void onBindViewHolder(SlabViewHolder holder, int position) {
        SlabItem slabItem = this.slabs.get(position);
        holder.getNameView().setText(slabItem.getText());
    }

    @Override
    public final SlabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_manage_slab, parent, false);
        return new SlabViewHolder(view);
    }

    @Override
    public final int getItemCount() {
        return this.slabs.size();
    }

    public static final class SlabViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;

        public SlabViewHolder(View ItemView) {
            super(ItemView);
            this.nameView = (TextView) this.itemView.findViewById(R.id.tv_name);
        }

        public final TextView getNameView() {
            return this.nameView;
        }
    }
}
