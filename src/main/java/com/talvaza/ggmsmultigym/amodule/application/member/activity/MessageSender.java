/*
 * Turns a phone number and message into a view intent, either WhatsApp's web link or an smsto:
 * address, and starts it from the given context, showing an error when no app handles it.
 */
package com.talvaza.ggmsmultigym.amodule.application.member.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.talvaza.ggmsmultigym.helper.ImagePicker;

/**
 * Opens a chat with a member in the phone's messaging apps. Type "wsms" opens WhatsApp with the
 * number and the message filled in; any other type opens the SMS app. A null message becomes a
 * greeting with the member's name.
 */
public class MessageSender {

    private final Context context;

    public MessageSender(Context context) {
        this.context = context;
    }

    /**
     * orgId names the member's gym and picker the screen's image picker; the message is sent as
     * text only, so neither is needed to open the chat.
     */
    public void send(String type, String message, String phone, String name, String orgId, ImagePicker picker) {
        String text = message != null ? message : "Hello " + name + ",";
        // Keeps only digits and plus signs, so "+1 (555) 010-2" becomes "+15550102".
        String number = phone.replaceAll("[^0-9+]", "");
        Uri uri = "wsms".equals(type)
                ? Uri.parse("https://api.whatsapp.com/send?phone=" + Uri.encode(number) + "&text=" + Uri.encode(text))
                : Uri.parse("smsto:" + number);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // SMS apps read the body from this extra; the WhatsApp link carries the text in its own
        // query instead.
        intent.putExtra("sms_body", text);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when nothing on the device can handle the URI.
            AddMember.showMessage(context, "No app found to send the message", "e");
        }
    }
}
