/*
 * Draws shownUsers into report-row layouts and keeps one marked row by position. A tap records the
 * position and redraws so only that row is marked. It then passes the user's id and name to the
 * listener, if one was given.
 */
package com.talvaza.ggmsmultigym.common.lists.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.olympia.R;

import java.util.List;

/**
 * Lists users (name, account type, phone). Tapping a row marks it and tells the listener the
 * user's id and name. shownUsers is the list drawn; allUsers is the full list it was taken from.
 */
public class UserListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<UserItem> shownUsers;
    private final UserSelectListener listener;
    /**
     * An index into shownUsers, not a user; -1 means no row is marked.
     */
    private int selected = -1;

    public UserListAdapter(Context context, List<UserItem> allUsers, List<UserItem> shownUsers,
                           UserSelectListener listener, String mode) {
        this.shownUsers = shownUsers;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Reuses item_report_row, whose title, amount and detail fields hold the name, account
        // type and phone.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_row, parent, false);
        return new RecyclerView.ViewHolder(v) { };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final UserItem user = shownUsers.get(position);
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tv_title)).setText(user.getName());
        ((TextView) v.findViewById(R.id.tv_amount)).setText(user.getAccountType());
        ((TextView) v.findViewById(R.id.tv_detail)).setText(user.getPhoneNo());
        v.setSelected(position == selected);
        // 0 clears the background of unmarked rows, which matters because row views are recycled.
        v.setBackgroundColor(position == selected ? 0x3300897B : 0);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time, since the position given at bind may be stale when the row is
                // clicked.
                selected = holder.getAdapterPosition();
                // Redraws every row so the row marked before loses its mark.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onUserSelected(user.getId(), user.getName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return shownUsers == null ? 0 : shownUsers.size();
    }
}
