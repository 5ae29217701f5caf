/*
 * Holds one chat list row as immutable values; UserChatAdapter reads the id for the chat screen's
 * extras and the name, time and message for the row.
 */
package com.talvaza.ggmsmultigym.common.chat.adapter;

/**
 * One conversation of a chat list: the other user's id and name, and the last message
 * with its time.
 */
public class ChatUser {
    /**
     * All four are stored as given, null included, and never change after construction.
     */
    private final String userId, name, message, time;

    public ChatUser(String userId, String name, String message, String time) {
        this.userId = userId;
        this.name = name;
        this.message = message;
        this.time = time;
    }

    public String getUserId() { return userId; }
    public String getName() { return name; }
    public String getMessage() { return message; }
    public String getTime() { return time; }
}
