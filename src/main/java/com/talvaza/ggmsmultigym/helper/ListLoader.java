package com.talvaza.ggmsmultigym.helper;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.talvaza.olympia.R;

import org.json.JSONArray;

import java.util.List;

/**
 * Fills a list screen (a layout with pbar, tv_notfound and rv_list, such as a_manage_list) from a
 * JSON array: pbar shows while the request runs, the rows callback shows the answer, and
 * tv_notfound shows when it gave no row or the request failed.
 */
public class ListLoader {

    public interface Rows {
        /** Shows the rows of the answer; returns how many it showed. */
        int show(JSONArray response);
    }

    public static void load(Context context, View root, String url, final Rows rows) {
        final ProgressBar progressBar = root.findViewById(R.id.pbar);
        final TextView notFoundText = root.findViewById(R.id.tv_notfound);
        progressBar.setVisibility(View.VISIBLE);
        notFoundText.setVisibility(View.GONE);
        Volley.newRequestQueue(context).add(new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                progressBar.setVisibility(View.GONE);
                notFoundText.setVisibility(rows.show(response) == 0 ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                notFoundText.setVisibility(View.VISIBLE);
            }
        }));
    }

    /** Shows one line of text per row in the lv_list of root, in place of its rv_list; returns how many. */
    public static int showTexts(Context context, View root, List<String> texts) {
        ListView list = root.findViewById(R.id.lv_list);
        list.setVisibility(View.VISIBLE);
        root.findViewById(R.id.rv_list).setVisibility(View.GONE);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, texts));
        return texts.size();
    }
}
