/*
 * Shows the promotion-events report through the ManageListActivity base, which is given the title
 * and the reports.php query. showRows maps each object in a response to a TodayEventEntry and
 * shows them with TodayEventAdapter, the same row type and adapter the today-events report uses,
 * then returns the row count.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.promotioneventReport.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.amodule.application.report.todayeventReport.adapter.TodayEventAdapter;
import com.talvaza.ggmsmultigym.amodule.application.report.todayeventReport.adapter.TodayEventEntry;
import com.talvaza.ggmsmultigym.helper.ManageListActivity;
import com.talvaza.olympia.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Promotion events report: the members whose birthday or anniversary comes up, for promotions
 * (reports.php type=promo_event, the same rows as today's events).
 */
public class PromotionEvent extends ManageListActivity {

    public PromotionEvent() {
        // The query is a path relative to the base, without gym or organisation parameters.
        super("Promotion Events", "reports.php?type=promo_event");
    }

    @Override
    protected int showRows(JSONArray response) {
        // A fresh list is built for each response, so every call replaces the rows shown before.
        List<TodayEventEntry> events = new ArrayList<>();
        for (int i = 0; i < response.length(); i++) {
            JSONObject object = response.optJSONObject(i);
            TodayEventEntry event = new TodayEventEntry();
            event.setId(object.optString("id"));
            event.setMemId(object.optString("mem_id"));
            event.setMemberName(object.optString("member_name"));
            event.setCellPhone(object.optString("cell_phone"));
            event.setMemberAddress(object.optString("member_address"));
            event.setDob(object.optString("dob"));
            event.setMarriageAnniversary(object.optString("marriage_anniversary"));
            // m_prefix is shown directly before mem_id in the adapter's title.
            event.setMPrefix(object.optString("m_prefix"));
            events.add(event);
        }
        RecyclerView reportList = findViewById(R.id.rv_list);
        // A new adapter on each call, bound to the rv_list of this activity's layout.
        reportList.setAdapter(new TodayEventAdapter(reportList, events));
        // The count of mapped rows, for example 0 for an empty array.
        return events.size();
    }
}
