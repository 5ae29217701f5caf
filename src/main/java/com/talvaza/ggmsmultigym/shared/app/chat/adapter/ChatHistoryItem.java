package com.talvaza.ggmsmultigym.shared.app.chat.adapter;

/**
 * One conversation of the chat list (viewchats.php type=view_users): the other user's id and
 * name, the chat id, and the last message with its time.
 */
public class ChatHistoryItem {
    private final String userId, chatId, name, message, time;

    public ChatHistoryItem(String userId, String chatId, String name, String message, String time) {
        this.userId = userId;
        this.chatId = chatId;
        this.name = name;
        this.message = message;
        this.time = time;
    }

    public String getUserId() { return userId; }
    public String getChatId() { return chatId; }
    public String getName() { return name; }
    public String getMessage() { return message; }
    public String getTime() { return time; }
}
