/*
 * Builds a dialog in code with a search box, a message line and a ListView, and fills it from the
 * backend over its own Volley queue. For members, each change of the search text sends a
 * search_member request and cancels the previous one by tag; for staff, view_user is fetched once
 * when the dialog shows and filtered locally. Both paths parse into rows, and showMatching copies
 * the matching rows into shownRows and their labels into the adapter's list, so a tapped position
 * indexes shownRows. The queue is made in show and stopped on dismiss, so show must run before any
 * search.
 */
package com.talvaza.ggmsmultigym.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A searchable list of members or staff of the selected gym; tapping a row hands its id, name and
 * mobile number to the listener and closes the dialog. kind "member" searches the members whose
 * status is "live" or "expired" ("" for all) as the user types; kind "staff" lists every staff
 * user and filters them by the typed text.
 */
public class SelectionDialog {

    public interface OnSelectionListener {
        void onSelected(String id, String name, String mobile);
    }

    private final Context context;
    private final String title;
    private final String kind;
    private final String status;
    private final OnSelectionListener listener;

    /**
     * Read once in the constructor, so a gym chosen after construction is not seen by this dialog.
     */
    private final String baseUrl;
    private final String gymId;
    private final String orgId;
    /**
     * Made on each show and stopped on dismiss; requests carry this dialog as their tag, so
     * cancelAll(this) finds them.
     */
    private RequestQueue queue;

    // Each row is {id, name, mobile, label}; shownRows is what the list shows now.
    private final List<String[]> rows = new ArrayList<>();
    /**
     * labels is the adapter's backing list and is kept in step with shownRows, index for index.
     */
    private final List<String[]> shownRows = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private EditText searchInput;
    private TextView messageText;
    private Dialog dialog;

    public SelectionDialog(Context context, String title, String kind, String status, OnSelectionListener listener) {
        this.context = context;
        this.title = title;
        this.kind = kind;
        this.status = status;
        this.listener = listener;
        SharedPreferences session = context.getSharedPreferences("appSession", Context.MODE_PRIVATE);
        baseUrl = session.getString("userBaseUrl", "");
        gymId = session.getString("gymSubsID", "");
        orgId = session.getString("selectedorgId", "");
    }

    public void show() {
        dialog = new Dialog(context);
        dialog.setTitle(title);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // These padding values are raw pixels, not dp.
        layout.setPadding(32, 16, 32, 16);

        searchInput = new EditText(context);
        searchInput.setHint("Search by name or mobile");
        searchInput.setSingleLine(true);
        layout.addView(searchInput);

        messageText = new TextView(context);
        messageText.setPadding(0, 16, 0, 16);
        layout.addView(messageText);

        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, labels);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is read before the dialog is dismissed, then passed to the listener as
                // id, name and mobile.
                String[] row = shownRows.get(position);
                dialog.dismiss();
                listener.onSelected(row[0], row[1], row[2]);
            }
        });
        layout.addView(listView);

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                // Staff filtering needs no network; a member search asks the server again on every
                // change, even of one letter.
                if (kind.equalsIgnoreCase("staff")) {
                    showMatching(text);
                } else {
                    searchMembers(text);
                }
            }
        });

        dialog.setContentView(layout);
        queue = Volley.newRequestQueue(context);
        // Cancelled requests deliver no response, so a late answer never reaches the closed
        // dialog; stopping ends the threads this queue started.
        dialog.setOnDismissListener(d -> {
            queue.cancelAll(this);
            queue.stop();
        });
        // Staff load at once; members wait for typing, so nothing is listed until a keyword is
        // entered.
        if (kind.equalsIgnoreCase("staff")) {
            load(baseUrl + "/view_user.php?gymid=" + gymId + "&org_id=" + orgId);
        } else {
            messageText.setText("Type a name or mobile number");
        }
        dialog.show();
    }

    // An empty search clears the list instead of asking for every member.
    private void searchMembers(String keyword) {
        // Cancelling the previous search first means only the answer to the latest text fills the
        // list.
        queue.cancelAll(this);
        if (keyword.isEmpty()) {
            // showMatching("") on empty rows empties the list, and the prompt set next replaces
            // its "No data found".
            rows.clear();
            showMatching("");
            messageText.setText("Type a name or mobile number");
            return;
        }
        // An empty status sends type=total; a status of "live" sends type=live.
        String type = status.isEmpty() ? "total" : status;
        // Uri.encode keeps spaces and symbols in the keyword from breaking the query string.
        load(baseUrl + "/search_member.php?keyword=" + Uri.encode(keyword) + "&type=" + type + "&gymid=" + gymId + "&org_id=" + orgId);
    }

    private void load(String url) {
        messageText.setText("Loading...");
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Each answer replaces all rows; an element missing id or name is skipped after
                // its stack trace is printed, while missing mobile fields become empty strings.
                rows.clear();
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject object = response.getJSONObject(i);
                        if (kind.equalsIgnoreCase("staff")) {
                            String name = object.getString("name");
                            String mobile = object.optString("phone_no");
                            rows.add(new String[]{object.getString("id"), name, mobile, name + " - " + mobile});
                        } else {
                            String name = object.getString("member_name");
                            String mobile = object.optString("cell_phone");
                            // Example: name "A", mem_id 12 and cell_phone 555 give the label "A
                            // (12) - 555".
                            rows.add(new String[]{object.getString("id"), name, mobile, name + " (" + object.optString("mem_id") + ") - " + mobile});
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                showLoaded();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The server answers a search without matches with an error, so this is "none found".
                rows.clear();
                showLoaded();
            }
        });
        // The tag is what cancelAll(this) matches in searchMembers and on dismiss.
        request.setTag(this);
        queue.add(request);
    }

    // The server has already matched the members to the keyword; the staff list is filtered here
    // by whatever has been typed while it loaded.
    private void showLoaded() {
        showMatching(kind.equalsIgnoreCase("staff") ? searchInput.getText().toString().trim() : "");
    }

    // Shows the rows whose name or mobile contains text, ignoring case.
    private void showMatching(String text) {
        // Only the name is lowercased, so a mobile matches as typed; an empty text matches every
        // row. Example: "AB" becomes "ab" and matches the name "Cab".
        String needle = text.toLowerCase();
        shownRows.clear();
        labels.clear();
        for (String[] row : rows) {
            if (row[1].toLowerCase().contains(needle) || row[2].contains(needle)) {
                shownRows.add(row);
                labels.add(row[3]);
            }
        }
        adapter.notifyDataSetChanged();
        // The message line is blank whenever at least one row shows.
        messageText.setText(shownRows.isEmpty() ? "No data found" : "");
    }
}
