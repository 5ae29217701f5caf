/*
 * Turns the batch list JSON that ManageListActivity fetches into BatchModel rows and shows them in
 * a RecyclerView. The parent gets the title and endpoint through the constructor and calls
 * showRows with the response array.
 */
package com.talvaza.ggmsmultigym.amodule.application.batch.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.talvaza.ggmsmultigym.feature.common.batch.list.BatchAdapter;
import com.talvaza.ggmsmultigym.feature.common.batch.list.BatchModel;
import com.talvaza.ggmsmultigym.helper.ManageListActivity;
import com.talvaza.olympia.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the batches (time slots) of the selected gym from batch_list.php, with their timing and
 * free places.
 */
public class ManageBatch extends ManageListActivity {

    public ManageBatch() {
        // The screen title and the endpoint file name are handed to ManageListActivity.
        super("Manage Batch", "batch_list.php");
    }

    @Override
    protected int showRows(JSONArray response) {
        List<BatchModel> batches = new ArrayList<>();
        for (int i = 0; i < response.length(); i++) {
            JSONObject object = response.optJSONObject(i);
            BatchModel batch = new BatchModel();
            // optString yields an empty string for a missing key, so an object with absent fields
            // still becomes a batch, with blank values.
            batch.setId(object.optString("id"));
            batch.setBatch(object.optString("batch"));
            batch.setLimit(object.optString("b_limit"));
            batch.setFromTime(object.optString("from_time"));
            batch.setToTime(object.optString("to_time"));
            batch.setAvailable(object.optString("available"));
            batches.add(batch);
        }
        ((RecyclerView) findViewById(R.id.rv_list)).setAdapter(new BatchAdapter(this, batches, null, "manage"));
        // The number of rows built is returned to ManageListActivity.
        return batches.size();
    }
}
