/*
 * Handles the first page of a report requested by loadDueList: it rebuilds the activity's item
 * list from the JSON rows, shows the list and creates a fresh adapter over that same list. It then
 * installs a LoadMoreCallback holding this listener, so later pages reuse its owner and report
 * type and append into the list the adapter displays.
 */
package com.talvaza.ggmsmultigym.amodule.application.dueAmt.activity;

import android.view.View;

import com.talvaza.ggmsmultigym.base.app.due.adapter.DueAmtAdapter;
import com.talvaza.ggmsmultigym.base.app.due.adapter.DueAmtItem;
import com.talvaza.ggmsmultigym.helper.ActivityHelper;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Fills the list with the first page of due records and sets up the adapter.
 */
class PageLoadListener implements Response.Listener<JSONArray> {
    final ManageDueAmt owner;
    /**
     * Report type captured when page 1 was requested; RemoveFooterTask passes it to every
     * following fetch.
     */
    final String reportType;

    PageLoadListener(ManageDueAmt owner, String reportType) {
        this.owner = owner;
        this.reportType = reportType;
    }

    @Override
    public void onResponse(JSONArray response) {
        owner.dueItems = new ArrayList<>();
        owner.dueList.setVisibility(View.VISIBLE);
        owner.loadingBar.setVisibility(View.GONE);
        // An empty array leaves the list empty and the total label unchanged.
        for (int i = 0; i < response.length(); i++) {
            DueAmtItem item = new DueAmtItem();
            try {
                JSONObject obj = response.getJSONObject(i);
                item.setId(obj.getString("id"));
                item.setMemId(obj.getString("mem_id"));
                if (obj.has("prefix_name")) {
                    item.setPrefixName(obj.getString("prefix_name"));
                } else {
                    item.setPrefixName("");
                }
                if (obj.has("image")) {
                    item.setImage(obj.getString("image"));
                } else {
                    item.setImage("");
                }
                if (obj.has("member_address")) {
                    item.setMemberAddress(obj.getString("member_address"));
                } else {
                    item.setMemberAddress("");
                }
                item.setMemberName(obj.getString("member_name"));
                item.setCellPhone(obj.getString("cell_phone"));
                item.setAmount(obj.getString("amount"));
                item.setPaidAmount(obj.getString("paid_amount"));
                item.setTaxAmount(obj.getString("tax_amount"));
                item.setStartDate(ActivityHelper.convertDateFormat(obj.getString("start_datee"), "yyyy-MM-dd", "MMM dd, yyyy"));
                item.setExpiryDate(ActivityHelper.convertDateFormat(obj.getString("expiry_date"), "yyyy-MM-dd", "MMM dd, yyyy"));
                item.setDueAmount(obj.getString("due_amount"));
                // Reset for each row, so the label ends up showing the last row's total_due_amt,
                // or empty if that row lacks the key.
                owner.totalDue = "";
                if (obj.has("total_due_amt")) {
                    item.setTotalDueAmt(obj.getString("total_due_amt"));
                    owner.totalDue = obj.getString("total_due_amt");
                } else {
                    item.setTotalDueAmt("");
                    owner.totalDue = "";
                }
                owner.dueLabel.setText(owner.totalDue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            owner.dueItems.add(item);
        }
        // The adapter receives owner.dueItems itself, which fetchDuePage and the footer steps
        // later modify in place.
        owner.adapter = new DueAmtAdapter(owner.getBaseContext(), owner.dueItems, owner, owner.dueList);
        owner.dueList.setAdapter(owner.adapter);
        owner.adapter.setOnLoadMoreListener(new LoadMoreCallback(this));
    }
}
