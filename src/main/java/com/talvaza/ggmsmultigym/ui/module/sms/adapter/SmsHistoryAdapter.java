/*
 * Adapts SmsHistoryItem objects to RowAdapter rows. The constructor picks, once, the channel word
 * that is appended to each message count. bindRow builds three strings per row: the mobile number
 * and date separated by spaces, the count with that word, and the message text followed by the
 * branch on a new line.
 */
package com.talvaza.ggmsmultigym.ui.module.sms.adapter;

import android.content.Context;
import android.view.View;

import com.talvaza.ggmsmultigym.helper.RowAdapter;

import java.util.List;

/**
 * Lists sent SMS or WhatsApp messages: mobile, date, number of messages, the text and the branch.
 */
public class SmsHistoryAdapter extends RowAdapter<SmsHistoryItem> {
    private final String label;

    /** type "sms" for text messages, "wsms" for WhatsApp messages. */
    public SmsHistoryAdapter(Context context, List<SmsHistoryItem> items, String type) {
        super(items);
        // The check ignores case, and any other value, null included, gives SMS; for example, type
        // "WSMS" with a count of 3 shows "3 WhatsApp".
        label = "wsms".equalsIgnoreCase(type) ? " WhatsApp" : " SMS";
    }

    @Override
    protected void bindRow(View v, SmsHistoryItem item) {
        setRow(v, item.getMobileNo() + "   " + item.getDate(), item.getNoOfMsg() + label, item.getMessage() + "\n" + item.getGymBranch());
    }
}
