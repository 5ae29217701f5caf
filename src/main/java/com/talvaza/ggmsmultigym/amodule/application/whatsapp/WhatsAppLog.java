/*
 * Shows the gym's WhatsApp message log by reusing the SMS history row type and adapter. The
 * constructor gives ManageListActivity the title and wsms_history.php. showRows maps each JSON
 * element to an SmsHistoryItem, fills rv_list and returns the count.
 */
package com.talvaza.ggmsmultigym.amodule.application.whatsapp;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.helper.ManageListActivity;
import com.talvaza.ggmsmultigym.ui.module.sms.adapter.SmsHistoryAdapter;
import com.talvaza.ggmsmultigym.ui.module.sms.adapter.SmsHistoryItem;
import com.talvaza.olympia.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The log of WhatsApp messages sent by the selected gym (wsms_history.php), shown like the SMS
 * history: date, mobile, number of messages, text and branch.
 */
public class WhatsAppLog extends ManageListActivity {

    public WhatsAppLog() {
        super("WhatsApp Log", "wsms_history.php");
    }

    @Override
    protected int showRows(JSONArray response) {
        List<SmsHistoryItem> items = new ArrayList<>();
        for (int i = 0; i < response.length(); i++) {
            // optString does not throw on a missing key, so each element becomes a row. A
            // date_time value without a space is shown whole.
            JSONObject object = response.optJSONObject(i);
            SmsHistoryItem item = new SmsHistoryItem();
            // only the date part of "date time" is shown
            item.setDate(object.optString("date_time").split(" ")[0]);
            item.setId(object.optString("id"));
            item.setMobileNo(object.optString("mobile_no"));
            item.setNoOfMsg(object.optString("no_of_msg"));
            item.setMessage(object.optString("message"));
            item.setGymBranch(object.optString("gym_branch"));
            items.add(item);
        }
        ((RecyclerView) findViewById(R.id.rv_list)).setAdapter(new SmsHistoryAdapter(this, items, "wsms"));
        // One item is built per array element, so this equals the array length.
        return items.size();
    }
}
