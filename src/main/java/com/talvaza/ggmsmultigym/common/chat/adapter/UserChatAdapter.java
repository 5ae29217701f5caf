package com.talvaza.ggmsmultigym.common.chat.adapter;

import android.app.Activity;
import android.content.Context;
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
 * A chat list: name, last message and its time. Tapping one opens the chat screen (MChatActivity
 * for the member's list) with the other user's id ("chatId") and name ("chatHeader").
 */
public class UserChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<? extends ChatUser> users;
    private final Context context;
    private final Class<? extends Activity> chatScreen;

    public UserChatAdapter(List<ChatUser> users, Activity activity) {
        this(users, activity, MChatActivity.class);
    }

    protected UserChatAdapter(List<? extends ChatUser> users, Context context, Class<? extends Activity> chatScreen) {
        this.users = users;
        this.context = context;
        this.chatScreen = chatScreen;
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
                Intent intent = new Intent(context, chatScreen);
                intent.putExtra("chatId", user.getUserId());
                intent.putExtra("chatHeader", user.getName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }
}
