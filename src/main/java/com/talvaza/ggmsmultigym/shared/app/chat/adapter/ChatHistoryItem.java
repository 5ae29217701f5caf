/*
 * Extends ChatUser, which keeps the user id, name, message and time, with a chat id. The field is
 * final, so an item cannot change after it is built.
 */
package com.talvaza.ggmsmultigym.shared.app.chat.adapter;

import com.talvaza.ggmsmultigym.common.chat.adapter.ChatUser;

/**
 * One conversation of the chat list (viewchats.php type=view_users): the other user's id and
 * name, the chat id, and the last message with its time.
 */
public class ChatHistoryItem extends ChatUser {
    private final String chatId;

    public ChatHistoryItem(String userId, String chatId, String name, String message, String time) {
        super(userId, name, message, time);
        this.chatId = chatId;
    }

    public String getChatId() { return chatId; }
}
