/*
 * Helpers a list screen uses to load a JSON array over the shared VolleyQueue and show it. load
 * toggles the pbar and tv_notfound views of root around one request and hands the answer to a Rows
 * callback, whose returned count decides whether the empty message shows. showTexts and showPairs
 * fill a ListView with text and return their counts, so a Rows implementation can return them
 * directly. searchBox links et_search to the filter of a RecyclerView adapter.
 */
package com.talvaza.ggmsmultigym.helper;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.talvaza.olympia.R;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills a list screen (a layout with pbar and tv_notfound, such as a_manage_list) from a JSON
 * array: pbar shows while the request runs, the rows callback shows the answer, and tv_notfound
 * shows when it gave no row or the request failed.
 */
public class ListLoader {

    /**
     * Implemented by each screen; show returns a count rather than void so load can decide on the
     * not-found text.
     */
    public interface Rows {
        /** Shows the rows of the answer; returns how many it showed. */
        int show(JSONArray response);

        /** Called when the request failed (a screen that loads again takes its old rows away here). */
        default void failed() {
        }
    }

    public static void load(Context context, View root, String url, final Rows rows) {
        final ProgressBar progressBar = root.findViewById(R.id.pbar);
        final TextView notFoundText = root.findViewById(R.id.tv_notfound);
        // Reset before each request, so a screen that loads again hides an earlier not-found
        // message and shows progress.
        progressBar.setVisibility(View.VISIBLE);
        notFoundText.setVisibility(View.GONE);
        // Volley delivers both callbacks on the main thread, so the views are touched directly;
        // both paths hide the progress bar.
        VolleyQueue.get(context).add(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                // The returned count decides, not the array length: a show that skips every row
                // and returns 0 still gets the not-found text.
                notFoundText.setVisibility(rows.show(response) == 0 ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // failed runs before the message is shown, so a screen can clear stale rows first;
                // the default does nothing.
                rows.failed();
                notFoundText.setVisibility(View.VISIBLE);
            }
        }));
    }

    /** Shows the et_search of root and returns it; what is typed there filters list's adapter (a Filterable). */
    public static EditText searchBox(View root, final RecyclerView list) {
        EditText search = root.findViewById(R.id.et_search);
        search.setVisibility(View.VISIBLE);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing before an adapter is set does nothing; a set adapter must implement
                // Filterable for the cast to hold.
                if (list.getAdapter() != null) {
                    ((Filterable) list.getAdapter()).getFilter().filter(s.toString());
                }
            }
        });
        return search;
    }

    /** Shows one line of text per row in the lv_list of root, in place of its rv_list; returns how many. */
    public static int showTexts(Context context, View root, List<String> texts) {
        ListView list = root.findViewById(R.id.lv_list);
        list.setVisibility(View.VISIBLE);
        // Hides the RecyclerView so only one list shows in the shared layout.
        root.findViewById(R.id.rv_list).setVisibility(View.GONE);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, texts));
        return texts.size();
    }

    /** Shows each row (a title and a detail line) in list; returns how many. */
    public static int showPairs(Context context, ListView list, List<String[]> rows) {
        List<Map<String, String>> items = new ArrayList<>();
        for (String[] row : rows) {
            Map<String, String> item = new HashMap<>();
            // Each row needs at least two elements; the keys match the from array that
            // SimpleAdapter maps onto text1 and text2.
            item.put("title", row[0]);
            item.put("detail", row[1]);
            items.add(item);
        }
        list.setAdapter(new SimpleAdapter(context, items, android.R.layout.simple_list_item_2,
                new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // An empty list gives 0, which load turns into the not-found text.
        return rows.size();
    }
}
