/*
 * Passes the list to UserChatAdapter together with ChatActivity as the screen to open, so all row
 * binding and tap handling live in UserChatAdapter; this class only fixes the target activity.
 */
package com.talvaza.ggmsmultigym.shared.app.chat.adapter;

import android.content.Context;

import com.talvaza.ggmsmultigym.amodule.application.chat.activity.ChatActivity;
import com.talvaza.ggmsmultigym.common.chat.adapter.UserChatAdapter;

import java.util.List;

/**
 * Lists conversations: name, last message and its time. Tapping one opens ChatActivity with the
 * other user's id ("chatId") and name ("chatHeader").
 */
public class ChatHistoryAdapter extends UserChatAdapter {

    public ChatHistoryAdapter(List<ChatHistoryItem> chats, Context context) {
        super(chats, context, ChatActivity.class);
    }
}
