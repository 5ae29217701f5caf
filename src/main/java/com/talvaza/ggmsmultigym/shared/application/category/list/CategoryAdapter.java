/*
 * Binds categories to RecyclerView rows in one of two modes, fixed at construction. In select mode
 * the adapter keeps the highlighted row's index in selected, colours that row on bind, and on a
 * tap moves selected to the tapped position and rebinds every row. In the other mode it shows the
 * gym names and keeps no state. In both modes a tap then reports the category id and name to the
 * listener, if one was given.
 */
package com.talvaza.ggmsmultigym.shared.application.category.list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

/**
 * Lists categories. In select mode (the category strip of AddInventoryNew) the tapped row is
 * marked as the current one, starting with the first, and reported to the listener; otherwise
 * (ManageProductCategory) each row also shows the gyms the category is assigned to, and a tap is
 * reported as it is.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    public interface CategorySelectionListener {
        void onCategorySelected(String catId, String catName);
    }

    private final Context context;
    private final List<Category> categories;
    private final boolean selectMode;
    private final CategorySelectionListener listener;
    /**
     * An index into categories, starting at 0 so the first row is highlighted before any tap; it
     * keeps its value when the list contents change.
     */
    private int selected = 0;

    public CategoryAdapter(Context context, List<Category> categories, boolean selectMode,
                           CategorySelectionListener listener) {
        this.context = context;
        this.categories = categories;
        this.selectMode = selectMode;
        this.listener = listener;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameText, gymsText;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_catName);
            gymsText = itemView.findViewById(R.id.tv_catGyms);
        }
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        final Category category = categories.get(position);
        holder.nameText.setText(category.getName());
        if (selectMode) {
            // The highlight depends only on position, so both colours are set on every bind; this
            // undoes whatever a recycled row showed before.
            holder.gymsText.setVisibility(View.GONE);
            boolean current = position == selected;
            holder.nameText.setBackgroundColor(current ? context.getResources().getColor(R.color.colorAccent) : Color.TRANSPARENT);
            holder.nameText.setTextColor(current ? Color.WHITE : Color.BLACK);
        } else {
            // selectMode is final, so rows of this adapter never pass through the select branch
            // and need no colour or visibility reset here.
            holder.gymsText.setText(category.getGymNames());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectMode) {
                    // getAdapterPosition gives the row's current position rather than the one
                    // captured at bind. For example, tapping the third row sets selected to 2, and
                    // notifyDataSetChanged rebinds all rows so the old highlight clears and the
                    // new one shows.
                    selected = holder.getAdapterPosition();
                    notifyDataSetChanged();
                }
                // The listener is optional; without one, a tap in select mode still moves the
                // highlight.
                if (listener != null) {
                    listener.onCategorySelected(category.getId(), category.getName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}
