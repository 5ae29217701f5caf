/*
 * Binds ChatMessage objects to a single bubble row layout and decides, for each message, which
 * side it stands on. The signed-in user's id is read once, at construction, from the preferences
 * file chosen by the type of the given context. Each bind compares that id with the message's
 * sender id to set the row gravity and the bubble colour.
 */
package com.talvaza.ggmsmultigym.shared.app.chat.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.umodule.chat.activity.MChatActivity;
import com.talvaza.olympia.R;

import java.util.List;

/**
 * Shows a conversation: each message with its time. Messages sent by the signed-in user (the
 * member session on the member chat screen, the staff session elsewhere) stand on the right in
 * their own colour, the other party's on the left.
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ChatMessage> messages;
    private final String ownUserId;

    public ChatAdapter(List<ChatMessage> messages, Context context) {
        this.messages = messages;
        // The context must be the hosting activity, not the application context, because only an
        // MChatActivity instance selects the member session file.
        String session = context instanceof MChatActivity ? "userappSession" : "appSession";
        // The id is read once, so a session change during this adapter's life is not seen; a
        // missing id falls back to an empty string, so ownUserId is never null.
        ownUserId = context.getSharedPreferences(session, Context.MODE_PRIVATE).getString("userId", "");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_message, parent, false);
        return new RecyclerView.ViewHolder(v) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ChatMessage message = messages.get(position);
        // Calling equals on ownUserId, which is never null, tolerates a null sender id; such a
        // message is shown as the other party's.
        boolean own = ownUserId.equals(message.getFromUserId());
        LinearLayout row = (LinearLayout) holder.itemView;
        // Gravity and colour are set in both cases on every bind, because a recycled row may have
        // shown a message from the other side.
        row.setGravity(own ? Gravity.END : Gravity.START);
        row.findViewById(R.id.ll_bubble).setBackgroundColor(own ? 0xFFC8E6C9 : 0xFFECEFF1);
        ((TextView) row.findViewById(R.id.tv_message)).setText(message.getMessage());
        ((TextView) row.findViewById(R.id.tv_time)).setText(message.getDateTime());
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any messages arrive.
        return messages == null ? 0 : messages.size();
    }
}
