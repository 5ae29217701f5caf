/*
 * Binds TransformItem objects to rows that show the category as the title, the date as the detail,
 * and an optional photo. Picasso loads the photo from its URL into the row's image view; rows
 * without a URL hide the image view instead.
 */
package com.talvaza.ggmsmultigym.ui.tracker.transform;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.talvaza.olympia.R;

import java.util.List;

/**
 * Lists transformation entries: the photo (when the entry has one), category and date.
 */
public class TransformAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<TransformItem> items;

    public TransformAdapter(Context context, List<TransformItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_transform, parent, false);
        return new RecyclerView.ViewHolder(v) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransformItem item = items.get(position);
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tv_title)).setText(item.getCategory());
        ((TextView) v.findViewById(R.id.tv_detail)).setText(item.getDate());
        ImageView photo = v.findViewById(R.id.iv_photo);
        // Visibility is set in both branches because a recycled row may have shown a photo before;
        // a null URL and an empty URL both count as no photo.
        if (item.getImageUrl() != null && !item.getImageUrl().isEmpty()) {
            photo.setVisibility(View.VISIBLE);
            Picasso.with(context).load(item.getImageUrl()).into(photo);
        } else {
            photo.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }
}
