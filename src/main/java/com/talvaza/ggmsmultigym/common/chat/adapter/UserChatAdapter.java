package com.talvaza.ggmsmultigym.common.chat.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.umodule.chat.activity.MChatActivity;
import com.talvaza.olympia.R;

import java.util.List;

/**
 * The member's chat list: name, last message and its time. Tapping one opens MChatActivity with
 * the other user's id ("chatId") and name ("chatHeader").
 */
public class UserChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ChatUser> users;
    private final Activity activity;

    public UserChatAdapter(List<ChatUser> users, Activity activity) {
        this.users = users;
        this.activity = activity;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_row, parent, false);
        return new RecyclerView.ViewHolder(v) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChatUser user = users.get(position);
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tv_title)).setText(user.getName());
        ((TextView) v.findViewById(R.id.tv_amount)).setText(user.getTime());
        ((TextView) v.findViewById(R.id.tv_detail)).setText(user.getMessage());
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MChatActivity.class);
                intent.putExtra("chatId", user.getUserId());
                intent.putExtra("chatHeader", user.getName());
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }
}
