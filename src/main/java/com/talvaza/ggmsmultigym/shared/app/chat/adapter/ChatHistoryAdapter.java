package com.talvaza.ggmsmultigym.shared.app.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.chat.activity.ChatActivity;
import com.talvaza.olympia.R;

import java.util.List;

/**
 * Lists conversations: name, last message and its time. Tapping one opens ChatActivity with the
 * other user's id ("chatId") and name ("chatHeader").
 */
public class ChatHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ChatHistoryItem> chats;
    private final Context context;

    public ChatHistoryAdapter(List<ChatHistoryItem> chats, Context context) {
        this.chats = chats;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_report_row, parent, false);
        return new RecyclerView.ViewHolder(v) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ChatHistoryItem chat = chats.get(position);
        View v = holder.itemView;
        ((TextView) v.findViewById(R.id.tv_title)).setText(chat.getName());
        ((TextView) v.findViewById(R.id.tv_amount)).setText(chat.getTime());
        ((TextView) v.findViewById(R.id.tv_detail)).setText(chat.getMessage());
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ChatActivity.class);
                intent.putExtra("chatId", chat.getUserId());
                intent.putExtra("chatHeader", chat.getName());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return chats == null ? 0 : chats.size();
    }
}
