/*
 * Handles the page-1 answer of a collection query by rebuilding the activity's item list, total
 * and adapter, then hooking up paging. It keeps the filter value and label it was created with, so
 * LoadMoreListener and LoadNextPageTask can request later pages of the same query.
 */
package com.talvaza.ggmsmultigym.amodule.application.report.collection.activity;

import android.view.View;

import com.talvaza.ggmsmultigym.helper.ActivityHelper;
import com.talvaza.ggmsmultigym.module.app.report.collection.list.CollectionAdapter;
import com.talvaza.ggmsmultigym.module.app.report.collection.list.CollectionItem;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

class CollectionResponse implements Response.Listener<JSONArray> {
    final CollectionReport report;
    final String collection;
    final String range;

    CollectionResponse(CollectionReport report, String collection, String range) {
        this.report = report;
        this.collection = collection;
        this.range = range;
    }

    @Override
    public void onResponse(JSONArray response) {
        // A new list for each answer. loadPage later appends to this same list through
        // report.items.
        report.items = new ArrayList<>();
        report.recyclerView.setVisibility(View.VISIBLE);
        report.progressBar.setVisibility(View.GONE);

        for (int i = 0; i < response.length(); i++) {
            CollectionItem collection1 = new CollectionItem();

            try {
                JSONObject obj = response.getJSONObject(i);

                collection1.setId(obj.getString("id"));
                collection1.setEntryDate(ActivityHelper.convertDateFormat(obj.getString("entry_date"), "yyyy-MM-dd", "MMM dd, yyyy"));
                collection1.setMemberId(obj.getString("member_id"));
                collection1.setMemberName(obj.getString("member_name"));
                collection1.setInvoiceNo(obj.getString("invoice_no"));
                collection1.setPaymentMethod(obj.getString("payment_method"));
                collection1.setAmount(obj.getString("amount"));
                // Every row carries the query total, so report.total ends as the value from the
                // last row that parsed. An empty array leaves the "0" that loadCollections set.
                collection1.setTotal(obj.getString("total"));

                report.total = obj.getString("total");

            } catch (JSONException je) {
                je.printStackTrace();
            }

            // Added even when a key was missing, with only the fields set before the exception.
            report.items.add(collection1);
        }

        // Every page-1 response builds a new adapter over the list it filled above. It also gets a
        // fresh load-more listener below.
        report.adapter = new CollectionAdapter(report.getBaseContext(), report.items, report, report.recyclerView);
        report.recyclerView.setAdapter(report.adapter);

        report.totalText.setText("(" + report.total + ")");
        report.resultLayout.setVisibility(View.VISIBLE);

        report.adapter.setOnLoadMoreListener(new LoadMoreListener(this));
    }
}
