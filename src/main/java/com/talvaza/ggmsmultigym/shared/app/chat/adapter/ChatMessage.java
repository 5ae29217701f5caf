/*
 * An immutable message record: each field is set once in the constructor and only read afterwards.
 * ChatAdapter reads the text, the time and the sender id, and the sender id is what places a
 * message on the user's own side.
 */
package com.talvaza.ggmsmultigym.shared.app.chat.adapter;

/**
 * One chat message (viewchats.php type=view): its text, an attached image (may be empty), the
 * time and the sender's user id.
 */
public class ChatMessage {
    private final String id, message, image, dateTime, fromUserId;

    public ChatMessage(String id, String message, String image, String dateTime, String fromUserId) {
        this.id = id;
        this.message = message;
        this.image = image;
        this.dateTime = dateTime;
        this.fromUserId = fromUserId;
    }

    public String getId() { return id; }
    public String getMessage() { return message; }
    public String getImage() { return image; }
    public String getDateTime() { return dateTime; }
    public String getFromUserId() { return fromUserId; }
}
