/*
 * Handles the answer for the first page of logs. It turns each JSON record into a LogItem, builds
 * a fresh LogAdapter over the new list and attaches a LogScrollListener. That listener keeps a
 * reference to this object, so later pages reuse its userId, date, toDate and orgId filters.
 */
package com.talvaza.ggmsmultigym.amodule.application.userLog.activity;

import android.view.View;

import com.talvaza.ggmsmultigym.common.lists.log.adapter.LogAdapter;
import com.talvaza.ggmsmultigym.common.lists.log.adapter.LogItem;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

class LogResponseListener implements Response.Listener<JSONArray> {
    /**
     * The activity whose logList, logAdapter, page and loadingState are read and written through
     * this reference by the scroll listener and the load-more task as well.
     */
    final ULogHistory activity;
    final String userId;
    /**
     * date and toDate use the same rules as loadLogs: empty date means no date filter, and an
     * empty toDate means a single-day filter.
     */
    final String date;
    final String toDate;
    final String orgId;

    LogResponseListener(ULogHistory activity,String userId,String date,String toDate,  String orgId) {
        this.activity = activity;
        this.userId = userId;
        this.date = date;
        this.toDate = toDate;
        this.orgId = orgId;
    }

    @Override
    public void onResponse(JSONArray response) {
        // Replaces the list that loadLogs created, so the new adapter below owns a list that holds
        // only this response.
        activity.logList = new ArrayList<>();
        activity.logRecycler.setVisibility(View.VISIBLE);
        activity.logProgress.setVisibility(View.GONE);
        for (int i=0;i<response.length();i++){
            LogItem item = new LogItem();
            try {
                // A record that is missing a field throws here and keeps whatever setters already
                // ran, yet it is still added below, so the row count always equals the response
                // length.
                JSONObject object = response.getJSONObject(i);
                item.setId(object.getString("id"));
                item.setPageName(object.getString("page_name"));
                item.setActionType(object.getString("action_type"));
                item.setLogTime(object.getString("log_time"));
                item.setDetails(object.getString("details"));
                item.setGymBranch(object.getString("gym_branch"));
                item.setDevice(object.getString("device"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            activity.logList.add(item);
        }
        // A new adapter is built on every first-page load, which drops any earlier load-more
        // listener along with the old adapter.
        activity.logAdapter = new LogAdapter(activity,activity.logList,activity.logRecycler);
        activity.logRecycler.setAdapter(activity.logAdapter);
        activity.logAdapter.setLoadMoreListener(new LogScrollListener(LogResponseListener.this));
    }
}
