/*
 * Binds ChatUser rows through RowAdapter and opens a chat screen on tap. The screen class is fixed
 * at construction, so the same binding serves any list whose chat screen differs.
 */
package com.talvaza.ggmsmultigym.common.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talvaza.ggmsmultigym.helper.RowAdapter;
import com.talvaza.ggmsmultigym.umodule.chat.activity.MChatActivity;

import java.util.List;

/**
 * A chat list: name, last message and its time. Tapping one opens the chat screen (MChatActivity
 * for the member's list) with the other user's id ("chatId") and name ("chatHeader").
 */
public class UserChatAdapter extends RowAdapter<ChatUser> {
    private final Context context;
    private final Class<? extends Activity> chatScreen;

    public UserChatAdapter(List<ChatUser> users, Activity activity) {
        this(users, activity, MChatActivity.class);
    }

    /**
     * Lets a subclass open another chat screen; the wildcard list lets a list of a ChatUser
     * subtype be passed in.
     */
    protected UserChatAdapter(List<? extends ChatUser> users, Context context, Class<? extends Activity> chatScreen) {
        super(users);
        this.context = context;
        this.chatScreen = chatScreen;
    }

    @Override
    protected void bindRow(View v, final ChatUser user) {
        setRow(v, user.getName(), user.getTime(), user.getMessage());
        // A fresh listener on every bind captures this row's user, so a reused row view opens the
        // chat it currently shows.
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
}
